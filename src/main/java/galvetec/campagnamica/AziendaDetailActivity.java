/*
 * Shows the detail of one entity passed in the launching intent. The Parcelable under
 * "dettaglio_azienda_bundle_key" is matched by its runtime type against five entity classes, and
 * the detail fragment for that class is added to R.id.container with its own tag. The screen is
 * locked to portrait. It slides in on entry and slides out the opposite way on Back.
 */
package galvetec.campagnamica;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import galvetec.be.ClsAgriturismo;
import galvetec.be.ClsBottega;
import galvetec.be.ClsFattoria;
import galvetec.be.ClsMercato;
import galvetec.be.ClsRistorante;
import galvetec.bll.BLL;
import galvetec.campagnamica.fragments.AgriturismoDetailFragment;
import galvetec.campagnamica.fragments.BottegaDetailFragment;
import galvetec.campagnamica.fragments.FattoriaDetailFragment;
import galvetec.campagnamica.fragments.MercatoDetailFragment;
import galvetec.campagnamica.fragments.RistoranteDetailFragment;

public class AziendaDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azienda_detail);
        // Called right after setContentView so the slide animation applies to this activity's
        // entry.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        BLL.lockOrientation(this, Configuration.ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // Stays null when there is no intent, no extras or no value under the key. In that case no
        // fragment is added and the container stays empty.
        Parcelable parcelable = null;

        if (null != intent)
        {
            Bundle bundle;
            if (null != (bundle = intent.getExtras()))
                parcelable = bundle.getParcelable("dettaglio_azienda_bundle_key");
        }

        // On recreation the FragmentManager restores the fragment added earlier, so adding it
        // again here would stack a second copy in the container.
        if (null == savedInstanceState)
        {
            if (null != parcelable)
            {
                FragmentManager fm = getSupportFragmentManager();

                // The checks run in order and the first match wins. An object of none of these
                // five classes adds nothing, leaving an empty container.
                if (parcelable instanceof ClsMercato)
                {
                    MercatoDetailFragment mercatoDetailFragment = MercatoDetailFragment.newInstance((ClsMercato)parcelable);
                    // commitAllowingStateLoss does not throw if the activity state was already
                    // saved. The cost is that the transaction can be lost when the state is
                    // restored.
                    fm.beginTransaction()
                        .add(R.id.container, mercatoDetailFragment, "detail_mercato_fragment_tag")
                        .commitAllowingStateLoss();
                }
                else if (parcelable instanceof ClsRistorante)
                {
                    RistoranteDetailFragment ristoranteDetailFragment = RistoranteDetailFragment.newInstance((ClsRistorante)parcelable);
                    fm.beginTransaction()
                        .add(R.id.container, ristoranteDetailFragment, "detail_ristorante_fragment_tag")
                        .commitAllowingStateLoss();
                }
                else if (parcelable instanceof ClsBottega)
                {
                    BottegaDetailFragment bottegaDetailFragment = BottegaDetailFragment.newInstance((ClsBottega)parcelable);
                    fm.beginTransaction()
                        .add(R.id.container, bottegaDetailFragment, "detail_bottega_fragment_tag")
                        .commitAllowingStateLoss();
                }
                else if (parcelable instanceof ClsFattoria)
                {
                    FattoriaDetailFragment fattoriaDetailFragment = FattoriaDetailFragment.newInstance((ClsFattoria)parcelable);
                    fm.beginTransaction()
                        .add(R.id.container, fattoriaDetailFragment, "detail_fattoria_fragment_tag")
                        .commitAllowingStateLoss();
                }
                else if (parcelable instanceof ClsAgriturismo)
                {
                    AgriturismoDetailFragment agriturismoDetailFragment = AgriturismoDetailFragment.newInstance((ClsAgriturismo)parcelable);
                    fm.beginTransaction()
                        .add(R.id.container, agriturismoDetailFragment, "detail_agriturismo_fragment_tag")
                        .commitAllowingStateLoss();
                }

            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // No transaction here goes on the back stack, so the default handling leaves the activity.
        // Overriding the transition after it swaps the exit animation for the right-hand slide.
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

}
