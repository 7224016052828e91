/*
 * Shows one point of sale, received as a Parcelable argument, as a detail sheet made of optional
 * sections. newInstance stores the item, and onCreate reads it back only while the field is null.
 * onCreateView looks up each section container and its text view, then loadData fills them. Each
 * section is shown or hidden depending on whether its source field is empty, and its text is built
 * from the shared detail_text_format string with a colour, a label and the value, then rendered as
 * HTML. When AppValues.APP_TEST_MODE is set, fixed sample values overwrite the optional-section
 * fields before they are checked, and the menu shares the name and permalink.
 */
package galvetec.campagnamica.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galvetec.be.ClsPuntoVendita;
import galvetec.campagnamica.R;
import galvetec.campagnamica.objects.AppValues;
import galvetec.campagnamica.utils.Utility;

public class PuntoVenditaDetailFragment extends Fragment {

    private static final String DETAIL_PARAMS = "detail_params";
    /**
     * Point of sale being shown. loadData writes back into it: Luogo always, and the sample values
     * in test mode. Those changes stay on this object for as long as the retained instance lives.
     */
    private ClsPuntoVendita mPuntoVendita;
    private TextView mDenominazioneTextView;
    private TextView mIndirizzoTextView;
    private TextView mLuogoTextView;
    private TextView mAperturaPuntoVenditaTextView;
    private TextView mGiorniAperturaTextView;
    private TextView mRangeAperturaTextView;
    private TextView mAperturaPrenotazioneTextView;
    private TextView mDistributoreProdottotextView;
    private TextView mDescrizioneDistributoreTextView;
    private TextView mMercatoTextView;
    private TextView mConsegnaDomicilioTextView;
    private TextView mPagamentoPOSTextView;
    private TextView mAttivitaTextView;
    private TextView mFattoriaDidatticaTextView;
    /**
     * Section containers, each paired with one of the TextViews above; loadData toggles the
     * container's visibility and writes text only into its text view.
     */
    private View detail_sheet_opening_period;
    private View detail_sheet_opening_range;
    private View detail_sheet_opening_days;
    private View detail_sheet_opening_reservation;
    private View detail_sheet_distributor;
    private View detail_sheet_distributor_descr;
    private View detail_sheet_shop;
    private View detail_sheet_delivery;
    private View detail_sheet_pos;
    private View detail_sheet_activity;
    private View detail_sheet_farm_school;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retaining the instance keeps mPuntoVendita and the other fields on this same object when
        // the activity is recreated.
        setRetainInstance(true);
    }

    /**
     * Always build through here, because it sets the argument. The bare constructor leaves
     * getArguments() null for onCreate.
     */
    public static PuntoVenditaDetailFragment newInstance(ClsPuntoVendita puntoVendita) {
        final PuntoVenditaDetailFragment f = new PuntoVenditaDetailFragment();

        // Supply the point of sale as an argument.
        final Bundle args = new Bundle();
        args.putParcelable(DETAIL_PARAMS, puntoVendita);
        f.setArguments(args);

        return f;
    }

    public PuntoVenditaDetailFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The options menu flag is set here, as a fragment the framework recreates does not keep
        // it.
        setHasOptionsMenu(true);

        // The argument is read only while the field is empty, so a retained instance keeps its
        // current item.
        if (mPuntoVendita == null) {
            mPuntoVendita = getArguments().getParcelable(DETAIL_PARAMS);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_punto_vendita_detail, container, false);

        // Without an item the layout is returned as inflated and every view field stays null;
        // loadData also checks each view before using it.
        if (mPuntoVendita != null) {

            detail_sheet_opening_period = v.findViewById(R.id.detail_sheet_opening_period);
            detail_sheet_opening_range = v.findViewById(R.id.detail_sheet_opening_range);
            detail_sheet_opening_days = v.findViewById(R.id.detail_sheet_opening_days);
            detail_sheet_opening_reservation = v.findViewById(R.id.detail_sheet_opening_reservation);
            detail_sheet_distributor = v.findViewById(R.id.detail_sheet_distributor);
            detail_sheet_distributor_descr = v.findViewById(R.id.detail_sheet_distributor_descr);
            detail_sheet_shop = v.findViewById(R.id.detail_sheet_shop);
            detail_sheet_delivery = v.findViewById(R.id.detail_sheet_delivery);
            detail_sheet_pos = v.findViewById(R.id.detail_sheet_pos);
            detail_sheet_activity = v.findViewById(R.id.detail_sheet_activity);
            detail_sheet_farm_school = v.findViewById(R.id.detail_sheet_farm_school);

            mDenominazioneTextView = (TextView) v.findViewById(R.id.textView_denominazione);
            mIndirizzoTextView = (TextView) v.findViewById(R.id.textView_indirizzo);
            mLuogoTextView = (TextView) v.findViewById(R.id.textView_luogo);
            mAperturaPuntoVenditaTextView = (TextView) v.findViewById(R.id.textView_periodo_apertura);
            mGiorniAperturaTextView = (TextView) v.findViewById(R.id.textView_giorni_apertura);
            mRangeAperturaTextView = (TextView) v.findViewById(R.id.textView_range_apertura);
            mAperturaPrenotazioneTextView = (TextView) v.findViewById(R.id.textView_apertura_prenotazione);
            mDistributoreProdottotextView = (TextView) v.findViewById(R.id.textView_distributore_prodotto);
            mDescrizioneDistributoreTextView = (TextView) v.findViewById(R.id.textView_descrizione_distributore);
            mMercatoTextView = (TextView) v.findViewById(R.id.textView_mercato);
            mConsegnaDomicilioTextView = (TextView) v.findViewById(R.id.textView_consegna_domicilio);
            mPagamentoPOSTextView = (TextView) v.findViewById(R.id.textView_pos);
            mAttivitaTextView = (TextView) v.findViewById(R.id.textView_attivita);
            mFattoriaDidatticaTextView = (TextView) v.findViewById(R.id.textView_fattoria_didattica);

            loadData();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Change the ActionBar.
        getActionBar().setTitle(getString(R.string.title_punto_vendita_detail));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflate the menu.
        inflater.inflate(R.menu.detail_punto_vendita, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                if (mPuntoVendita != null) {
                    final Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // The subject is the name with its HTML markup stripped; the body is only the
                    // permalink, not any description.
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(mPuntoVendita.Nome).toString());
                    i.putExtra(android.content.Intent.EXTRA_TEXT, mPuntoVendita.PermaLink);
                    startActivity(Intent.createChooser(i, getString(R.string.share_by)));
                }

                // Returns true even without an item, so the share item counts as handled in both
                // cases.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        // The host must be an AppCompatActivity, or the cast throws ClassCastException; onResume
        // uses the result directly.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Every optional section below follows the same order: an optional test-mode override, then
     * visibility chosen from the value, then text set only when the value is not empty. A hidden
     * section therefore keeps whatever text its view already had.
     */
    private void loadData() {
        // Normalises a colour resource read as text for the HTML template. Anything longer than 7
        // characters keeps its last six characters, then a missing '#' is added. For example
        // "#ffaabbcc" gives "aabbcc", then "#aabbcc"; "#aabbcc" is left as is.
        String colorPrimary = getResources().getString(R.color.primary_purple);
        if (colorPrimary.length() > 7)
            colorPrimary = colorPrimary.substring(colorPrimary.length() - 6);

        if (!colorPrimary.contains("#")) {
            colorPrimary = "#" + colorPrimary;
        }

        // The not-clickable colour gets the same normalisation and is the colour each section
        // passes to detail_text_format. For example, "#ff999999" has nine characters, keeps
        // "999999", and becomes "#999999".
        String colorNotClickable = getResources().getString(R.color.item_not_clickable);
        if (colorNotClickable.length() > 7)
            colorNotClickable = colorNotClickable.substring(colorNotClickable.length() - 6);

        if (!colorNotClickable.contains("#")) {
            colorNotClickable = "#" + colorNotClickable;
        }

        // The name is set whenever its view exists, with no emptiness check and no container to
        // hide.
        if (mDenominazioneTextView != null)
            mDenominazioneTextView.setText(android.text.Html.fromHtml(mPuntoVendita.Nome));

        // An address of exactly one space counts as absent and leaves the text view as inflated;
        // unlike the sections below, it has no container to hide.
        if (mIndirizzoTextView != null && !mPuntoVendita.Indirizzo.equals(" "))
            mIndirizzoTextView.setText(android.text.Html.fromHtml(mPuntoVendita.Indirizzo));

        // Luogo is normalised and stored back on the item before the comparison below reads it.
        mPuntoVendita.Luogo = Utility.getEmptyOrTrimmedString(mPuntoVendita.Luogo);

        // A value equal to "()" is skipped, so the view keeps its inflated text in that case.
        if (mLuogoTextView != null && !mPuntoVendita.Luogo.equals("()"))
            mLuogoTextView.setText(android.text.Html.fromHtml(mPuntoVendita.Luogo));


        if (detail_sheet_opening_period != null && mAperturaPuntoVenditaTextView != null) {
            // In test mode the sample value replaces the real one, so the visibility test below
            // sees it.
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.PeriodoApertura = "Gennaio - Novembre";
            }
            // Visibility and text use the same emptiness test, so the section is visible exactly
            // when its text gets set.
            detail_sheet_opening_period.setVisibility(!Utility.isNullOrEmpty(mPuntoVendita.PeriodoApertura) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(mPuntoVendita.PeriodoApertura))
                mAperturaPuntoVenditaTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_periodo_apertura), mPuntoVendita.PeriodoApertura)));
        }

        if (detail_sheet_opening_range != null && mRangeAperturaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.AperturaDalMese = "Gennaio";
                mPuntoVendita.AperturaAlMese = "Novembre";
            }
            // The range is hidden only when both months are empty, so one month alone still shows
            // it. The text is label, "from" string, first month, "to" string and second month
            // joined by spaces; in test mode that means the two strings around Gennaio and
            // Novembre.
            detail_sheet_opening_range.setVisibility((Utility.isNullOrEmpty(mPuntoVendita.AperturaDalMese) && Utility.isNullOrEmpty(mPuntoVendita.AperturaAlMese)) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mPuntoVendita.AperturaDalMese) || !Utility.isNullOrEmpty(mPuntoVendita.AperturaAlMese))
                mRangeAperturaTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_apertura), String.format("%s %s %s %s", getString(R.string.detail_punto_vendita_apertura_da), mPuntoVendita.AperturaDalMese, getString(R.string.detail_punto_vendita_apertura_a), mPuntoVendita.AperturaAlMese))));
        }

        if (detail_sheet_opening_days != null && mGiorniAperturaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                // The sample is a JSON array held in a string, so the section depends on what
                // Utility.formatJsonArray returns, not on the raw string.
                mPuntoVendita.GiorniApertura = "[\"Da lunedí a sabato, 12:00-23:00\", \"Domenica solo mattina\"]";
            }
            // formatJsonArray is called once for the visibility check and again for the text. Both
            // decisions therefore use the formatted result: a non-empty raw string whose formatted
            // form is empty hides the section.
            detail_sheet_opening_days.setVisibility(!Utility.isNullOrEmpty(Utility.formatJsonArray(mPuntoVendita.GiorniApertura)) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(Utility.formatJsonArray(mPuntoVendita.GiorniApertura)))
                mGiorniAperturaTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_giorni_apertura), Utility.formatJsonArray(mPuntoVendita.GiorniApertura))));
        }

        if (detail_sheet_opening_reservation != null && mAperturaPrenotazioneTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.AperturaSuPrenotazione = "SI";
            }
            // The stored value is shown after the label as it is, with no translation of values
            // such as "SI".
            detail_sheet_opening_reservation.setVisibility(!Utility.isNullOrEmpty(mPuntoVendita.AperturaSuPrenotazione) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(mPuntoVendita.AperturaSuPrenotazione))
                mAperturaPrenotazioneTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_apertura_prenotazione), mPuntoVendita.AperturaSuPrenotazione)));
        }

        if (detail_sheet_distributor != null && mDistributoreProdottotextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.DistributoreProdotto = "Caramelle";
                mPuntoVendita.DistributoreTipo = "Automatico";
            }
            detail_sheet_distributor.setVisibility(!Utility.isNullOrEmpty(mPuntoVendita.DistributoreProdotto) ? View.VISIBLE : View.GONE);
            // The value part repeats the distributor label, then the type (blank when empty), then
            // the detail_punto_vendita_distributore_di string and the product. An empty type
            // leaves two spaces next to each other, but the section still shows as long as the
            // product is present.
            if (!Utility.isNullOrEmpty(mPuntoVendita.DistributoreProdotto))
                mDistributoreProdottotextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_distributore), String.format("%s %s %s %s", getString(R.string.detail_punto_vendita_distributore), Utility.isNullOrEmpty(mPuntoVendita.DistributoreTipo) ? "" : mPuntoVendita.DistributoreTipo, getString(R.string.detail_punto_vendita_distributore_di), mPuntoVendita.DistributoreProdotto))));
        }

        if (detail_sheet_distributor_descr != null && mDescrizioneDistributoreTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.DescrizioneDistributore = "Funziona con gettoni";
            }
            // The description depends only on its own field, so it can show while the distributor
            // section above stays hidden, and the reverse.
            detail_sheet_distributor_descr.setVisibility(!Utility.isNullOrEmpty(mPuntoVendita.DescrizioneDistributore) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(mPuntoVendita.DescrizioneDistributore))
                mDescrizioneDistributoreTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_distributore_descrizione), mPuntoVendita.DescrizioneDistributore)));
        }

        if (detail_sheet_shop != null && mMercatoTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.Mercato = "Mercato rionale";
            }
            // The market section shows the Mercato value as stored, after its label.
            detail_sheet_shop.setVisibility(!Utility.isNullOrEmpty(mPuntoVendita.Mercato) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(mPuntoVendita.Mercato))
                mMercatoTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_mercato), mPuntoVendita.Mercato)));
        }

        if (detail_sheet_delivery != null && mConsegnaDomicilioTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.ConsegnaDomicilio = "SI";
            }
            // Home delivery follows the same pattern as the reservation flag: the label plus the
            // raw value, shown whenever the field is not empty.
            detail_sheet_delivery.setVisibility(!Utility.isNullOrEmpty(mPuntoVendita.ConsegnaDomicilio) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(mPuntoVendita.ConsegnaDomicilio))
                mConsegnaDomicilioTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_consegna_domicilio), mPuntoVendita.ConsegnaDomicilio)));
        }

        if (detail_sheet_pos != null && mPagamentoPOSTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.PagamentoPOS = "SI";
            }
            // POS payment is shown whenever the field holds any value.
            detail_sheet_pos.setVisibility(!Utility.isNullOrEmpty(mPuntoVendita.PagamentoPOS) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(mPuntoVendita.PagamentoPOS))
                mPagamentoPOSTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_pagamento_pos), mPuntoVendita.PagamentoPOS)));
        }

        if (detail_sheet_activity != null && mAttivitaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.Attivita = "[\"Attivita 01\", \"Attivita 02\", \"Attivita 03\"]";
            }
            // Activities, like opening days, decide visibility from the formatted JSON array; the
            // test-mode sample has three entries.
            detail_sheet_activity.setVisibility(!Utility.isNullOrEmpty(Utility.formatJsonArray(mPuntoVendita.Attivita)) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(Utility.formatJsonArray(mPuntoVendita.Attivita)))
                mAttivitaTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_attivita), Utility.formatJsonArray(mPuntoVendita.Attivita))));
        }

        if (detail_sheet_farm_school != null && mFattoriaDidatticaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mPuntoVendita.FattoriaDidattica = "SI";
            }
            // The farm-school flag closes the sheet, following the same test; with test mode on it
            // is always set to "SI" and so always visible.
            detail_sheet_farm_school.setVisibility(!Utility.isNullOrEmpty(mPuntoVendita.FattoriaDidattica) ? View.VISIBLE : View.GONE);
            if (!Utility.isNullOrEmpty(mPuntoVendita.FattoriaDidattica))
                mFattoriaDidatticaTextView.setText(android.text.Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_punto_vendita_fattoria_didattica), mPuntoVendita.FattoriaDidattica)));
        }
    }
}
