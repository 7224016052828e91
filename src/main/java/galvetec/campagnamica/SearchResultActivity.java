/*
 * Shows a search result list: the activity reads the result list and the search parameters from
 * the starting Intent's extras and adds one list fragment, picked by the search type, to the
 * container view. Portrait orientation is locked and the layout's toolbar is set as the action bar
 * before the extras are read. The fragment is added only on a fresh start, because on recreation
 * the fragment manager restores the one added earlier.
 */
package galvetec.campagnamica;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import galvetec.be.ClsSearch;
import galvetec.bll.BLL;
import galvetec.campagnamica.fragments.AgriturismiRecyclerFragment;
import galvetec.campagnamica.fragments.BottegheRecyclerFragment;
import galvetec.campagnamica.fragments.FattorieRecyclerFragment;
import galvetec.campagnamica.fragments.MercatiRecyclerFragment;
import galvetec.campagnamica.fragments.RistorantiRecyclerFragment;

import java.util.ArrayList;

public class SearchResultActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_result);

		// Blocco l'orientamento della pagina in verticale
		BLL.lockOrientation(SearchResultActivity.this, Configuration.ORIENTATION_PORTRAIT);

		// Recupero (e setto) la ToolBar
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// Recupero i parametri della richiesta
		Intent intent = getIntent();
		// Both stay null unless the Intent carries extras; if either value is missing, no fragment
		// is added and the container stays empty.
		ArrayList objListaRisultati = null;
		ClsSearch objSearch = null;
		if (intent != null)
		{
			Bundle bndExtra = intent.getExtras();
			if (bndExtra != null)
			{
				objListaRisultati = bndExtra.getParcelableArrayList("search_results_array_bundle_key");
				objSearch = (ClsSearch) bndExtra.getParcelable("search_parameters_bundle_key");
			}
		}

		if (objListaRisultati != null && objSearch != null)
		{
			// Skipped when saved state exists, since the restored fragment is already in the
			// container and a second add would stack another copy.
			if (savedInstanceState == null)
			{
				// Each type gets its own fragment class and tag, both built from the same result
				// list and parameters; a type not among these five cases adds nothing.
				switch (objSearch.Tipo)
				{
					case MERCATI:
						// commitAllowingStateLoss does not throw if the state was already saved,
						// but then the transaction may be lost on restore.
						getSupportFragmentManager()
						                 .beginTransaction()
						                 .add(R.id.container, MercatiRecyclerFragment.newInstance(objListaRisultati, objSearch), "list_mercati_fragment_tag")
						                 .commitAllowingStateLoss();
						break;
					case RISTORANTI:
						getSupportFragmentManager()
						                 .beginTransaction()
						                 .add(R.id.container, RistorantiRecyclerFragment.newInstance(objListaRisultati, objSearch), "list_ristoranti_fragment_tag")
						                 .commitAllowingStateLoss();
						break;
					case BOTTEGHE:
						getSupportFragmentManager()
						                 .beginTransaction()
						                 .add(R.id.container, BottegheRecyclerFragment.newInstance(objListaRisultati, objSearch), "list_botteghe_fragment_tag")
						                 .commitAllowingStateLoss();
						break;
					case FATTORIE:
						getSupportFragmentManager()
						                 .beginTransaction()
						                 .add(R.id.container, FattorieRecyclerFragment.newInstance(objListaRisultati, objSearch), "list_fattorie_fragment_tag")
						                 .commitAllowingStateLoss();
						break;
					case AGRITURISMI:
						getSupportFragmentManager()
						                 .beginTransaction()
						                 .add(R.id.container, AgriturismiRecyclerFragment.newInstance(objListaRisultati, objSearch), "list_agriturismi_fragment_tag")
						                 .commitAllowingStateLoss();
						break;
				}
			}
		}
	}
}
