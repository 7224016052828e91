/*
 * Shows the detail screen for one market: a ClsMercato passed in the arguments bundle is kept
 * across activity recreation, bound to the views of fragment_mercato_detail and pinned on a child
 * map fragment. The calls run in this order: newInstance stores the market, onCreate reads it
 * back, and onCreateView finds the views, requests the map and calls loadData. Later, onMapReady
 * places the camera and marker. loadData fills each info section and hides its container when the
 * value is empty, then fills two product lists parsed with Gson. The options menu opens a photo
 * gallery built from a JSON list of image URLs, or shares the market's name and permalink.
 */
package galvetec.campagnamica.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import galvetec.be.ClsMercato;
import galvetec.be.ClsPhoto;
import galvetec.be.ClsProdotto;
import galvetec.be.Const;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
import galvetec.campagnamica.adapters.ProdottoDistribuzioneItemAdapter;
import galvetec.campagnamica.adapters.ProdottoSomministrazioneItemAdapter;
import galvetec.campagnamica.custom.CustomListView;
import galvetec.campagnamica.custom.NiceSupportMapFragment;
import galvetec.campagnamica.objects.AppValues;
import galvetec.campagnamica.photogallery.ImagePagerActivity;
import galvetec.campagnamica.utils.Utility;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class MercatoDetailFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Bundle key under which newInstance stores the market and onCreate reads it back. Both sides
     * must use this same constant.
     */
    private static final String DETAIL_PARAMS = "detail_params";

    private boolean mNetwork = true;
    private ClsMercato mMercato;
    private View mapContainer;
    private View detailSheet_market_structure;
    private View detailSheet_services;
    private View detailSheet_opening;
    private View detailSheet_opening_period;
    private View detailSheet_opening_dates;
    private View detail_sheet_opening_info;
    private View detail_sheet_opening_extra;
    private View detail_sheet_hours;
    private View detail_sheet_mercato_servizi;
    private View detail_sheet_mercato_date;
    private View detail_sheet_excellence;
    private View detail_sheet_old_town;
    private View detail_sheet_bancomat;
    private View detail_sheet_parking;
    /**
     * Holds the last formatted opening-hours text from loadData. It is kept in a field so the
     * visibility check and the displayed text use one computed value.
     */
    private String marketHoursString = null;
    /**
     * Holds the last text produced from the MercatoServizio list. loadData reassigns it each time
     * the view is built.
     */
    private String mercatoServizioString = null;
    private String mercatoDateString = null;

    private NiceSupportMapFragment mapFragment;
    private GoogleMap mMap;
    private LatLng mLatLng;

    private CircleImageView mCircleImageView;
    private TextView mDenominazioneTextView;
    private TextView mIndirizzoTextView;
    private TextView mLuogoTextView;
    private TextView mDescrizioneTextView;
    private TextView mApertureStraordinarieTextView;
    private TextView mCentroStoricoTextView;
    private TextView mBancomatTextView;
    private TextView mParcheggioTextView;
    private TextView mDateAperturaTextView;
    private TextView mStrutturaMercatoTextView;
    private TextView mServiziTextView;
    private TextView mAperturaTextView;
    private TextView mPeriodoAperturaTextView;
    private TextView mOrariTextView;
    private TextView mMercatoServizi;
    private TextView mMercatoDate;
    private TextView mCategoriaProdottoTextView;
    private TextView mProdottiEccellenzaTextView;
    private TextView mInfoAperturaTextView;
    private CustomListView mProdottiDistribuzioneListView;
    private CustomListView mProdottiSomministrazioneListView;
    private FrameLayout mProdottiDistribuzioneTitleLayout;
    private FrameLayout mProdottiSomministrazioneTitleLayout;
    /**
     * Filled again from GalleriaFoto on each gallery tap and handed to the gallery activity. It is
     * not read anywhere else in this class.
     */
    ArrayList<ClsPhoto> mPhotoList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps fields such as mMercato and mPhotoList across activity
        // recreation; the null check in onCreate depends on this so it does not reread the
        // arguments. mMap is cleared in onDestroyView, so each new view asks for its own map.
        setRetainInstance(true);
    }

    /**
     * Builds the fragment with the market stored as a Parcelable argument. The arguments bundle
     * survives recreation, so onCreate can still read the market after the framework rebuilds the
     * fragment.
     */
    public static MercatoDetailFragment newInstance(ClsMercato obj) {
        MercatoDetailFragment fragment = new MercatoDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable(DETAIL_PARAMS, obj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host never calls onCreateOptionsMenu or onOptionsItemSelected, and
        // the gallery and share actions would not appear. It is set here, as a fragment the
        // framework recreates does not keep it.
        setHasOptionsMenu(true);
        if (mMercato == null) {
            // This requires the fragment to be created through newInstance. Without arguments,
            // getArguments() returns null and this line throws.
            mMercato = getArguments().getParcelable(DETAIL_PARAMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mercato_detail, container, false);
        // With no market the plain inflated layout is returned: nothing is bound, no map is
        // requested and loadData is not run.
        if (mMercato != null) {
            // The coordinates come from the market's Lat and Long strings through
            // BLL.TryParseDouble. onMapReady and the map visibility check below both use the
            // resulting mLatLng.
            mLatLng = new LatLng(BLL.TryParseDouble(mMercato.Lat), BLL.TryParseDouble(mMercato.Long));

            FragmentManager fm = getChildFragmentManager();
            // After recreation, the child fragment manager has already restored the map fragment
            // inside R.id.map. Looking it up first avoids adding a second map. A new one is added
            // only on first creation.
            mapFragment = (NiceSupportMapFragment) fm.findFragmentById(R.id.map);
            if (mapFragment == null) {
                mapFragment = new NiceSupportMapFragment();
                fm.beginTransaction().replace(R.id.map, mapFragment).commit();
            }

            // Once onMapReady has stored this view's map, it already has its camera and marker, so
            // no second request is made.
            if (mMap == null && mapFragment != null) {
                mapFragment.getMapAsync(this);
            }

            // This is the same R.id.map container that hosts the child map fragment. Hiding it
            // hides the whole map area.
            mapContainer = rootView.findViewById(R.id.map);
            detailSheet_market_structure = rootView.findViewById(R.id.detail_sheet_market_structure);
            detailSheet_services = rootView.findViewById(R.id.detail_sheet_services);
            detailSheet_opening = rootView.findViewById(R.id.detail_sheet_opening);
            detailSheet_opening_period = rootView.findViewById(R.id.detail_sheet_opening_period);
            detailSheet_opening_dates = rootView.findViewById(R.id.detail_sheet_opening_dates);
            detail_sheet_opening_info = rootView.findViewById(R.id.detail_sheet_opening_info);
            detail_sheet_opening_extra = rootView.findViewById(R.id.detail_sheet_opening_extra);
            detail_sheet_hours = rootView.findViewById(R.id.detail_sheet_hours);
            detail_sheet_mercato_servizi = rootView.findViewById(R.id.detail_sheet_mercato_servizi);
            detail_sheet_mercato_date = rootView.findViewById(R.id.detail_sheet_mercato_date);
            detail_sheet_excellence = rootView.findViewById(R.id.detail_sheet_excellence);
            detail_sheet_old_town = rootView.findViewById(R.id.detail_sheet_old_town);
            detail_sheet_bancomat = rootView.findViewById(R.id.detail_sheet_bancomat);
            detail_sheet_parking = rootView.findViewById(R.id.detail_sheet_parking);

            mCircleImageView = (CircleImageView) rootView.findViewById(R.id.imageView_circle);
            mDenominazioneTextView = (TextView) rootView.findViewById(R.id.textView_denominazione);
            mIndirizzoTextView = (TextView) rootView.findViewById(R.id.textView_indirizzo);
            mLuogoTextView = (TextView) rootView.findViewById(R.id.textView_luogo);
            mDescrizioneTextView = (TextView) rootView.findViewById(R.id.textView_descrizione);
            mStrutturaMercatoTextView = (TextView) rootView.findViewById(R.id.textView_struttura_mercato);
            mServiziTextView = (TextView) rootView.findViewById(R.id.textView_servizi);
            mAperturaTextView = (TextView) rootView.findViewById(R.id.textView_apertura);
            mPeriodoAperturaTextView = (TextView) rootView.findViewById(R.id.textView_periodo_apertura);
            mOrariTextView = (TextView) rootView.findViewById(R.id.textView_orari);
            mMercatoServizi = (TextView) rootView.findViewById(R.id.textView_mercato_servizi);
            mMercatoDate = (TextView) rootView.findViewById(R.id.textView_mercato_date);
            mDateAperturaTextView = (TextView) rootView.findViewById(R.id.textView_date_apertura);
            mCategoriaProdottoTextView = (TextView) rootView.findViewById(R.id.textView_categoria_prodotto);
            mProdottiEccellenzaTextView = (TextView) rootView.findViewById(R.id.textView_prodotti_eccellenza);
            mInfoAperturaTextView = (TextView) rootView.findViewById(R.id.textView_info_apertura);
            mApertureStraordinarieTextView = (TextView) rootView.findViewById(R.id.textView_aperture_straordinarie);
            mCentroStoricoTextView = (TextView) rootView.findViewById(R.id.textView_centrostorico);
            mBancomatTextView = (TextView) rootView.findViewById(R.id.textView_bancomat);
            mParcheggioTextView = (TextView) rootView.findViewById(R.id.textView_parcheggio);

            mProdottiDistribuzioneTitleLayout = (FrameLayout) rootView.findViewById(R.id.layout_prodotti_distribuzione);
            mProdottiSomministrazioneTitleLayout = (FrameLayout) rootView.findViewById(R.id.layout_prodotti_somministrazione);
            mProdottiDistribuzioneListView = (CustomListView) rootView.findViewById(R.id.listView_prodotti_distribuzione);
            mProdottiSomministrazioneListView = (CustomListView) rootView.findViewById(R.id.listView_prodotti_somministrazione);

            if (mapContainer != null) {
                // The map is hidden when the parsed position equals exactly (0.0, 0.0). For
                // example, Lat "0" and Long "0" hide it, while Lat "45.1" and Long "0" keep it
                // visible.
                mapContainer.setVisibility(mLatLng == null || mLatLng.equals(new LatLng(0.0, 0.0)) ? View.GONE : View.VISIBLE);
            }

            // loadData runs only after every view field has been looked up. Each section there
            // checks its own views for null, so a layout without some ids simply skips those
            // sections.
            loadData();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is applied again each time this fragment becomes
        // active. The cast inside getActionBar requires an AppCompatActivity host.
        getActionBar().setTitle(getString(R.string.title_mercato_detail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map object belongs to the view just destroyed. Clearing it makes the check in
        // onCreateView request a fresh map for the next view, instead of reusing the old one.
        mMap = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The camera and marker are set only when a position exists. Zoom buttons and the
        // my-location layer are turned off. The camera jumps without animation to Const.ZOOM_NEAR,
        // centred on the market.
        if (mLatLng != null) {
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.setMyLocationEnabled(false);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, Const.ZOOM_NEAR));
            // The marker title is the market name with its HTML rendered to plain text, so markup
            // in Denominazione does not show as tags in the info window. The snippet is left
            // empty.
            MarkerOptions opt = new MarkerOptions()
                    .title(Html.fromHtml(mMercato.Denominazione).toString())
                    .snippet("")
                    .position(mLatLng);
            mMap.addMarker(opt);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the items from R.menu.detail. onOptionsItemSelected handles the action_gallery and
        // action_share ids, and passes any other id on to the superclass.
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_gallery:
                try {
                    // GalleriaFoto is read as a JSON array of strings. An empty array shows a
                    // toast and returns false. A parse failure is logged, shows the same toast and
                    // also returns false. True is returned only when the gallery activity has been
                    // started.
                    JSONArray jsonPhotoArray = new JSONArray(mMercato.GalleriaFoto);
                    if (jsonPhotoArray.length() > 0) {
                        mPhotoList = new ArrayList<ClsPhoto>();
                        for (int i = 0; i < jsonPhotoArray.length(); i++) {
                            // Each URL string is passed as both ClsPhoto constructor arguments.
                            // For example, ["a.jpg","b.jpg"] gives two photos, ("a.jpg","a.jpg")
                            // and ("b.jpg","b.jpg"), in array order.
                            mPhotoList.add(new ClsPhoto(jsonPhotoArray.getString(i), jsonPhotoArray.getString(i)));
                        }

                        Intent galleryIntent = new Intent();
                        Bundle bundle = new Bundle();
                        // The gallery activity gets the list and title only under these exact key
                        // strings. Renaming a key on one side alone leaves the gallery without
                        // data.
                        bundle.putParcelableArrayList("gallery_images_bundle_key", mPhotoList);
                        bundle.putString("gallery_title_bundle_key", mMercato.Denominazione);
                        galleryIntent.putExtras(bundle);
                        galleryIntent.setClass(getActivity().getApplicationContext(), ImagePagerActivity.class);
                        startActivity(galleryIntent);
                        return true;
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                }
                return false;

            case R.id.action_share:
                // When the market is null nothing is sent, but the method still returns true, so
                // the click counts as handled.
                if (mMercato != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    // Add data to the intent, the receiving app will decide
                    // what to do with it.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(mMercato.Denominazione).toString());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mMercato.PermaLink);

                    // createChooser always shows the app picker, titled with R.string.share_by,
                    // instead of opening a default app directly.
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_by)));
                }
                return true;
        }

        // Any item not matched above goes to the superclass so that the host activity or other
        // fragments can handle it.
        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        // Casts the host to AppCompatActivity. A host of another type throws ClassCastException
        // here, and a host without a support action bar returns null, which onResume would then
        // dereference.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private void loadData() {
        String hex;
        String colorAccent = getResources().getString(R.color.primary_purple);
        // A colour string longer than 7 characters keeps its last six characters, and a '#' is
        // then added if none is left. For example "#ff6a1b9a" becomes "6a1b9a" and then "#6a1b9a".
        // "#6a1b9a" is 7 characters and passes through unchanged.
        hex = colorAccent.length() > 7 ? colorAccent.substring(colorAccent.length() - 6) : colorAccent;
        hex = hex.contains("#") ? hex : "#" + hex;
        String colorNotClickable;
        colorNotClickable = getResources().getString(R.color.item_not_clickable);
        // The same trimming as for the accent colour: a colour string longer than seven characters
        // keeps only its last six characters, so an eight-digit #AARRGGBB value loses its alpha
        // pair.
        colorNotClickable = colorNotClickable.length() > 7 ? colorNotClickable.substring(colorNotClickable.length() - 6) : colorNotClickable;
        // colorNotClickable is the first argument of every detail_text_format call below. The format
        // expects, in order, the colour, the section label and the value.
        colorNotClickable = colorNotClickable.contains("#") ? colorNotClickable : "#" + colorNotClickable;

        if (mCircleImageView != null) {
            // The view is not in the activity yet: the progress bar is looked up in this view.
            AQuery aQuery = new AQuery(getActivity(), mCircleImageView.getRootView()).id(mCircleImageView).progress(R.id.thumbProgressBar);
            // AQuery loads the thumbnail with the memory cache off and the file cache on. A target
            // width of 0 means no downsampling. R.drawable.ic_hp_mercati is shown if loading
            // fails, and the image fades in when it arrives.
            aQuery.image(mMercato.Thumb, false, true, 0, R.drawable.ic_hp_mercati, null, AQuery.FADE_IN);
        }
        if (mDenominazioneTextView != null) {
            mDenominazioneTextView.setText(Html.fromHtml(mMercato.Denominazione));
        }
        if (mIndirizzoTextView != null) {
            mIndirizzoTextView.setText(Html.fromHtml(mMercato.Indirizzo));
        }
        if (mLuogoTextView != null) {
            mLuogoTextView.setText(Html.fromHtml(mMercato.Luogo));
        }

        if (mDescrizioneTextView != null && !Utility.isNullOrEmpty(mMercato.Descrizione)) {
            // A line break is appended after the description. When Descrizione is null or empty
            // the text view is left untouched, so it keeps the text from the layout.
            mDescrizioneTextView.setText(Html.fromHtml(mMercato.Descrizione + "<br/>"));
        }

        // STRUTTURA MERCATO
        if (detailSheet_market_structure != null && mStrutturaMercatoTextView != null) {
            // Test mode writes sample values straight into the market object. Because the instance
            // is retained, the overwritten fields stay in mMercato when the view is built again.
            if (AppValues.APP_TEST_MODE) {
                mMercato.StrutturaMercato = "StrutturaMercato";
            }

            detailSheet_market_structure.setVisibility(Utility.isNullOrEmpty(mMercato.StrutturaMercato) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.StrutturaMercato)) {
                mStrutturaMercatoTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_struttura),
                        mMercato.StrutturaMercato)));
            }
        }

        // SERVIZI
        if (detailSheet_services != null && mServiziTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.Servizi = "[\"Servizio 01\", \"Servizio 02\", \"Servizio 03\"]";
            }

            // Servizi is a JSON array string that is turned into display text by
            // Utility.formatJsonArray. The section is shown only when that helper's result is not
            // empty, so the raw string is never displayed directly.
            detailSheet_services.setVisibility(Utility.isNullOrEmpty(Utility.formatJsonArray(mMercato.Servizi)) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(Utility.formatJsonArray(mMercato.Servizi))) {
                mServiziTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_servizi),
                        Utility.formatJsonArray(mMercato.Servizi))));
            }
        }

        // APERTURA
        if (detailSheet_opening != null && mAperturaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.Apertura = "Da lunedí a sabato, 12:00-23:00, Domenica solo mattina";
            }

            detailSheet_opening.setVisibility(Utility.isNullOrEmpty(mMercato.Apertura) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.Apertura)) {
                mAperturaTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_apertura),
                        mMercato.Apertura)));
            }
        }

        // PERIODO APERTURA
        if (detailSheet_opening_period != null && mPeriodoAperturaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.PeriodoApertura = "Gennaio - Novembre";
            }

            detailSheet_opening_period.setVisibility(Utility.isNullOrEmpty(mMercato.PeriodoApertura) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.PeriodoApertura)) {
                mPeriodoAperturaTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_periodo_apertura),
                        mMercato.PeriodoApertura)));
            }
        }

        // DATE APERTURA
        if (detailSheet_opening_dates != null && mDateAperturaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.DateApertura = "[\"Data 01\", \"Data 02\", \"Data 03\"]";
            }

            detailSheet_opening_dates.setVisibility(Utility.isNullOrEmpty(Utility.formatJsonArray(mMercato.DateApertura)) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(Utility.formatJsonArray(mMercato.DateApertura))) {
                mDateAperturaTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_date_apertura),
                        Utility.formatJsonArray(mMercato.DateApertura))));
            }
        }

        // INFORMAZIONI ALTRE APERTURE
        if (detail_sheet_opening_info != null && mInfoAperturaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.InfoApertura = "InfoApertura";
            }

            detail_sheet_opening_info.setVisibility(Utility.isNullOrEmpty(mMercato.InfoApertura) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.InfoApertura)) {
                mInfoAperturaTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_info_apertura),
                        mMercato.InfoApertura)));
            }
        }

        // APERTURE STRAORDINARIE
        if (detail_sheet_opening_extra != null && mApertureStraordinarieTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.ApertureStraordinarie = "ApertureStraordinarie";
            }

            detail_sheet_opening_extra.setVisibility(Utility.isNullOrEmpty(mMercato.ApertureStraordinarie) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.ApertureStraordinarie)) {
                mApertureStraordinarieTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_aperture_straordinarie),
                        mMercato.ApertureStraordinarie)));
            }
        }

        // ORARI
        if (detail_sheet_hours != null && mOrariTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.Orari = "[\"Da lunedí a sabato, 12:00-23:00\", \"Domenica solo mattina\"]";
            }

            // The hours JSON array and the number 13 go to formatJsonArrayMarketHours. The
            // section's visibility and its text both rely on the single result stored in
            // marketHoursString.
            marketHoursString = Utility.formatJsonArrayMarketHours(mMercato.Orari, 13);
            detail_sheet_hours.setVisibility(Utility.isNullOrEmpty(marketHoursString) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(marketHoursString)) {
                mOrariTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_orari),
                        marketHoursString)));
            }
        }

        // MERCATO SERVIZI
        if (detail_sheet_mercato_servizi != null && mMercatoServizi != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.MercatoServizio = new ArrayList<>(Arrays.asList(AppValues.TEST_VALUE_MERCATO_SERVIZI));
            }

            mercatoServizioString = Utility.formatListMercatoServizi(mMercato.MercatoServizio);
            // Visibility follows the list itself: null or size 0 hides the section. The text is
            // set only when the formatted string is not empty, so the two checks can differ for a
            // list whose formatted form is empty.
            detail_sheet_mercato_servizi.setVisibility((mMercato.MercatoServizio == null || mMercato.MercatoServizio != null && mMercato.MercatoServizio.size() <= 0) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mercatoServizioString)) {
                mMercatoServizi.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_servizi_mercato),
                        mercatoServizioString)));
            }
        }

        // DATE MERCATO
        if (detail_sheet_mercato_date != null && mMercatoDate != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.MercatoDate = new ArrayList<>(Arrays.asList(AppValues.TEST_VALUE_MERCATO_DATE));
            }

            // The date list goes through the same formatListMercatoServizi helper as the services
            // list. Visibility is again decided by the list's size, and the text by the formatted
            // string.
            mercatoDateString = Utility.formatListMercatoServizi(mMercato.MercatoDate);
            detail_sheet_mercato_date.setVisibility((mMercato.MercatoDate == null || mMercato.MercatoDate != null && mMercato.MercatoDate.size() <= 0) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mercatoDateString)) {
                mMercatoDate.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_servizi_date),
                        mercatoDateString)));
            }
        }

        // PRODOTTI ECCELLENZA
        if (detail_sheet_excellence != null && mProdottiEccellenzaTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.ProdottiEccellenza = "Prodotti D.O.P.";
            }

            detail_sheet_excellence.setVisibility(Utility.isNullOrEmpty(mMercato.ProdottiEccellenza) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.ProdottiEccellenza)) {
                mProdottiEccellenzaTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_prodotti_eccellenza),
                        mMercato.ProdottiEccellenza)));
            }
        }

        // CENTRO STORICO
        if (detail_sheet_old_town != null && mCentroStoricoTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.CentroStorico = "SI";
            }

            detail_sheet_old_town.setVisibility(Utility.isNullOrEmpty(mMercato.CentroStorico) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.CentroStorico)) {
                mCentroStoricoTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_centro_storico),
                        mMercato.CentroStorico)));
            }
        }

        // BANCOMAT
        if (detail_sheet_bancomat != null && mBancomatTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.Bancomat = "SI";
            }

            detail_sheet_bancomat.setVisibility(Utility.isNullOrEmpty(mMercato.Bancomat) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.Bancomat)) {
                mBancomatTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_bancomat),
                        mMercato.Bancomat)));
            }
        }

        // PARCHEGGIO
        if (detail_sheet_parking != null && mParcheggioTextView != null) {
            if (AppValues.APP_TEST_MODE) {
                mMercato.Parcheggio = "NO";
            }

            detail_sheet_parking.setVisibility(Utility.isNullOrEmpty(mMercato.Parcheggio) ? View.GONE : View.VISIBLE);

            if (!Utility.isNullOrEmpty(mMercato.Parcheggio)) {
                mParcheggioTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format),
                        colorNotClickable,
                        getString(R.string.detail_mercato_parcheggio),
                        mMercato.Parcheggio)));
            }
        }

        // The Gson instance is used only to parse the products JSON below.
        Gson gson = new Gson();
        // PRODOTTI DISTRIBUZIONE E SOMMINISTRAZIONE
        ClsProdotto prodotti = new ClsProdotto();

        if (AppValues.APP_TEST_MODE) {
            String prodotto_test = "{" +
                    "\"ProdottiDistribuzione\":[" +
                    "{\"famiglia\":{\"nomefamiglia\":\"frutta\",\"listaprodotti\":[" +
                    "{\"nomeprodotto\":\"ciliegie\",\"biologico\":\"SI\",\"dop\":\"SI\",\"caratteristiche\":[" +
                    "{\"caratteristica\":\"colorato\",\"biologico\":\"SI\",\"dop\":\"NO\"}" +
                    "]}," +
                    "{\"nomeprodotto\":\"susine\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[" +
                    "{\"caratteristica\":\"profumato\",\"biologico\":\"a volte\",\"dop\":\"NO\"}" +
                    "]}" +
                    "]}}," +
                    "{\"famiglia\":{\"nomefamiglia\":\"sport\",\"listaprodotti\":[" +
                    "{\"nomeprodotto\":\"cyclette\",\"biologico\":\"\",\"dop\":\"\",\"caratteristiche\":[" +
                    "{\"caratteristica\":\"di ferro\",\"biologico\":\"SI\",\"dop\":\"NO\"}" +
                    "]}," +
                    "{\"nomeprodotto\":\"computer\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[" +
                    "{\"caratteristica\":\"costoso\",\"biologico\":\"a volte\",\"dop\":\"NO\"}" +
                    "]}" +
                    "]}}" +
                    "]," +
                    "\"ProdottiSomministrazione\":[" +
                    "{\"famiglia\":{\"nomefamiglia\":\"frutta\",\"listaprodotti\":[" +
                    "{\"nomeprodotto\":\"ciliegie\",\"biologico\":\"SI\",\"dop\":\"SI\",\"caratteristiche\":[" +
                    "{\"caratteristica\":\"colorato\",\"biologico\":\"SI\",\"dop\":\"NO\"}" +
                    "]}," +
                    "{\"nomeprodotto\":\"susine\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[" +
                    "{\"caratteristica\":\"profumato\",\"biologico\":\"a volte\",\"dop\":\"NO\"}" +
                    "]}" +
                    "]}}," +
                    "{\"famiglia\":{\"nomefamiglia\":\"sport\",\"listaprodotti\":[" +
                    "{\"nomeprodotto\":\"cyclette\",\"biologico\":\"\",\"dop\":\"\",\"caratteristiche\":[" +
                    "{\"caratteristica\":\"di ferro\",\"biologico\":\"SI\",\"dop\":\"NO\"}" +
                    "]}," +
                    "{\"nomeprodotto\":\"computer\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[" +
                    "{\"caratteristica\":\"costoso\",\"biologico\":\"a volte\",\"dop\":\"NO\"}" +
                    "]}" +
                    "]}}" +
                    "]" +
                    "}";

            mMercato.Prodotti = prodotto_test;
        }

        try {
            // Gson returns null for a null or empty input string instead of throwing. Every later
            // use therefore checks prodotti for null before reading its lists.
            prodotti = gson.fromJson(mMercato.Prodotti, ClsProdotto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mProdottiDistribuzioneListView != null) {
            mProdottiDistribuzioneListView.setVisibility((prodotti != null && prodotti.ListaProdottiDistribuzione != null && prodotti.ListaProdottiDistribuzione.size() > 0) ? View.VISIBLE : View.GONE);

            // The title layout is only switched to visible here. When the list is null or empty,
            // the title keeps whatever visibility the layout file gives it, while the list itself
            // is set to GONE.
            if (prodotti != null && prodotti.ListaProdottiDistribuzione != null && prodotti.ListaProdottiDistribuzione.size() > 0) {
                if (mProdottiDistribuzioneTitleLayout != null) {
                    mProdottiDistribuzioneTitleLayout.setVisibility(View.VISIBLE);
                }

                // The adapter wraps the parsed distribution list directly and uses
                // R.layout.item_list_prodotto for each row. The list view shows rows only after
                // this adapter is set.
                ProdottoDistribuzioneItemAdapter distribuzioneAdapter = new ProdottoDistribuzioneItemAdapter(getActivity(), android.R.layout.simple_list_item_1,
                        prodotti.ListaProdottiDistribuzione, R.layout.item_list_prodotto, true);
                mProdottiDistribuzioneListView.setAdapter(distribuzioneAdapter);
            }
        }

        if (mProdottiSomministrazioneListView != null) {
            mProdottiSomministrazioneListView.setVisibility((prodotti != null && prodotti.ListaProdottiSomministrazione != null && prodotti.ListaProdottiSomministrazione.size() > 0) ? View.VISIBLE : View.GONE);

            // This mirrors the distribution block: the serving list is shown with its title and
            // adapter only when it has at least one entry.
            if (prodotti != null && prodotti.ListaProdottiSomministrazione != null && prodotti.ListaProdottiSomministrazione.size() > 0) {
                if (mProdottiSomministrazioneTitleLayout != null) {
                    mProdottiSomministrazioneTitleLayout.setVisibility(View.VISIBLE);
                }

                ProdottoSomministrazioneItemAdapter somministrazioneAdapter = new ProdottoSomministrazioneItemAdapter(getActivity(), android.R.layout.simple_list_item_1,
                        prodotti.ListaProdottiSomministrazione, R.layout.item_list_prodotto, true);
                mProdottiSomministrazioneListView.setAdapter(somministrazioneAdapter);
            }
        }
    }

    /**
     * Parses a JSON array string into a list of strings, in order. Non-string elements are turned
     * into their string form, so ["a",1] gives "a" and "1", and "[]" gives an empty list. Any
     * parse error is logged and null is returned, and entries already read are dropped.
     */
    private ArrayList<String> JsonArrayToList(String json) {
        ArrayList<String> strings = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                strings.add(array.getString(i));
            }
            return strings;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
