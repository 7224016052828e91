/*
 * Shows the full detail of one farm-stay record (ClsAgriturismo) as one sheet with a map, contact
 * rows, service rows, a list of sale points and two product lists. onCreate reads the record from
 * the fragment arguments, and onCreateView binds every view, asks for the map and calls loadData.
 * loadData fills each row from the record and hides rows whose value is empty. Tapping a sale
 * point starts PuntoVenditaDetailTask, which fetches that point's detail on a worker thread and
 * then either swaps this fragment for PuntoVenditaDetailFragment on the back stack or shows an
 * alert. The action bar menu opens the photo gallery or shares the record's link, and the retained
 * instance keeps the record, map handle and running task across activity recreation while views
 * are rebuilt.
 */
package galvetec.campagnamica.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import galvetec.be.ClsAgriturismo;
import galvetec.be.ClsPhoto;
import galvetec.be.ClsProdotto;
import galvetec.be.ClsPuntoVendita;
import galvetec.be.Const;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
import galvetec.campagnamica.adapters.ProdottoDistribuzioneItemAdapter;
import galvetec.campagnamica.adapters.ProdottoSomministrazioneItemAdapter;
import galvetec.campagnamica.adapters.PuntoVenditaItemAdapter;
import galvetec.campagnamica.custom.CustomListView;
import galvetec.campagnamica.custom.NiceSupportMapFragment;
import galvetec.campagnamica.objects.AppValues;
import galvetec.campagnamica.photogallery.ImagePagerActivity;
import galvetec.campagnamica.utils.Utility;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that the child map fragment hands its GoogleMap back through
 * onMapReady once it is ready.
 */
public class AgriturismoDetailFragment extends Fragment implements
        OnMapReadyCallback {

    // Bundle argument key
    private static final String DETAIL_PARAMS = "detail_params";

    // Detail sheets
    private View detailSheet_contact;
    /**
     * Each detail sheet is the container row around one text view; loadData sets the container's
     * visibility and the text view's content as a pair.
     */
    private View detailSheet_mail;
    private View detailSheet_smpartphone;
    private View detailSheet_phone;
    private View detailSheet_fax;
    private View detailSheet_website;
    private View detail_sheet_restaurant;
    private View detail_sheet_breakfast;
    private View detail_sheet_sleeping;
    private View detail_sheet_farm_activity;
    private View detail_sheet_farm_school;

    // TextViews
    private CircleImageView mCircleImageView;
    /**
     * Text views filled by loadData; most receive HTML built from a format string resource, a
     * color and a label.
     */
    private TextView mDenominazioneTextView;
    private TextView mIndirizzoTextView;
    private TextView mLuogoTextView;
    private TextView mDescrizioneTextView;
    private TextView mContattoTextView;
    private TextView mEmailTextView;
    private TextView mCellulareTextView;
    private TextView mTelefonoTextView;
    private TextView mFaxTextView;
    private TextView mSitoTextView;
    private TextView mRistoroTextView;
    private TextView mColazioneTextView;
    private TextView mPernottoTextView;
    private TextView mAttivitaTextView;
    private TextView mFattoriaDidatticaTextView;
    private TextView mPuntiVenditaTextView;
    
    /**
     * CustomListView instances hold the sale points and the two product lists; their adapters are
     * set in loadData only when there are items.
     */
    private CustomListView mPuntiVenditaListView;
    private CustomListView mProdottiDistribuzioneListView;
    private CustomListView mProdottiSomministrazioneListView;
    /**
     * Title frames above the two product lists, made visible only when the matching list has at
     * least one item.
     */
    private FrameLayout mProdottiDistribuzioneTitleLayout;
    private FrameLayout mProdottiSomministrazioneTitleLayout;
    /**
     * The record shown by this fragment; it is read once from the arguments and then kept by the
     * retained instance.
     */
    private ClsAgriturismo mAgriturismo;

    /**
     * Written in doInBackground and read in onPostExecute to choose between the offline message
     * and the service-unavailable message.
     */
    private boolean mNetwork = true;
    /**
     * The running sale-point task, or null; the progress dialog's cancel listener cancels whatever
     * task this field holds.
     */
    private PuntoVenditaDetailTask mPuntoVenditaTask;

    // Google map
    private View mapContainer;
    /**
     * Built from the record's Lat and Long strings in onCreateView; a value equal to 0,0 hides the
     * map container.
     */
    private LatLng mLatLng;
    /**
     * Set in onMapReady and cleared in onDestroyView, so it refers only to the map of the current
     * view.
     */
    private GoogleMap mMap;
    private NiceSupportMapFragment mapFragment;
    /**
     * Rebuilt from GalleriaFoto each time the gallery action finds a non-empty array, then passed
     * to the gallery activity.
     */
    ArrayList<ClsPhoto> mPhotoList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The instance is retained across activity recreation, so fields such as mAgriturismo and
        // mPuntoVenditaTask keep their values. This is why onCreate and onCreateView test for null
        // before redoing work. mMap is cleared in onDestroyView, as each new view has a new map.
        setRetainInstance(true);
    }

    /**
     * Stores the record as a Parcelable in the arguments, so the framework can rebuild the
     * fragment with the same record; onCreate reads it back under DETAIL_PARAMS.
     */
    public static AgriturismoDetailFragment newInstance(
            ClsAgriturismo agriturismoItem) {
        AgriturismoDetailFragment detailFragment = new AgriturismoDetailFragment();

        // Bundle parameters
        Bundle bndArgs = new Bundle();
        bndArgs.putParcelable(DETAIL_PARAMS, agriturismoItem);
        detailFragment.setArguments(bndArgs);

        return detailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the gallery and share actions
        // do not appear. It is set here, as a fragment the framework recreates does not keep it.
        setHasOptionsMenu(true); // Activate onCreateOptionMenu()

        // The fragment must come from newInstance: without arguments getArguments returns null and
        // this line throws. On a retained instance the record is already set and the arguments are
        // not read again.
        if (mAgriturismo == null) {
            mAgriturismo = getArguments().getParcelable(DETAIL_PARAMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false, so the container supplies only layout parameters and the
        // framework adds the returned view itself.
        View mRootView = inflater.inflate(R.layout.fragment_agriturismo_detail,
                container, false);

        // Without a record the bare layout is returned: no view is bound, no map is requested and
        // loadData is not called.
        if (mAgriturismo != null) {

            // Инициализация карты
            mLatLng = new LatLng(BLL.TryParseDouble(mAgriturismo.Lat),
                    BLL.TryParseDouble(mAgriturismo.Long));
            // The child fragment manager ties the map fragment's lifecycle to this fragment rather
            // than to the activity.
            FragmentManager fm = getChildFragmentManager();
            // A map fragment already in the R.id.map container is reused; a new one is added only
            // when none is found there.
            mapFragment = (NiceSupportMapFragment) fm.findFragmentById(R.id.map);
            if (mapFragment == null) {
                mapFragment = new NiceSupportMapFragment();
                fm.beginTransaction().replace(R.id.map, mapFragment).commit();
            }
            // The map is requested only while mMap is unset, which it is for each new view.
            // onMapReady stores it and draws the marker.
            if (mMap == null && mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
            // The map container is the same R.id.map view that holds the map fragment, so hiding
            // it hides the whole map.
            this.mapContainer = mRootView.findViewById(R.id.map);

            // Dettagli cosa e dove recuperare
            this.detailSheet_contact = mRootView
                    .findViewById(R.id.detail_sheet_contact);
            this.detailSheet_mail = mRootView
                    .findViewById(R.id.detail_sheet_mail);
            this.detailSheet_smpartphone = mRootView
                    .findViewById(R.id.detail_sheet_smpartphone);
            this.detailSheet_phone = mRootView
                    .findViewById(R.id.detail_sheet_phone);
            this.detailSheet_fax = mRootView
                    .findViewById(R.id.detail_sheet_fax);
            this.detailSheet_website = mRootView
                    .findViewById(R.id.detail_sheet_website);
            this.detail_sheet_restaurant = mRootView
                    .findViewById(R.id.detail_sheet_restaurant);
            this.detail_sheet_breakfast = mRootView
                    .findViewById(R.id.detail_sheet_breakfast);
            this.detail_sheet_sleeping = mRootView
                    .findViewById(R.id.detail_sheet_sleeping);
            this.detail_sheet_farm_activity = mRootView
                    .findViewById(R.id.detail_sheet_farm_activity);
            this.detail_sheet_farm_school = mRootView
                    .findViewById(R.id.detail_sheet_farm_school);

            // Inizializza le Views del layout
            this.mCircleImageView = (CircleImageView) mRootView.findViewById(R.id.imageView_circle);
            this.mDenominazioneTextView = (TextView) mRootView.findViewById(R.id.textView_denominazione);
            this.mIndirizzoTextView = (TextView) mRootView.findViewById(R.id.textView_indirizzo);
            this.mLuogoTextView = (TextView) mRootView.findViewById(R.id.textView_luogo);
            this.mDescrizioneTextView = (TextView) mRootView.findViewById(R.id.textView_descrizione);
            this.mContattoTextView = (TextView) mRootView.findViewById(R.id.textView_contatto);
            this.mEmailTextView = (TextView) mRootView.findViewById(R.id.textView_email);
            this.mCellulareTextView = (TextView) mRootView.findViewById(R.id.textView_cellulare);
            this.mTelefonoTextView = (TextView) mRootView.findViewById(R.id.textView_telefono);
            this.mFaxTextView = (TextView) mRootView.findViewById(R.id.textView_fax);
            this.mSitoTextView = (TextView) mRootView.findViewById(R.id.textView_sito);
            this.mRistoroTextView = (TextView) mRootView.findViewById(R.id.textView_ristoro);
            this.mColazioneTextView = (TextView) mRootView.findViewById(R.id.textView_colazione);
            this.mPernottoTextView = (TextView) mRootView.findViewById(R.id.textView_pernotto);
            this.mAttivitaTextView = (TextView) mRootView.findViewById(R.id.textView_attivita);
            this.mFattoriaDidatticaTextView = (TextView) mRootView.findViewById(R.id.textView_fattoria_didattica);

            this.mPuntiVenditaTextView = (TextView) mRootView
                    .findViewById(R.id.textView_punti_vendita);
            this.mPuntiVenditaListView = (CustomListView) mRootView
                    .findViewById(R.id.listView_punti_vendita);

            // Layout titolo lista prodotti
            this.mProdottiDistribuzioneTitleLayout = (FrameLayout) mRootView
                    .findViewById(R.id.layout_prodotti_distribuzione);
            this.mProdottiSomministrazioneTitleLayout = (FrameLayout) mRootView
                    .findViewById(R.id.layout_prodotti_somministrazione);

            // Lista prodotti
            this.mProdottiDistribuzioneListView = (CustomListView) mRootView
                    .findViewById(R.id.listView_prodotti_distribuzione);
            this.mProdottiSomministrazioneListView = (CustomListView) mRootView
                    .findViewById(R.id.listView_prodotti_somministrazione);

            // Nasconde la mappa se non ci sono coordinate valide
            if (mapContainer != null) {
                mapContainer
                        .setVisibility(mLatLng == null
                                || mLatLng.equals(new LatLng(0, 0)) ? View.GONE
                                : View.VISIBLE);
            }

            // Runs after every view lookup, because loadData tests each view for null and skips
            // any that this layout lacks.
            loadData();
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume, so it is set again whenever this fragment returns to
        // the foreground, for instance when the back stack pops the sale-point detail.
        getActionBar().setTitle(getString(R.string.title_agriturismo_detail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained instance outlives its view; a stale map here would make the next
        // onCreateView skip getMapAsync and leave the new map without a marker.
        mMap = null;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Zoom buttons and the my-location layer are turned off; the camera jumps without
        // animation to the record's position at Const.ZOOM_NEAR and one marker is placed there.
        mMap = map;
        if (mLatLng != null) {
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.setMyLocationEnabled(false);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng,
                    Const.ZOOM_NEAR));
            // The marker title is the name with HTML markup stripped through fromHtml and
            // toString; for example "Casa &amp; Orto" becomes "Casa & Orto". The snippet is left
            // empty.
            mMap.addMarker(new MarkerOptions()
                    .title(Html.fromHtml(mAgriturismo.Denominazione)
                            .toString()).snippet("").position(mLatLng));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // R.menu.detail supplies the gallery and share actions handled in onOptionsItemSelected.
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_gallery:
                try {
                    JSONArray mJsonArray;
                    // Prelevo le foto della Galleria
                    mJsonArray = new JSONArray(mAgriturismo.GalleriaFoto);

                    if (mJsonArray.length() > 0) {
                        mPhotoList = new ArrayList<ClsPhoto>();
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            // Each array entry is passed as both ClsPhoto arguments; for example
                            // ["a.jpg","b.jpg"] gives two photos built from "a.jpg","a.jpg" and
                            // "b.jpg","b.jpg".
                            mPhotoList.add(new ClsPhoto(mJsonArray.getString(i),
                                    mJsonArray.getString(i)));
                        }
                        // An explicit intent aimed at ImagePagerActivity, built with the
                        // application context; it carries the photo list as a parcelable list and
                        // the raw, still HTML-encoded name as title.
                        Intent i = new Intent();
                        Bundle bndl = new Bundle();
                        bndl.putParcelableArrayList("gallery_images_bundle_key", mPhotoList);
                        bndl.putString("gallery_title_bundle_key", mAgriturismo.Denominazione);
                        i.putExtras(bndl);
                        i.setClass(getActivity()
                                .getApplicationContext(),
                                ImagePagerActivity.class);
                        startActivity(i);
                        // Returning true marks the item as handled only when the gallery opened;
                        // both the empty-array path and the catch fall through to return false.
                        return true;
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Malformed JSON, or a null item or field, ends up here: it is told as an
                    // empty gallery and the menu item returns false.
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                }
                return false;
            case R.id.action_share:
                // The subject is the name with HTML stripped and the text is the record's
                // PermaLink; the chooser lets the user pick any app that accepts plain text. The
                // item counts as handled even when there is no record.
                if (mAgriturismo != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            Html.fromHtml(mAgriturismo.Denominazione).toString());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mAgriturismo.PermaLink);
                    startActivity(Intent.createChooser(sendIntent,
                            getString(R.string.share_by)));
                }
                return true;
        }

        // Any other item, such as navigation items from the host, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        // The host activity must be an AppCompatActivity; any other host makes this cast throw.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Fills every section of the sheet from mAgriturismo. Email, mobile, phone and website rows
     * use detail_text_link_format with the link color and get a click handler; contact, fax and
     * the service rows use detail_text_format with the non-clickable color and have none. Each
     * section's visibility follows whether its value is empty.
     */
    private void loadData() {
        // Color resources are read as strings and reduced to "#RRGGBB" for the detail format
        // strings. A string longer than 7 characters keeps its last six characters, and a '#' is
        // added if none is left. For example "#ff9c27b0" (9 characters) becomes "9c27b0" and then
        // "#9c27b0"; "#9c27b0" (7 characters) is kept as is.
        String mColorUrl = getResources().getString(R.color.primary_purple);
        if (mColorUrl.length() > 7)
            mColorUrl = mColorUrl.substring(mColorUrl.length() - 6);
        if (!mColorUrl.contains("#"))
            mColorUrl = "#" + mColorUrl;

        // Same reduction to "#RRGGBB" as above, here for the color of rows that cannot be tapped.
        String mColorNot = getResources().getString(R.color.item_not_clickable);
        if (mColorNot.length() > 7)
            mColorNot = mColorNot.substring(mColorNot.length() - 6);
        if (!mColorNot.contains("#"))
            mColorNot = "#" + mColorNot;

        // Thumb
        if (mCircleImageView != null) {
            // The image loads with a progress bar and falls back to ic_hp_agriturismi when it
            // cannot be shown. The view is not in the activity yet: the progress bar is looked
            // up in this view.
            AQuery aq = new AQuery(getActivity(), mCircleImageView.getRootView());
            // AQuery's image call here skips the memory cache, keeps the file cache, asks for no
            // downsampling (width 0), uses ic_hp_agriturismi as fallback, has no preset bitmap and
            // fades the image in.
            aq.id(mCircleImageView).progress(R.id.thumbProgressBar).image(mAgriturismo.Thumb,
                    false, true, 0, R.drawable.ic_hp_agriturismi, null, AQuery.FADE_IN);
        }

        // Denominazione
        if (mDenominazioneTextView != null) {
            // The server fields contain HTML, so names, addresses and places pass through
            // Html.fromHtml to render entities and markup.
            mDenominazioneTextView
                    .setText(Html.fromHtml(mAgriturismo.Denominazione));
        }

        // Indirizzo
        if (mIndirizzoTextView != null) {
            mIndirizzoTextView.setText(Html.fromHtml(mAgriturismo.Indirizzo));
        }

        // Luogo
        if (mLuogoTextView != null) {
            mLuogoTextView.setText(Html.fromHtml(mAgriturismo.Luogo));
        }

        // Descrizione
        if (mDescrizioneTextView != null
                && !Utility.isNullOrEmpty(mAgriturismo.Descrizione)) {
            // The trailing line break leaves space under the description; an empty or null
            // description leaves the view with its layout text.
            mDescrizioneTextView.setText(Html
                    .fromHtml(mAgriturismo.Descrizione + "<br/>"));
        }

        // Dettagli cosa e dove recuperare
        // Contatto
        if (detailSheet_contact != null && mContattoTextView != null) {
            // When AppValues.APP_TEST_MODE is on, a fixed sample overwrites the field on the
            // record itself, so later handlers read the sample too; the same pattern repeats for
            // each row below.
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Contatto = "contatto";
            detailSheet_contact
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.Contatto) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Contatto)) {
                // The format string receives, in this order, the color, the row label and the
                // value.
                mContattoTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_format), mColorNot,
                        getString(R.string.detail_ristorante_contatto),
                        mAgriturismo.Contatto)));
            }
        }

        // Email
        if (detailSheet_mail != null && mEmailTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Email = "email@mail.com";
            detailSheet_mail
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.Email)
                            || !mAgriturismo.Email.contains("@") ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Email)
                    && mAgriturismo.Email.contains("@")) {
                mEmailTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_link_format),
                        mColorUrl, getString(R.string.detail_ristorante_email),
                        mAgriturismo.Email)));

                // Aggiungo l'evento sulla cella
                mEmailTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_SEND with type message/rfc822 limits the chooser to apps that
                        // handle mail; EXTRA_EMAIL takes an array, here holding the single
                        // address, with empty subject and body.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);

                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[] { mAgriturismo.Email });
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        // With no app able to handle the intent, the chooser start throws
                        // ActivityNotFoundException, which becomes a short toast.
                        try {
                            startActivity(Intent.createChooser(emailIntent,
                                    getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.no_email_client_installed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        // Cellulare
        if (detailSheet_smpartphone != null && mCellulareTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Cellulare = "888888888";
            detailSheet_smpartphone
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.Cellulare) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Cellulare)) {
                mCellulareTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_link_format),
                        mColorUrl, getString(R.string.detail_ristorante_cellulare),
                        mAgriturismo.Cellulare)));

                // Aggiungo l'evento sulla cella
                mCellulareTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call. Uri.encode escapes characters such as '+' and spaces, so "+39 06
                        // 123" becomes "tel:%2B39%2006%20123".
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"
                                + Uri.encode(mAgriturismo.Cellulare)));
                        // If no dialer exists the exception is caught and nothing is shown to the
                        // user.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // activity not found
                        }
                    }
                });
            }
        }

        // Telefono
        if (detailSheet_phone != null && mTelefonoTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Telefono = "888888888";
            detailSheet_phone
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.Telefono) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Telefono)) {
                mTelefonoTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_link_format),
                        mColorUrl, getString(R.string.detail_ristorante_telefono),
                        mAgriturismo.Telefono)));

                // Aggiungo l'evento sulla cella
                mTelefonoTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same dial flow as the mobile row, using the landline number.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"
                                + Uri.encode(mAgriturismo.Telefono)));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // activity not found
                        }
                    }
                });
            }
        }

        // Fax
        if (detailSheet_fax != null && mFaxTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Fax = "333333333333";
            // The fax row is text only; it has no click handler.
            detailSheet_fax.setVisibility(Utility
                    .isNullOrEmpty(mAgriturismo.Fax) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Fax)) {
                mFaxTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_format), mColorNot,
                        getString(R.string.detail_ristorante_fax),
                        mAgriturismo.Fax)));
            }
        }

        // Sito
        if (detailSheet_website != null && mSitoTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Sito = "https://www.agriturismo-esempio.example/";
            detailSheet_website
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.Sito) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Sito)) {
                mSitoTextView
                        .setText(Html.fromHtml(String.format(
                                getString(R.string.detail_text_link_format),
                                mColorUrl, getString(R.string.detail_ristorante_sito),
                                mAgriturismo.Sito)));

                // Aggiungo l'evento sulla cella
                mSitoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW);

                        String tmpAddressStr = mAgriturismo.Sito;
                        if (tmpAddressStr.startsWith("http://")
                                || tmpAddressStr.startsWith("https://")) {
                            intent.setData(Uri.parse(tmpAddressStr));
                        } else {
                            intent.setData(Uri.parse(String.format(
                                    "http://%s",
                                    mAgriturismo.Sito)));
                        }
                        startActivity(intent);
                    }
                });
            }
        }
        // Detail agriturismo
        // Ristoro
        if (detail_sheet_restaurant != null && mRistoroTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Ristoro = "SI";
            // Visibility depends only on whether the value is empty, so a value such as "NO" still
            // shows the row with that text; the same holds for breakfast, lodging and farm school
            // below.
            detail_sheet_restaurant
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.Ristoro) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Ristoro)) {
                mRistoroTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_format), mColorNot,
                        getString(R.string.detail_agriturismo_ristoro),
                        mAgriturismo.Ristoro)));
            }
        }
        // Colazione
        if (detail_sheet_breakfast != null && mColazioneTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Colazione = "SI";
            detail_sheet_breakfast
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.Colazione) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Colazione)) {
                mColazioneTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_format), mColorNot,
                        getString(R.string.detail_agriturismo_colazione),
                        mAgriturismo.Colazione)));
            }
        }
        // Pernotto
        if (detail_sheet_sleeping != null && mPernottoTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Pernotto = "NO";
            detail_sheet_sleeping
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.Pernotto) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.Pernotto)) {
                mPernottoTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_format), mColorNot,
                        getString(R.string.detail_agriturismo_pernotto),
                        mAgriturismo.Pernotto)));
            }
        }
        // Attivita
        if (detail_sheet_farm_activity != null && mAttivitaTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.Attivita = "[\"Attivita 01\", \"Attivita 02\", \"Attivita 03\"]";
            // The formatted result of Utility.formatJsonArray, not the raw field, decides
            // visibility and text, so a raw value that formats to an empty string hides the row.
            detail_sheet_farm_activity
                    .setVisibility(Utility.isNullOrEmpty(Utility
                            .formatJsonArray(mAgriturismo.Attivita)) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(Utility
                    .formatJsonArray(mAgriturismo.Attivita))) {
                mAttivitaTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.detail_text_format), mColorNot,
                        getString(R.string.detail_agriturismo_attivita),
                        Utility.formatJsonArray(mAgriturismo.Attivita))));
            }
        }
        // Fattoria didattica
        if (detail_sheet_farm_school != null
                && mFattoriaDidatticaTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.FattoriaDidattica = "SI";
            detail_sheet_farm_school
                    .setVisibility(Utility.isNullOrEmpty(mAgriturismo.FattoriaDidattica) ? View.GONE
                            : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mAgriturismo.FattoriaDidattica)) {
                mFattoriaDidatticaTextView
                        .setText(Html.fromHtml(String.format(
                                getString(R.string.detail_text_format),
                                mColorNot,
                                getString(R.string.detail_agriturismo_fattoria_didattica),
                                mAgriturismo.FattoriaDidattica)));
            }
        }

        // Lista punti vendita
        if (this.mPuntiVenditaListView != null) {
            if (AppValues.APP_TEST_MODE)
                mAgriturismo.PuntiVendita = "[{\"ID\":\"PV01\",\"Denominazione\":\"Punto vendita 01\",\"Indirizzo\":\"Via Esempio\",\"Luogo\":\"Roma\"},{\"ID\":\"PV02\",\"Denominazione\":\"Punto vendita 02\",\"Indirizzo\":\"Via Esempio\",\"Luogo\":\"Roma\"}]";
            // A parse failure gives null and an empty array gives an empty list; both hide the
            // list below.
            ArrayList<ClsPuntoVendita> listPuntiVendita = JsonArrayToPuntiVenditaList(mAgriturismo.PuntiVendita);
            this.mPuntiVenditaListView
                    .setVisibility(listPuntiVendita == null
                            || listPuntiVendita.size() <= 0 ? View.GONE
                            : View.VISIBLE);

            if (listPuntiVendita != null && listPuntiVendita.size() > 0) {

                // Imposta titolo sezione
                if (this.mPuntiVenditaTextView != null) {
                    // The section title is built only when there are sale points; otherwise it
                    // keeps the visibility set in the layout.
                    this.mPuntiVenditaTextView.setText(Html
                            .fromHtml(String.format(
                                    getString(R.string.detail_text_format_grid),
                                    mColorNot,
                                    getString(R.string.detail_agriturismo_punti_vendita))));
                    this.mPuntiVenditaTextView.setVisibility(View.VISIBLE);
                }

                // Rows are drawn with punto_vendita_detail_list_item; simple_list_item_1 is passed
                // as the base resource.
                PuntoVenditaItemAdapter mPuntoVenditaAdapter = new PuntoVenditaItemAdapter(
                        getActivity(), android.R.layout.simple_list_item_1,
                        listPuntiVendita, R.layout.punto_vendita_detail_list_item);

                this.mPuntiVenditaListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int pos, long id) {
                                // Recupera il punto vendita
                                ClsPuntoVendita mPuntoVendita = (ClsPuntoVendita) adapterView
                                        .getItemAtPosition(pos);
                                // A row with a null item or an empty IDPuntoVendita is ignored and
                                // starts no request.
                                if (mPuntoVendita != null
                                        && !Utility
                                                .isNullOrEmpty(mPuntoVendita.IDPuntoVendita)) {

                                    // Server call to get detail punto vendita
                                    mPuntoVenditaTask = new PuntoVenditaDetailTask(
                                            getActivity());
                                    mPuntoVenditaTask.executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[] { mPuntoVendita.IDPuntoVendita });
                                }
                            }
                        });
                this.mPuntiVenditaListView.setAdapter(mPuntoVenditaAdapter);
            }

        }

        // Lista prodotti
        // Converto il oggetto JSON in array dati
        Gson gson = new Gson();
        // If parsing throws, prodotti keeps this fresh instance. Gson returns null for a null or
        // empty string, and the checks below treat a null result the same as a missing list.
        ClsProdotto prodotti = new ClsProdotto();

        if (AppValues.APP_TEST_MODE)
            mAgriturismo.Prodotti = "{\"ProdottiDistribuzione\":[{\"famiglia\":{\"nomefamiglia\":\"frutta\",\"listaprodotti\":[{\"nomeprodotto\":\"ciliegie\",\"biologico\":\"SI\",\"dop\":\"SI\",\"caratteristiche\":[{\"caratteristica\":\"colorato\",\"biologico\":\"SI\",\"dop\":\"NO\"}]},{\"nomeprodotto\":\"susine\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[{\"caratteristica\":\"profumato\",\"biologico\":\"a volte\",\"dop\":\"NO\"}]}]}},{\"famiglia\":{\"nomefamiglia\":\"sport\",\"listaprodotti\":[{\"nomeprodotto\":\"cyclette\",\"biologico\":\"\",\"dop\":\"\",\"caratteristiche\":[{\"caratteristica\":\"di ferro\",\"biologico\":\"SI\",\"dop\":\"NO\"}]},{\"nomeprodotto\":\"computer\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[{\"caratteristica\":\"costoso\",\"biologico\":\"a volte\",\"dop\":\"NO\"}]}]}}],\"ProdottiSomministrazione\":[{\"famiglia\":{\"nomefamiglia\":\"frutta\",\"listaprodotti\":[{\"nomeprodotto\":\"ciliegie\",\"biologico\":\"SI\",\"dop\":\"SI\",\"caratteristiche\":[{\"caratteristica\":\"colorato\",\"biologico\":\"SI\",\"dop\":\"NO\"}]},{\"nomeprodotto\":\"susine\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[{\"caratteristica\":\"profumato\",\"biologico\":\"a volte\",\"dop\":\"NO\"}]}]}},{\"famiglia\":{\"nomefamiglia\":\"sport\",\"listaprodotti\":[{\"nomeprodotto\":\"cyclette\",\"biologico\":\"\",\"dop\":\"\",\"caratteristiche\":[{\"caratteristica\":\"di ferro\",\"biologico\":\"SI\",\"dop\":\"NO\"}]},{\"nomeprodotto\":\"computer\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[{\"caratteristica\":\"costoso\",\"biologico\":\"a volte\",\"dop\":\"NO\"}]}]}}]}";

        try {
            // Gson maps the JSON object onto ClsProdotto's fields; keys with no matching field are
            // ignored.
            prodotti = gson.fromJson(mAgriturismo.Prodotti, ClsProdotto.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Imposta lista
        if (this.mProdottiDistribuzioneListView != null) {
            // The list is hidden when there is no parsed object, no list or an empty list; with
            // items it is shown and its title frame is made visible.
            this.mProdottiDistribuzioneListView
                    .setVisibility(prodotti == null
                            || prodotti.ListaProdottiDistribuzione == null
                            || prodotti.ListaProdottiDistribuzione.size() <= 0 ? View.GONE
                            : View.VISIBLE);

            if (prodotti != null
                    && prodotti.ListaProdottiDistribuzione != null
                    && prodotti.ListaProdottiDistribuzione.size() > 0) {

                // Imposta titolo lista
                if (this.mProdottiDistribuzioneTitleLayout != null)
                    this.mProdottiDistribuzioneTitleLayout
                            .setVisibility(View.VISIBLE);

                // Distribution products share the item_list_prodotto row layout with the served
                // products below, each with its own adapter class.
                ProdottoDistribuzioneItemAdapter mProdottoAdapter = new ProdottoDistribuzioneItemAdapter(
                        getActivity(), android.R.layout.simple_list_item_1,
                        prodotti.ListaProdottiDistribuzione,
                        R.layout.item_list_prodotto, true);

                this.mProdottiDistribuzioneListView
                        .setAdapter(mProdottoAdapter);
            }
        }
        if (this.mProdottiSomministrazioneListView != null) {
            // Same rule as the distribution list: hidden unless the served-products list exists
            // and has at least one item.
            this.mProdottiSomministrazioneListView
                    .setVisibility(prodotti == null
                            || prodotti.ListaProdottiSomministrazione == null
                            || prodotti.ListaProdottiSomministrazione
                                    .size() <= 0 ? View.GONE : View.VISIBLE);

            if (prodotti != null
                    && prodotti.ListaProdottiSomministrazione != null
                    && prodotti.ListaProdottiSomministrazione.size() > 0) {

                // Imposta titolo lista
                if (this.mProdottiSomministrazioneTitleLayout != null)
                    this.mProdottiSomministrazioneTitleLayout
                            .setVisibility(View.VISIBLE);

                ProdottoSomministrazioneItemAdapter mProdottoAdapter = new ProdottoSomministrazioneItemAdapter(
                        getActivity(), android.R.layout.simple_list_item_1,
                        prodotti.ListaProdottiSomministrazione,
                        R.layout.item_list_prodotto, true);

                this.mProdottiSomministrazioneListView
                        .setAdapter(mProdottoAdapter);
            }
        }
    }

    /**
     * Turns a JSON array of sale points into ClsPuntoVendita objects; each object must have
     * string-readable ID, Denominazione, Indirizzo and Luogo keys. Parsing is all-or-nothing: if
     * any element is missing a key, or the input is null or not an array, the whole result is
     * null. For example, two objects with the second lacking Luogo give null and the list stays
     * hidden.
     */
    private ArrayList<ClsPuntoVendita> JsonArrayToPuntiVenditaList(
            String jsonArray) {
        ArrayList<ClsPuntoVendita> mList = null;

        try {
            JSONArray mJsonArray = new JSONArray(jsonArray);
            mList = new ArrayList<ClsPuntoVendita>();

            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject mObj = mJsonArray.getJSONObject(i);
                mList.add(new ClsPuntoVendita(
                        mObj.getString("ID"),
                        mObj.getString("Denominazione"),
                        mObj.getString("Indirizzo"),
                        mObj.getString("Luogo")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mList = null;
        }

        return mList;
    }

    private ArrayList<String> JsonArrayToList(String jsonArray) {
        ArrayList<String> mList = null;

        try {
            JSONArray mJsonArray = new JSONArray(jsonArray);
            mList = new ArrayList<String>();

            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject mObj = mJsonArray.getJSONObject(i);
                mList.add(mObj.getString("Indirizzo"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mList = null;
        }

        return mList;
    }

    // Esegui controllo di connessione / download / visualizzare risultato
    private class PuntoVenditaDetailTask extends
            AsyncTask<String, Void, ClsPuntoVendita> {
        /**
         * Progress dialog shown for the duration of the request; it stays null when the fragment
         * was not attached in onPreExecute, and the later dismiss calls then do nothing.
         */
        private MaterialDialog mMaterialDialog;

        /**
         * The activity captured at tap time; it builds the dialog and the BLL instance.
         */
        private Context mContext;

        public PuntoVenditaDetailTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only while the fragment is attached; otherwise the task still
            // runs but nothing is shown.
            if (AgriturismoDetailFragment.this.isAdded()) {
                // Inizializzo la barra di caricamento
                mMaterialDialog = new MaterialDialog.Builder(mContext).title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_punto_vendita)).progress(true, 0).cancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // cancel(true) interrupts the worker thread; AsyncTask then calls
                        // onCancelled instead of onPostExecute.
                        if (mPuntoVenditaTask != null) mPuntoVenditaTask.cancel(true);
                    }
                }).show();

                if (mMaterialDialog != null) {
                    // Touches outside the dialog do not close it, so only an explicit cancel
                    // reaches the listener above and stops the task.
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                }
            }
        }

        @Override
        protected ClsPuntoVendita doInBackground(String... params) {
            // Reset on each run so that an offline result from an earlier tap does not decide this
            // run's message.
            mNetwork = true;
            BLL mBll = new BLL(mContext, false);

            // Offline gives null with mNetwork false, and an exception from the service gives null
            // with mNetwork true; onPostExecute uses this to choose between the two alert
            // messages.
            if (mBll.isOnline()) {
                try {
                    return mBll.GetDettaglioPuntoVendita(params[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            } else {
                mNetwork = false;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ClsPuntoVendita result) {
            // The field is cleared first, so the cancel listener no longer refers to a finished
            // task.
            mPuntoVenditaTask = null;

            if (AgriturismoDetailFragment.this.isAdded()) {
                if (result != null) {
                    // Replaces the container of the fragment tagged
                    // "detail_agriturismo_fragment_tag", so this fragment must have been added
                    // with that tag; otherwise findFragmentByTag returns null and getId throws.
                    // The four animations are enter, exit, pop-enter and pop-exit.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left,
                                    R.anim.slide_out_left, R.anim.slide_in_right,
                                    R.anim.slide_out_right)
                            .replace(fragmentManager.findFragmentByTag("detail_agriturismo_fragment_tag").getId(),
                                    PuntoVenditaDetailFragment.newInstance(result),
                                    "detail_punto_vendita_fragment_tag").addToBackStack(null).commitAllowingStateLoss();
                } else {
                    if (!mNetwork) {
                        // AlertDialog
                        AlertDialog(getString(R.string.network_offline));
                    } else {
                        // AlertDialog
                        AlertDialog(getString(R.string.service_unavailable));
                    }
                }

                // The dialog is dismissed after the swap or alert; when the fragment is detached
                // this block is skipped entirely.
                if (mMaterialDialog != null) mMaterialDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the field and closes the dialog, as onPostExecute does, but shows no message.
            mPuntoVenditaTask = null;

            if (AgriturismoDetailFragment.this.isAdded()) if (mMaterialDialog != null) mMaterialDialog.dismiss();
        }
    }

    /**
     * Shows a warning dialog with the given message and one OK button that only closes it; it is
     * called only from onPostExecute after the isAdded check, so getActivity is set.
     */
    private void AlertDialog(String msg) {
        new AlertDialogWrapper.Builder(getActivity()).setTitle(R.string.alert_warning).setMessage(msg).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        }).show();
    }

}
