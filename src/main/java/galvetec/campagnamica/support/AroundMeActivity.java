package galvetec.campagnamica.support;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import galvetec.bll.BLL;
import galvetec.campagnamica.R;

/**
 * The around-me map as its own screen, opened by NewHomeFragment on devices below API 17.
 */
public class AroundMeActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_around_me);

		// Blocco l'orientamento della pagina in verticale
		BLL.lockOrientation(AroundMeActivity.this, Configuration.ORIENTATION_PORTRAIT);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setTitle(R.string.title_section3);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On re-creation the FragmentManager restores the fragment it already holds.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, AroundMeSupportFragment.newInstance(), "intorno_a_me_fragment_tag")
					.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
