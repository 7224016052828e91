/*
 * Shows the details of one restaurant record handed in through the fragment arguments: a map with
 * a marker at its coordinates, a round thumbnail, name, address, description, and optional sheets
 * for services, contact, e-mail, mobile, phone, fax, website, opening days and holidays.
 * newInstance packs the record into the arguments and onCreate reads it back once. onCreateView
 * looks up every view, hides the map for zero coordinates and calls loadData to fill the views,
 * while onMapReady later places the camera and marker from the same mLatLng. The options menu
 * shares the record's permalink or opens a photo pager built from a JSON array of image URLs, and
 * tapping e-mail, phone numbers or the website hands off to other apps through intents.
 */
package galvetec.campagnamica.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import galvetec.be.ClsPhoto;
import galvetec.be.ClsRistorante;
import galvetec.be.Const;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own map callback: onCreateView registers it with the child map fragment, and mMap
 * holds the map delivered for the current view only, so a null mMap means a map still has to be
 * requested.
 */
public class RistoranteDetailFragment extends Fragment implements OnMapReadyCallback {

    private static final String DETAIL_PARAMS = "detail_params";
    private ClsRistorante mRistorante;
    /**
     * Rebuilt from the record's gallery JSON each time the gallery action finds a non-empty array,
     * then passed whole to ImagePagerActivity.
     */
    ArrayList<ClsPhoto> mPhotoList;    // List of photos in mRistorante
    private CircleImageView mCircleImageView;
    private TextView mDenominazioneTextView, mIndirizzoTextView, mLuogoTextView, mDescrizioneTextView,
            mServiziTextView, mContattoTextView, mEmailTextView, mCellulareTextView, mTelefonoTextView,
            mFaxTextView, mSitoTextView, mAperturaTextView, mFerieTextView;
    /**
     * Set in onCreateView before the map is requested, so onMapReady can read it when the map
     * arrives. A value equal to (0, 0) hides the map container.
     */
    private LatLng mLatLng;
    private boolean mNetwork = true;
    private GoogleMap mMap;
    private NiceSupportMapFragment mapFragment;
    private View mapContainer, detailSheet_contact, detailSheet_services, detailSheet_mail, detailSheet_smpartphone,
            detailSheet_phone, detailSheet_fax, detailSheet_website, detailSheet_opening, detailSheet_holidays;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is kept across configuration changes, so fields such as mRistorante
        // survive activity re-creation; the null check in onCreate relies on this. mMap is cleared
        // in onDestroyView, so each new view asks for its own map.
        setRetainInstance(true);
    }

    /**
     * The record must be Parcelable, as it travels inside the argument bundle. onCreate reads it
     * back only while mRistorante is still null.
     */
    public static RistoranteDetailFragment newInstance(ClsRistorante _ristorante) {
        RistoranteDetailFragment f = new RistoranteDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(DETAIL_PARAMS, _ristorante);
        f.setArguments(args);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the share and gallery actions do
        // not appear. It is set here, as a fragment the framework recreates does not keep it.
        setHasOptionsMenu(true);
        // Requires the fragment to be built through newInstance, since getArguments() returns null
        // for a fragment created without arguments. When the record is null, onCreateView skips
        // every lookup and fill.
        if (mRistorante == null) mRistorante = getArguments().getParcelable(DETAIL_PARAMS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ristorante_detail, container, false);

        if (mRistorante != null) {

            // Lat and Long are stored as strings on the record; both pass through
            // BLL.TryParseDouble before the position is built.
            mLatLng = new LatLng(BLL.TryParseDouble(mRistorante.Lat), BLL.TryParseDouble(mRistorante.Long));

            FragmentManager fm = getChildFragmentManager();
            // Reuses a map fragment the child manager already holds under R.id.map, so a recreated
            // view does not stack a second map fragment into the same container.
            mapFragment = (NiceSupportMapFragment) fm.findFragmentById(R.id.map);
            if (mapFragment == null) {
                mapFragment = new NiceSupportMapFragment();
                fm.beginTransaction().replace(R.id.map, mapFragment).commit();
            }
            // The async request is made only while no map has been delivered to this view.
            if (mMap == null) {
                if (mapFragment != null) mapFragment.getMapAsync(this);
            }

            // map and sections
            mapContainer = rootView.findViewById(R.id.map);
            detailSheet_contact = rootView.findViewById(R.id.detail_sheet_contact);
            detailSheet_services = rootView.findViewById(R.id.detail_sheet_services);
            detailSheet_mail = rootView.findViewById(R.id.detail_sheet_mail);
            detailSheet_smpartphone = rootView.findViewById(R.id.detail_sheet_smpartphone);
            detailSheet_phone = rootView.findViewById(R.id.detail_sheet_phone);
            detailSheet_fax = rootView.findViewById(R.id.detail_sheet_fax);
            detailSheet_website = rootView.findViewById(R.id.detail_sheet_website);
            detailSheet_opening = rootView.findViewById(R.id.detail_sheet_opening);
            detailSheet_holidays = rootView.findViewById(R.id.detail_sheet_holidays);

            // Views
            mCircleImageView = (CircleImageView) rootView.findViewById(R.id.imageView_circle);
            mDenominazioneTextView = (TextView) rootView.findViewById(R.id.textView_denominazione);
            mIndirizzoTextView = (TextView) rootView.findViewById(R.id.textView_indirizzo);
            mLuogoTextView = (TextView) rootView.findViewById(R.id.textView_luogo);
            mDescrizioneTextView = (TextView) rootView.findViewById(R.id.textView_descrizione);
            mServiziTextView = (TextView) rootView.findViewById(R.id.textView_servizi);
            mContattoTextView = (TextView) rootView.findViewById(R.id.textView_contatto);
            mEmailTextView = (TextView) rootView.findViewById(R.id.textView_email);
            mCellulareTextView = (TextView) rootView.findViewById(R.id.textView_cellulare);
            mTelefonoTextView = (TextView) rootView.findViewById(R.id.textView_telefono);
            mFaxTextView = (TextView) rootView.findViewById(R.id.textView_fax);
            mSitoTextView = (TextView) rootView.findViewById(R.id.textView_sito);
            mAperturaTextView = (TextView) rootView.findViewById(R.id.textView_apertura);
            mFerieTextView = (TextView) rootView.findViewById(R.id.textView_ferie);

            // LatLng.equals compares latitude and longitude, so a record whose Lat and Long both
            // parse to 0 gives (0.0, 0.0) and the map is set to GONE. The map is still requested,
            // and onMapReady still places a marker on the hidden map.
            if (mapContainer != null) mapContainer.setVisibility((mLatLng == null || mLatLng.equals(new LatLng(0.0, 0.0))) ? View.GONE : View.VISIBLE);

            // Runs only for a non-null record and only after every view above has been looked up,
            // because loadData reads those fields.
            loadData();

        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be an AppCompatActivity with a support action bar, since the result of
        // getActionBar is used without a null check.
        getActionBar().setTitle(getString(R.string.title_ristorante_detail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map belongs to the view just destroyed. Clearing it makes the next onCreateView of
        // this retained fragment request a map for its new view.
        mMap = null;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored before the coordinate check, so even when nothing is drawn, onCreateView sees a
        // map and does not request another for this view.
        mMap = map;
        if (mLatLng == null) return;
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setMyLocationEnabled(false);

        LatLng pos = new LatLng(mLatLng.latitude, mLatLng.longitude);
        // Moves without animation, straight to the position at the Const.ZOOM_NEAR zoom level.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, Const.ZOOM_NEAR));
        // The name may hold HTML; fromHtml(...).toString() drops tags and decodes entities, so
        // "Trattoria &amp; Bar" becomes the marker title "Trattoria & Bar". The snippet is left
        // empty.
        mMap.addMarker(new MarkerOptions()
                .title(Html.fromHtml(mRistorante.Denominazione).toString())
                .snippet("")
                .position(pos));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only because setHasOptionsMenu(true) was set in onCreate; the items it adds are
        // handled in onOptionsItemSelected.
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // Sends plain text: the subject is the name with HTML removed and the body is the
            // record's permalink. The chooser lets the user pick the app, and the item counts as
            // handled even when no record is loaded.
            case R.id.action_share:
                // Create the text message with a string
                if(mRistorante!=null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(mRistorante.Denominazione).toString());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mRistorante.PermaLink);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_by)));
                }
                return true;

            case R.id.action_gallery:

                JSONArray jsonArray;
                try {
                    // GalleriaFoto is expected to be JSON array text of strings; for example
                    // ["a.jpg","b.jpg"] gives two photos, each string passed as both arguments of
                    // ClsPhoto.
                    jsonArray = new JSONArray(mRistorante.GalleriaFoto);
                    if (jsonArray.length() > 0) {
                        mPhotoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mPhotoList.add(new ClsPhoto(jsonArray.getString(i), jsonArray.getString(i)));
                        }

                        Intent intent = new Intent();
                        Bundle args = new Bundle();
                        // The name goes in here with its HTML still in it, unlike the share
                        // subject and the marker title, which strip it first.
                        args.putParcelableArrayList("gallery_images_bundle_key", mPhotoList);
                        args.putString("gallery_title_bundle_key", mRistorante.Denominazione);
                        intent.putExtras(args);
                        intent.setClass(getActivity().getApplicationContext(), ImagePagerActivity.class);
                        startActivity(intent);

                        return true;
                    } else {
                        // An empty array and text that does not parse as a JSON array both show
                        // the same empty-gallery toast.
                        Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                }

                // Reached only when no gallery was opened, so the item is reported as not
                // consumed.
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private ActionBar getActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The cast fails if the host is not an AppCompatActivity, and the result is null when that
        // activity has no support action bar.
        return activity.getSupportActionBar();
    }

    private void loadData() {

        String colorAccent = getResources().getString(R.color.primary_purple);
        // Color strings longer than 7 characters keep their last six characters, then a "#" is
        // added if none is left, e.g. "#ff6a1b9a" becomes "6a1b9a" and then "#6a1b9a". The result
        // is passed as the color argument of the detail text formats.
        if (colorAccent.length() > 7) colorAccent = colorAccent.substring(colorAccent.length() - 6);
        if (!colorAccent.contains("#")) colorAccent = "#" + colorAccent;
        String colorNotClickable = getResources().getString(R.color.item_not_clickable);
        if (colorNotClickable.length() > 7) colorNotClickable = colorNotClickable.substring(colorNotClickable.length() - 6);
        if (!colorNotClickable.contains("#")) colorNotClickable = "#" + colorNotClickable;

        if (mCircleImageView != null) {
            int thumbPlaceholderImage = R.drawable.ic_hp_ristoranti;
            // The view is not in the activity yet: the progress bar is looked up in this view.
            AQuery aq = new AQuery(getActivity(), mCircleImageView.getRootView()).id(mCircleImageView).progress(R.id.thumbProgressBar);
            // The arguments skip the memory cache, keep the file cache, use 0 as target width so
            // no downsampling happens, show the restaurant icon as fallback when loading fails and
            // fade the image in.
            aq.image(mRistorante.Thumb, false, true, 0, thumbPlaceholderImage, null, AQuery.FADE_IN);
        }

        // Name, address and place are set with no empty check. The description is set only when
        // present and gets a trailing line break; otherwise the view keeps its layout text.
        if (mDenominazioneTextView != null) mDenominazioneTextView.setText(Html.fromHtml(mRistorante.Denominazione));
        if (mIndirizzoTextView != null) mIndirizzoTextView.setText(Html.fromHtml(mRistorante.Indirizzo));
        if (mLuogoTextView != null) mLuogoTextView.setText(Html.fromHtml(mRistorante.Luogo));
        if (mDescrizioneTextView != null && !Utility.isNullOrEmpty(mRistorante.Descrizione))
            mDescrizioneTextView.setText(Html.fromHtml(mRistorante.Descrizione + "<br/>"));
        // Each optional sheet below follows one pattern: in test mode a sample value overwrites
        // the record field, so it also reaches the retained record, the sheet is GONE when the
        // value is empty, and text is set only when it is not. Plain values use detail_text_format
        // with the not-clickable color and tappable ones use detail_text_link_format with the
        // accent color; both formats take color, label and value in that order.
        if (detailSheet_services != null && mServiziTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mRistorante.Servizi = "[\"Servizio 01\", \"Servizio 02\", \"Servizio 03\"]";
            // Both the visibility and the text depend on the formatted result of formatJsonArray,
            // not on the raw field.
            detailSheet_services.setVisibility(Utility.isNullOrEmpty(Utility.formatJsonArray(mRistorante.Servizi))? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(Utility.formatJsonArray(mRistorante.Servizi))) mServiziTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_ristorante_servizi), Utility.formatJsonArray(mRistorante.Servizi))));
        }
        if (detailSheet_contact != null && mContattoTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mRistorante.Contatto = "contatto";
            detailSheet_contact.setVisibility(Utility.isNullOrEmpty(mRistorante.Contatto)? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mRistorante.Contatto))
                mContattoTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_ristorante_contatto), mRistorante.Contatto)));
        }
        if (detailSheet_mail != null && mEmailTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mRistorante.Email = "email@mail.com";
            detailSheet_mail.setVisibility(Utility.isNullOrEmpty(mRistorante.Email) || !mRistorante.Email.contains("@") ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mRistorante.Email) && mRistorante.Email.contains("@")) {
                mEmailTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_link_format), colorAccent, getString(R.string.detail_ristorante_email), mRistorante.Email)));
                mEmailTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type steers the chooser toward e-mail apps.
                        // EXTRA_EMAIL must be a String array, here holding the single address.
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mRistorante.Email});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        try {
                            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        }
        if (detailSheet_smpartphone != null && mCellulareTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mRistorante.Cellulare = "888888888";
            detailSheet_smpartphone.setVisibility(Utility.isNullOrEmpty(mRistorante.Cellulare) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mRistorante.Cellulare)) {
                mCellulareTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_link_format), colorAccent, getString(R.string.detail_ristorante_cellulare), mRistorante.Cellulare)));
                mCellulareTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed. Uri.encode escapes characters such as "+" and
                        // spaces, so "+39 0123" becomes "tel:%2B39%200123". A missing dialer is
                        // ignored without a message.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        String phone = mRistorante.Cellulare;
                        String uri = "tel:" + Uri.encode(phone);
                        callIntent.setData(Uri.parse(uri));
                        try {
                            startActivity(callIntent);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                });
            }
        }
        if (detailSheet_phone != null && mTelefonoTextView != null) {
            if (AppValues.APP_TEST_MODE) mRistorante.Telefono = "55555555555";
            detailSheet_phone.setVisibility(Utility.isNullOrEmpty(mRistorante.Telefono) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mRistorante.Telefono)) {
                mTelefonoTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_link_format), colorAccent, getString(R.string.detail_ristorante_telefono), mRistorante.Telefono)));
                mTelefonoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Same dial flow as the mobile number, reading Telefono at tap time.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        String phone = mRistorante.Telefono;
                        String uri = "tel:" + Uri.encode(phone);
                        callIntent.setData(Uri.parse(uri));
                        try {
                            startActivity(callIntent);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                });
            }
        }
        if (detailSheet_fax != null && mFaxTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mRistorante.Fax = "333333333333";
            detailSheet_fax.setVisibility(Utility.isNullOrEmpty(mRistorante.Fax) ? View.GONE : View.VISIBLE);
            // The fax number uses the non-clickable format and gets no click listener.
            if (!Utility.isNullOrEmpty(mRistorante.Fax))
                mFaxTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_ristorante_fax), mRistorante.Fax)));
        }
        if (detailSheet_website != null && mSitoTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mRistorante.Sito = "https://www.sample-site.example/";
            detailSheet_website.setVisibility(Utility.isNullOrEmpty(mRistorante.Sito) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mRistorante.Sito)) {
                mSitoTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_link_format), colorAccent, getString(R.string.detail_ristorante_sito), mRistorante.Sito)));
                mSitoTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url = mRistorante.Sito;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = String.format("http://%s", mRistorante.Sito);

                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }
        }
        if (detailSheet_opening != null && mAperturaTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mRistorante.GiorniApertura = "[\"Da luned\u00ed a sabato, 12:00-23:00\", \"Domenica solo mattina\"]";
            // Like services, the opening days are stored as JSON array text, and both checks use
            // the formatted result.
            detailSheet_opening.setVisibility(Utility.isNullOrEmpty(Utility.formatJsonArray(mRistorante.GiorniApertura)) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(Utility.formatJsonArray(mRistorante.GiorniApertura)))
                mAperturaTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_ristorante_apertura), Utility.formatJsonArray(mRistorante.GiorniApertura))));
        }
        if (detailSheet_holidays != null && mFerieTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mRistorante.PeriodoFerie = "Febbraio - Marzo";
            detailSheet_holidays.setVisibility(Utility.isNullOrEmpty(mRistorante.PeriodoFerie) ? View.GONE : View.VISIBLE);
            // The holiday period is plain text, shown in the non-clickable format without any
            // parsing.
            if (!Utility.isNullOrEmpty(mRistorante.PeriodoFerie))
                mFerieTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format), colorNotClickable, getString(R.string.detail_ristorante_ferie), mRistorante.PeriodoFerie)));
        }

    }

}
