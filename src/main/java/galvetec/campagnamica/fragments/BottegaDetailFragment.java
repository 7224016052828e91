/*
 * Shows one ClsBottega, passed in through the fragment's arguments, as a detail screen with a map,
 * contact rows and a menu for sharing and opening a photo gallery. onCreate reads the bottega
 * once. onCreateView inflates the layout, finds or adds a child map fragment, asks it for the map,
 * binds the views and calls loadData to fill them and attach click handlers. When the map arrives,
 * onMapReady centres it on the bottega's point and adds a marker. The menu shares the permalink or
 * parses the GalleriaFoto JSON into the gallery screen.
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

import galvetec.be.ClsBottega;
import galvetec.be.ClsPhoto;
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
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

////////////////////////////////////////////////////////////////////////////
// Detail screen of a single bottega.
////////////////////////////////////////////////////////////////////////////
public class BottegaDetailFragment extends Fragment implements OnMapReadyCallback {

    //// Intent key constants
    private static final String DETAIL_PARAMS = "detail_params";

    //// Properties
    private boolean mNetwork = true;

    //// Maps
    private GoogleMap mMap;
    /**
     * Rebuilt from the bottega's Lat and Long in each onCreateView, before the map is requested,
     * so onMapReady and the map visibility check both use the same point.
     */
    private LatLng    mLatLng;

    //// Map fragment
    private NiceSupportMapFragment mapFragment;

    //// Controls
    private View               mapContainer;
    /**
     * These views are looked up only when mBottega is set, so they stay null if the layout is
     * inflated without a bottega; loadData also checks each one for null before use.
     */
    private CircleImageView    mCircleImageView;
    private TextView           mDenominazioneTextView;
    private TextView           mLuogoTextView;
    private TextView           mIndirizzoTextView;
    private TextView           mDescrizioneTextView;
    private TextView           mTipologiaTextView;
    private TextView           mOrariTextView;
    private TextView           mEmailTextView;
    private TextView           mTelefonoTextView;
    private TextView           mSitoTextView;
    /**
     * Row containers whose visibility loadData switches with the presence of the matching field,
     * so an absent phone, e-mail or site hides the whole row and not just its text.
     */
    private View               detailSheet_phone;
    private View               detailSheet_mail;
    private View               detailSheet_website;
    private View               detail_sheet_shop_type;
    private View               detail_sheet_hours;

    /**
     * Read once from the arguments and kept through retained-instance recreation; in test mode
     * loadData overwrites several of its fields in place.
     */
    private ClsBottega mBottega;

    //// Photo gallery
    ArrayList<ClsPhoto> mPhotoList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so mBottega survives and the null
        // check in onCreate finds it already set. mMap is cleared in onDestroyView, so each new
        // view asks for its own map.
        setRetainInstance(true);

    }

    // Build new fragment
    public static BottegaDetailFragment newInstance(ClsBottega bottega) {
        // Only construction path that sets DETAIL_PARAMS; onCreate reads it back with the same
        // key.
        BottegaDetailFragment fragment = new BottegaDetailFragment();
        Bundle                     args     = new Bundle();
        args.putParcelable( DETAIL_PARAMS      ,bottega);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the share and gallery items do not
        // appear. It is set here, as a fragment the framework recreates does not keep it.
        setHasOptionsMenu(true);

        // Load from arguments
        if (mBottega == null ) {
            // getArguments() is null for an instance built without newInstance, so the screen must
            // be created through newInstance.
            mBottega = getArguments().getParcelable(DETAIL_PARAMS);
        }
    }

    /**
     * Without a bottega, the bare inflated layout is returned with no map request and no binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //// Get the rootView
        View view = inflater.inflate(R.layout.fragment_bottega_detail, container, false);

        //////////////////////
        // Bind the fields
        //////////////////////

        if (mBottega != null) {

            // Get the lat-lng
            mLatLng = new LatLng(BLL.TryParseDouble(mBottega.Lat),BLL.TryParseDouble(mBottega.Long));

            // Init map fragment
            FragmentManager fragmentManager = getChildFragmentManager();
            // Looks the map fragment up in the child manager first, so a recreated view reuses the
            // one already attached instead of stacking a second one in R.id.map.
            mapFragment = (NiceSupportMapFragment) fragmentManager.findFragmentById(R.id.map);
            if (mapFragment == null) {
                mapFragment = new NiceSupportMapFragment();
                fragmentManager.beginTransaction().replace(R.id.map, mapFragment).commit();
            }
            // The map is requested again for each new view because mMap is null once the previous
            // view is gone; onMapReady is the only place that sets it.
            if (mMap == null && mapFragment != null) {
                mapFragment.getMapAsync(this);
            }

            // Get the container to hide/show
            mapContainer = view.findViewById(R.id.map);

            // Hide/show sheet elements
            detailSheet_mail = view.findViewById(R.id.detail_sheet_mail);
            detailSheet_phone = view.findViewById(R.id.detail_sheet_phone);
            detailSheet_website = view.findViewById(R.id.detail_sheet_website);
            detail_sheet_shop_type = view.findViewById(R.id.detail_sheet_shop_type);
            detail_sheet_hours = view.findViewById(R.id.detail_sheet_hours);

            // Init controls
            mCircleImageView = (CircleImageView) view.findViewById(R.id.imageView_circle);
            mDenominazioneTextView = (TextView) view.findViewById(R.id.textView_denominazione);
            mIndirizzoTextView = (TextView) view.findViewById(R.id.textView_indirizzo);
            mLuogoTextView = (TextView) view.findViewById(R.id.textView_luogo);
            mDescrizioneTextView = (TextView) view.findViewById(R.id.textView_descrizione);
            mEmailTextView = (TextView) view.findViewById(R.id.textView_email);
            mTelefonoTextView = (TextView) view.findViewById(R.id.textView_telefono);
            mSitoTextView = (TextView) view.findViewById(R.id.textView_sito);
            mTipologiaTextView = (TextView) view.findViewById(R.id.textView_tipologia);
            mOrariTextView = (TextView) view.findViewById(R.id.textView_orari);

            //// Hide map if no geopoint is available
            if (mapContainer != null) {
                    // A point at exactly 0,0 is treated as "no location": for example Lat "0" and
                    // Long "0" hide the container with GONE, while the map is still requested
                    // behind it.
                    mapContainer.setVisibility((mLatLng == null || mLatLng.equals(new LatLng(0, 0))) ? View.GONE : View.VISIBLE);
            }

            // Load data
            loadData();
        }


        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        //Update action bar title
        ActionBar actionBar = getActionBar();
        // getActionBar casts the host to AppCompatActivity, so this needs an AppCompatActivity
        // host that has a support action bar.
        actionBar.setTitle(getString(R.string.title_bottega_detail));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap = null;
    }

    @Override
    public void onMapReady(GoogleMap map)  {

        // Get the map
        mMap = map;

        // Render map
        if (mLatLng != null) {

            // Get map UI settings
            UiSettings uiSettings = mMap.getUiSettings();
            // Zoom buttons are turned off, and the camera jumps to ZOOM_NEAR without animation;
            // the marker title passes Denominazione through Html.fromHtml so markup in the name is
            // not shown as text.
            uiSettings.setZoomControlsEnabled(false);

            // Do not load the current location on the map
            mMap.setMyLocationEnabled(false);

            // Move to the point
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, Const.ZOOM_NEAR));

            // Add peer marker
            mMap.addMarker(new MarkerOptions().title(Html.fromHtml(mBottega.Denominazione).toString()).snippet("")
                    .position(mLatLng));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu whose action_share and action_gallery items are handled in
        // onOptionsItemSelected; other ids go to the superclass.
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            //Share
            case R.id.action_share:

                // Sends the name, with HTML removed, as the subject and PermaLink as the body,
                // through a chooser so the user picks the target app.
                if (mBottega != null) {
                    // System Share click
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(mBottega.Denominazione).toString());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mBottega.PermaLink);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_by)));

                }
                // Reports the item as handled even when there is no bottega to share.
                return true;

            //Go to photo gallery
            case R.id.action_gallery:

                try {
                    // GalleriaFoto must be a JSON array of strings. If it does not parse, the
                    // exception is logged, the gallery is told as empty and the item reports not
                    // handled.
                    JSONArray jsonArray = new JSONArray(mBottega.GalleriaFoto);

                    //Build a photo list and pass to the new activity
                    if (jsonArray.length() > 0) {

                        // A new list is built on each tap, and each array string is used for both
                        // ClsPhoto arguments; for example ["a.jpg","b.jpg"] gives two photos.
                        mPhotoList = new ArrayList<ClsPhoto>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            mPhotoList.add(new ClsPhoto( jsonArray.getString(i) , jsonArray.getString(i)));
                        }

                        //Start gallery activity
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("gallery_images_bundle_key", mPhotoList);
                        bundle.putString("gallery_title_bundle_key", mBottega.Denominazione);
                        intent.putExtras(bundle);
                        // The explicit class only needs a context for its package, so the
                        // application context works; the fragment's own startActivity launches it.
                        intent.setClass(getActivity().getApplicationContext(), ImagePagerActivity.class);
                        startActivity(intent);

                        return true;
                    } else {
                        // An array that parses but has no entries, such as "[]", shows the
                        // empty-gallery toast and reaches the return false below.
                        Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                }

                // Reached both for an empty array and after a parse failure; only a launched
                // gallery returns true.
                return false;

            //Return
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private ActionBar getActionBar()
    {
        // Shared by onResume; the cast fails for a host activity that is not an AppCompatActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    // Bind data
    private void loadData() {

        //// Colors
        String itemLinkColor = getResources().getString(R.color.primary_purple);
        // Turns a color string with an alpha byte into #RRGGBB for the HTML format by keeping its
        // last six characters, e.g. "#FF112233" (9 chars) -> "112233" -> "#112233". A 7-char
        // "#112233" is left as it is.
        if (itemLinkColor.length() > 7)
            itemLinkColor = itemLinkColor.substring(itemLinkColor.length() - 6);
        // Adds the leading '#' back after trimming, because the six-character tail lost it.
        if (!itemLinkColor.contains("#"))
            itemLinkColor = "#" + itemLinkColor;

        // Normalized in the same way as the link color, but used for the plain labelled rows (type
        // and hours) through detail_text_format, while the link color goes to the clickable
        // e-mail, phone and site rows.
        String labelTextColor = getResources().getString(R.color.item_not_clickable);
        if (labelTextColor.length() > 7)
            labelTextColor = labelTextColor.substring(labelTextColor.length() - 6);
        if (!labelTextColor.contains("#"))
            labelTextColor = "#" + labelTextColor;

        //// Bind data
        // Photo
        if (mCircleImageView != null)
        {
            // The view is not in the activity yet: the progress bar is looked up in this view.
            AQuery aq = new AQuery(getActivity(), mCircleImageView.getRootView());
            // Loads Thumb into the circle view with memory cache off, file cache on, no target
            // width, ic_hp_botteghe as fallback, no preset bitmap and a fade-in, showing
            // thumbProgressBar while it loads.
            aq.id(mCircleImageView).progress(R.id.thumbProgressBar).image(mBottega.Thumb, false, true, 0, R.drawable.ic_hp_botteghe,null,AQuery.FADE_IN);
        }

        // Name
        if (mDenominazioneTextView != null)
            mDenominazioneTextView.setText(Html.fromHtml(mBottega.Denominazione));

        // Address
        if (mIndirizzoTextView != null)
            mIndirizzoTextView.setText(Html.fromHtml(mBottega.Indirizzo));

        // Location
        if (mLuogoTextView != null)
            mLuogoTextView.setText(Html.fromHtml(mBottega.Luogo));

        // Description
        if (mDescrizioneTextView != null && !Utility.isNullOrEmpty(mBottega.Descrizione))
            mDescrizioneTextView.setText(Html.fromHtml( mBottega.Descrizione + "<br/>"));

        // Bind e-mail
        if (detailSheet_mail != null && mEmailTextView != null) {

            // Testing only
            if (AppValues.APP_TEST_MODE)
                mBottega.Email = "email@mail.com";

            // The row is shown only for a non-empty address that contains '@'; for example "info"
            // hides it. The same test guards the binding below, so a hidden row never gets a click
            // handler.
            detailSheet_mail.setVisibility(!Utility.isNullOrEmpty(mBottega.Email) && mBottega.Email.contains("@") ? View.VISIBLE : View.GONE);

            if (!Utility.isNullOrEmpty(mBottega.Email) && mBottega.Email.contains("@")) {

                // Set formated e-mail
                mEmailTextView.setText(Html.fromHtml(
                        String.format(
                                getString(R.string.detail_text_link_format),
                                itemLinkColor,
                                getString(R.string.detail_ristorante_email),
                                mBottega.Email)));

                // Click actions
                mEmailTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        // EXTRA_EMAIL takes a String array, even for a single recipient; the
                        // subject and body are left empty for the user to fill.
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mBottega.Email});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                        try {
                            // The chooser is wrapped so that a device with no matching mail app
                            // shows a toast instead of crashing.
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        // Bind telephone
        if (detailSheet_phone != null && mTelefonoTextView != null) {

            // Testing only
            if (AppValues.APP_TEST_MODE)
                mBottega.Telefono = "55555555555";

            // Show hide
            detailSheet_phone.setVisibility(!Utility.isNullOrEmpty(mBottega.Telefono) ? View.VISIBLE : View.GONE);

            // Any non-empty phone string is shown and made clickable; its format is not checked.
            if (!Utility.isNullOrEmpty(mBottega.Telefono)) {

                // Set formated telephone
                mTelefonoTextView.setText(Html.fromHtml(
                        String.format(
                                getString(R.string.detail_text_link_format),
                                itemLinkColor,
                                getString(R.string.detail_ristorante_telefono),
                                mBottega.Telefono)));

                // Click action
                mTelefonoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Uri.encode escapes characters that would break the tel: URI; for example
                        // "+39 055" becomes "%2B39%20055".
                        intent.setData(Uri.parse("tel:" + Uri.encode(mBottega.Telefono)));
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in and
                            // places no call; when no dialer exists, the tap does nothing.
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Do nothing
                        }
                    }
                });
            }
        }

        // Bind website
        if (detailSheet_website != null && mSitoTextView != null) {

            // Testing only
            if (AppValues.APP_TEST_MODE)
                mBottega.Sito = "https://www.shop-site.example/";

            // Show hide
            detailSheet_website.setVisibility(!Utility.isNullOrEmpty(mBottega.Sito) ? View.VISIBLE : View.GONE);

            // The site row uses the same link format and color as the e-mail and phone rows.
            if (!Utility.isNullOrEmpty(mBottega.Sito)) {

                // Set formated site
                mSitoTextView.setText(Html.fromHtml(
                        String.format(
                                getString(R.string.detail_text_link_format),
                                itemLinkColor,
                                getString(R.string.detail_ristorante_sito),
                                mBottega.Sito)));

                // Click action
                mSitoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String sUrl = mBottega.Sito;
                        if (!sUrl.startsWith("http://") && !sUrl.startsWith("https://"))
                            sUrl = String.format("http://%s", sUrl);
                        intent.setData(Uri.parse(sUrl));
                        // The intent carries only the URL, so the system picks the app that opens
                        // it.
                        startActivity(intent);
                    }
                });
            }
        }

        // Shop type
        if (detail_sheet_shop_type != null && mTipologiaTextView != null) {

            // Testing only
            if (AppValues.APP_TEST_MODE)
                mBottega.TipologiaAzienda = "Tipologoia azienda";

            // Set Visibility
            detail_sheet_shop_type.setVisibility(!Utility.isNullOrEmpty(mBottega.TipologiaAzienda) ? View.VISIBLE : View.GONE);

            //// Show detail only if present
            if(!Utility.isNullOrEmpty(mBottega.TipologiaAzienda)) {

                // Set formated tipologia
                mTipologiaTextView.setText(Html.fromHtml(
                        String.format(
                                getString(R.string.detail_text_format),
                                labelTextColor,
                                getString(R.string.detail_bottega_tipologia),
                                mBottega.TipologiaAzienda)));
            }
        }

        // Orari
        if (detail_sheet_hours != null && mOrariTextView != null) {

            // Testing only
            if (AppValues.APP_TEST_MODE)
                mBottega.Orari = "[\"08:00-13:00\", \"15:00-20:00\", \"Domenica solo mattina\"]";


            // Set Visibility
            detail_sheet_hours.setVisibility(!Utility.isNullOrEmpty(Utility.formatJsonArray(mBottega.Orari)) ? View.VISIBLE : View.GONE);

            //// Show detail only if present
            if (!Utility.isNullOrEmpty(Utility.formatJsonArray(mBottega.Orari))) {

                // Set formated orari
                mOrariTextView.setText(Html.fromHtml(
                        String.format(
                                getString(R.string.detail_text_format),
                                labelTextColor,
                                getString(R.string.detail_mercato_orari),
                                Utility.formatJsonArray(mBottega.Orari))));
            }
        }
    }
}
