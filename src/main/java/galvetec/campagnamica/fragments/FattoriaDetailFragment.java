/*
 * Shows the detail screen for one ClsFattoria record passed in through the fragment arguments: a
 * map with a marker at its coordinates, its name, address and description, the contact rows, a
 * list of sales points, and two product lists. onCreate reads the record once, onCreateView
 * inflates the layout and attaches a child map fragment, loadData binds every view, and onMapReady
 * places the camera and marker once the map arrives. The options menu opens an image pager over
 * the record's photo JSON or a share chooser. Tapping a sales point starts PuntoVenditaDetailTask,
 * which fetches that point off the main thread and then either swaps in a
 * PuntoVenditaDetailFragment or shows an alert.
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
import android.support.v4.app.FragmentTransaction;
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

import galvetec.be.ClsFattoria;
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
import org.json.JSONException;
import org.json.JSONObject;

public class FattoriaDetailFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Key under which newInstance stores the ClsFattoria parcelable and under which onCreate reads
     * it back.
     */
    private static final String DETAIL_PARAMS = "detail_params";

    /**
     * Set by onMapReady and cleared in onDestroyView. onCreateView requests a map only while this
     * is null.
     */
    private GoogleMap mMap;
    /**
     * Built from the record's Lat and Long strings in onCreateView. A point equal to (0,0) hides
     * the map container, and onMapReady positions the camera and marker here.
     */
    private LatLng mLatLng;

    private TextView
            mDenominazioneTextView,
            mIndirizzoTextView,
            mLuogoTextView,
            mDescrizioneTextView,
            mContattoTextView,
            mEmailTextView,
            mCellulareTextView,
            mTelefonoTextView,
            mFaxTextView,
            mSitoTextView,
            mPuntiVenditaTextView;
    private CircleImageView mCircleImageView;
    private FrameLayout mProdottiDistribuzioneTitleLayout, mProdottiSomministrazioneTitleLayout;
    private CustomListView mProdottiDistribuzioneListView, mProdottiSomministrazioneListView, mPuntiVenditaListView;
    private View
            mapContainer,
            detailSheet_contact,
            detailSheet_mail,
            detailSheet_smpartphone,
            detailSheet_phone,
            detailSheet_fax,
            detailSheet_website;


    /**
     * Rebuilt each time the gallery action finds photos, with one ClsPhoto per JSON entry, and
     * then handed to ImagePagerActivity inside the intent bundle.
     */
    ArrayList<ClsPhoto> mPhotoList;

    private ClsFattoria mFattoria;
    /**
     * Holds the most recently started sales-point task so that the progress dialog's cancel
     * listener can cancel it. onPostExecute and onCancelled both reset it to null.
     */
    private PuntoVenditaDetailTask mPuntoVenditaTask;

    /**
     * Written by doInBackground on the worker thread and read by onPostExecute, where it chooses
     * between the offline alert and the service-unavailable alert.
     */
    private boolean mNetwork = true;

    /**
     * Child map fragment nested in this fragment's layout under R.id.map. It is looked up again on
     * each view rebuild rather than recreated.
     */
    private NiceSupportMapFragment mapFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because the instance is retained, fields such as mFattoria keep their values when the
        // activity is recreated. The null check in onCreate depends on this. mMap is cleared in
        // onDestroyView, so the new view asks for its own map.
        setRetainInstance(true);
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment. Callers
     * use newInstance instead.
     */
    public FattoriaDetailFragment() {
    }

    /**
     * Places the record in the arguments bundle rather than in a field, so that onCreate can still
     * read it after the framework recreates the fragment.
     */
    public static FattoriaDetailFragment newInstance(ClsFattoria fattoria) {
        FattoriaDetailFragment fragment = new FattoriaDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(DETAIL_PARAMS, fattoria);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the gallery and share actions
        // do not appear. It is set here, as a fragment the framework recreates does not keep it.
        setHasOptionsMenu(true);
        // Load the ClsFattoria object from the fragment arguments
        if (mFattoria == null) {
            mFattoria = getArguments().getParcelable(DETAIL_PARAMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If mFattoria is null, the inflated layout is returned unbound, with no map request and
        // no data.
        View view = inflater.inflate(R.layout.fragment_fattoria_detail, container, false);

        if (mFattoria != null) {
            mLatLng = new LatLng(BLL.TryParseDouble(mFattoria.Lat), BLL.TryParseDouble(mFattoria.Long));

            // The child manager keeps the map fragment nested in this fragment, so
            // findFragmentById finds the existing instance when the view is rebuilt and the
            // replace transaction runs only the first time.
            FragmentManager fm = getChildFragmentManager();
            //retrieve mapFragment
            mapFragment = (NiceSupportMapFragment) fm.findFragmentById(R.id.map);

            //if we can't retrieve create an instance
            if (mapFragment == null) {
                mapFragment = new NiceSupportMapFragment();
                //we add it to our fragment
                fm.beginTransaction().replace(R.id.map, mapFragment).commit();
            }

            // After a rebuild, mMap is null because of onDestroyView, so a new asynchronous
            // request is made. This fragment's onMapReady is the callback.
            if (mMap == null) {
                //we need to implement OnMapReadyCallback so we can configure the map when it is ready
                if (mapFragment != null)
                    mapFragment.getMapAsync(this);
            }

            mapContainer = view.findViewById(R.id.map);
            detailSheet_contact = view.findViewById(R.id.detail_sheet_contact);
            detailSheet_mail = view.findViewById(R.id.detail_sheet_mail);
            detailSheet_smpartphone = view.findViewById(R.id.detail_sheet_smpartphone);
            detailSheet_phone = view.findViewById(R.id.detail_sheet_phone);
            detailSheet_fax = view.findViewById(R.id.detail_sheet_fax);
            detailSheet_website = view.findViewById(R.id.detail_sheet_website);

            mCircleImageView = (CircleImageView) view.findViewById(R.id.imageView_circle);
            mDenominazioneTextView = (TextView) view.findViewById(R.id.textView_denominazione);
            mIndirizzoTextView = (TextView) view.findViewById(R.id.textView_indirizzo);
            mLuogoTextView = (TextView) view.findViewById(R.id.textView_luogo);
            mDescrizioneTextView = (TextView) view.findViewById(R.id.textView_descrizione);
            mContattoTextView = (TextView) view.findViewById(R.id.textView_contatto);
            mEmailTextView = (TextView) view.findViewById(R.id.textView_email);
            mCellulareTextView = (TextView) view.findViewById(R.id.textView_cellulare);
            mTelefonoTextView = (TextView) view.findViewById(R.id.textView_telefono);
            mFaxTextView = (TextView) view.findViewById(R.id.textView_fax);
            mSitoTextView = (TextView) view.findViewById(R.id.textView_sito);
            mPuntiVenditaTextView = (TextView) view.findViewById(R.id.textView_punti_vendita);
            mPuntiVenditaListView = (CustomListView) view.findViewById(R.id.listView_punti_vendita);
            mProdottiDistribuzioneTitleLayout = (FrameLayout) view.findViewById(R.id.layout_prodotti_distribuzione);
            mProdottiSomministrazioneTitleLayout = (FrameLayout) view.findViewById(R.id.layout_prodotti_somministrazione);
            mProdottiDistribuzioneListView = (CustomListView) view.findViewById(R.id.listView_prodotti_distribuzione);
            mProdottiSomministrazioneListView = (CustomListView) view.findViewById(R.id.listView_prodotti_somministrazione);

            if (this.mapContainer != null) {
                // For example, Lat "0" and Long "0" give LatLng(0,0), which equals the compared
                // point, so the container is set to GONE. Any other point keeps it VISIBLE.
                mapContainer.setVisibility(mLatLng == null || mLatLng.equals(new LatLng(0, 0)) ? View.GONE : View.VISIBLE);
            }

            // Runs only after every view lookup above, because loadData reads those fields and
            // skips any that is null.
            loadData();

        }
        // Return the layout view
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume, so it is restored whenever this fragment returns
        // to the foreground, for example after the back stack pops the sales-point screen.
        getActionBar().setTitle(getString(R.string.title_fattoria_detail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map belongs to the view that was just destroyed. Clearing it makes the next
        // onCreateView request a fresh map.
        mMap = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The record's name is passed through Html.fromHtml and toString to get plain text for the
        // marker title. For example, "A &amp; B" becomes "A & B".
        if (mLatLng != null) {
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.setMyLocationEnabled(false);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, Const.ZOOM_NEAR));
            mMap.addMarker(new MarkerOptions().title(Html.fromHtml(mFattoria.Denominazione).toString()).snippet("").position(mLatLng));
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates R.menu.detail, whose action_gallery and action_share items are handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_gallery:
                try {
                    // GalleriaFoto is parsed as a JSON array of strings, and each string is passed
                    // as both ClsPhoto constructor arguments. For example, ["a","b"] yields two
                    // photos. A non-array value throws JSONException.
                    JSONArray media = new JSONArray(mFattoria.GalleriaFoto);
                    if (media.length() > 0) {
                        mPhotoList = new ArrayList<>();
                        for (int i = 0; i < media.length(); i++) {
                            mPhotoList.add(new ClsPhoto(media.getString(i), media.getString(i)));
                        }

                        Intent galleryIntent = new Intent();
                        //prepare parcelable objects
                        Bundle b = new Bundle();

                        b.putParcelableArrayList("gallery_images_bundle_key", mPhotoList);
                        b.putString("gallery_title_bundle_key", mFattoria.Denominazione);

                        galleryIntent.putExtras(b);
                        // ImagePagerActivity reads the photo list and the title from the two
                        // bundle keys set above.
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
                // Reached when the gallery is empty or the JSON is invalid; both show the empty
                // gallery toast. The menu item is then reported as unhandled.
                return false;
            case R.id.action_share:
                // The subject is the name with its markup removed and the body is PermaLink. The
                // item is reported as handled even when mFattoria is null.
                if (mFattoria != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(mFattoria.Denominazione).toString());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mFattoria.PermaLink);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_by)));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the activity for the action bar so we can modify it.
     */
    private ActionBar getActionBar() {
        // The cast requires the host activity to be an AppCompatActivity. Any other host throws
        // ClassCastException on resume.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private void loadData() {
        // The colour strings are normalised to a "#"-prefixed form for use in the HTML formats.
        // Strings longer than 7 characters keep their last six characters, and "#" is added if it
        // is missing. For example, "#ff6a1b9a" becomes "6a1b9a" and then "#6a1b9a".
        String hrefColor = getResources().getString(R.color.primary_purple);
        if (hrefColor.length() > 7)
            hrefColor = hrefColor.substring(hrefColor.length() - 6);
        if (!hrefColor.contains("#"))
            hrefColor = "#" + hrefColor;

        // The non-clickable colour is normalised the same way. It is used by the plain
        // detail_text_format rows and by the sales-point heading, while hrefColor is used by the
        // clickable link rows.
        String fontColor = getResources().getString(R.color.item_not_clickable);
        if (fontColor.length() > 7)
            fontColor = fontColor.substring(fontColor.length() - 6);
        if (!fontColor.contains("#"))
            fontColor = "#" + fontColor;

        if (mCircleImageView != null) {
            // The view is not in the activity yet: the progress bar is looked up in this view.
            AQuery aq = new AQuery(getActivity(), mCircleImageView.getRootView());
            // Loads Thumb with the memory cache off and the file cache on, with no target width
            // and ic_hp_fattorie as the fallback, and fades it in. thumbProgressBar is shown while
            // the image loads.
            aq.id(mCircleImageView).progress(R.id.thumbProgressBar).image(mFattoria.Thumb, false, true, 0, R.drawable.ic_hp_fattorie, null, AQuery.FADE_IN);
        }

        // Html.fromHtml renders any markup or entities stored in the record's text fields before
        // they are displayed.
        if (mDenominazioneTextView != null)
            mDenominazioneTextView.setText(Html.fromHtml(mFattoria.Denominazione));

        if (mIndirizzoTextView != null)
            mIndirizzoTextView.setText(Html.fromHtml(mFattoria.Indirizzo));

        if (mLuogoTextView != null)
            mLuogoTextView.setText(Html.fromHtml(mFattoria.Luogo));

        // An empty description leaves the view's layout text untouched. Otherwise a trailing break
        // is appended after the text.
        if (mDescrizioneTextView != null)
            if (!Utility.isNullOrEmpty(mFattoria.Descrizione))
                mDescrizioneTextView.setText(Html.fromHtml(mFattoria.Descrizione + "<br/>"));

        // Each contact row below follows the same rule: the sheet is hidden when the field is
        // empty, and otherwise the text is formatted from a colour, a label string and the value.
        if (detailSheet_contact != null && mContattoTextView != null) {
            // In test mode the field is overwritten with a fixed value before the checks, so the
            // row is always shown.
            if (AppValues.APP_TEST_MODE)
                mFattoria.Contatto = "contatto";
            detailSheet_contact.setVisibility(Utility.isNullOrEmpty(mFattoria.Contatto) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mFattoria.Contatto)) {
                // detail_text_format is filled in order with the non-clickable colour, the label
                // and the value. This row has no click action.
                mContattoTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format), fontColor, getString(R.string.detail_ristorante_contatto), mFattoria.Contatto)));
            }
        }

        if (detailSheet_mail != null && mEmailTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mFattoria.Email = "email@mail.com";
            // The email row also requires an "@". For example, "info" hides the row and sets no
            // listener, while "a@b" shows the row.
            detailSheet_mail.setVisibility(Utility.isNullOrEmpty(mFattoria.Email) || !mFattoria.Email.contains("@") ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mFattoria.Email) && mFattoria.Email.contains("@")) {
                mEmailTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_link_format), hrefColor, getString(R.string.detail_ristorante_email), mFattoria.Email)));
                mEmailTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that send mail.
                        // EXTRA_EMAIL must be a String array, even for a single address.
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mFattoria.Email });
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        // If no app can handle the intent, a toast is shown instead of letting
                        // ActivityNotFoundException escape.
                        try {
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        if (detailSheet_smpartphone != null && mCellulareTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mFattoria.Cellulare = "888888888";
            detailSheet_smpartphone.setVisibility(Utility.isNullOrEmpty(mFattoria.Cellulare) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mFattoria.Cellulare)) {
                mCellulareTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_link_format), hrefColor, getString(R.string.detail_ristorante_cellulare), mFattoria.Cellulare)));

                mCellulareTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Uri.encode escapes characters such as "+" and spaces. For example, "+39
                        // 06" becomes "tel:%2B39%2006", which the dialer decodes back.
                        intent.setData(Uri.parse("tel:" + Uri.encode(mFattoria.Cellulare)));
                        try {
                            // Only opens the dialer with the number filled in and places no call.
                            // A missing dialer is ignored without any message.
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                        }
                    }
                });
            }
        }

        if (detailSheet_phone != null && mTelefonoTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mFattoria.Telefono = "55555555555";
            detailSheet_phone.setVisibility(Utility.isNullOrEmpty(mFattoria.Telefono) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mFattoria.Telefono)) {
                mTelefonoTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_link_format), hrefColor, getString(R.string.detail_ristorante_telefono), mFattoria.Telefono)));

                mTelefonoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The same dialling path as the mobile row, using Telefono.
                        intent.setData(Uri.parse("tel:" + Uri.encode(mFattoria.Telefono)));
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                        }
                    }
                });
            }
        }

        if (detailSheet_fax != null && mFaxTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mFattoria.Fax = "333333333333";
            detailSheet_fax.setVisibility(Utility.isNullOrEmpty(mFattoria.Fax) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mFattoria.Fax)) {
                // The fax row uses the plain format with the non-clickable colour and has no click
                // action.
                mFaxTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format), fontColor, getString(R.string.detail_ristorante_fax), mFattoria.Fax)));
            }
        }

        if (detailSheet_website != null && mSitoTextView != null) {
            if (AppValues.APP_TEST_MODE)
                mFattoria.Sito = "https://www.sito-di-prova.example/";
            detailSheet_website.setVisibility(Utility.isNullOrEmpty(mFattoria.Sito) ? View.GONE : View.VISIBLE);
            if (!Utility.isNullOrEmpty(mFattoria.Sito)) {
                mSitoTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_link_format), hrefColor, getString(R.string.detail_ristorante_sito), mFattoria.Sito)));

                mSitoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url = mFattoria.Sito;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = String.format("http://%s", mFattoria.Sito);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }
        }

        if (mPuntiVenditaListView != null) {
            if (AppValues.APP_TEST_MODE)
                mFattoria.PuntiVendita = "[{\"ID\":\"PV01\",\"Denominazione\":\"Punto vendita 01\",\"Indirizzo\":\"Viale Ippocrate\",\"Luogo\":\"Roma\"},{\"ID\":\"PV02\",\"Denominazione\":\"Punto vendita 02\",\"Indirizzo\":\"Viale Ippocrate\",\"Luogo\":\"Roma\"}]";
            // Returns null when the JSON cannot be parsed, and both null and an empty list hide
            // the list view.
            ArrayList<ClsPuntoVendita> pvList = JsonArrayToPuntiVenditaList(mFattoria.PuntiVendita);
            mPuntiVenditaListView.setVisibility(pvList != null && pvList.size() > 0 ? View.VISIBLE : View.GONE);
            if (pvList != null && pvList.size() > 0) {
                if (mPuntiVenditaTextView != null) {
                    // detail_text_format_grid takes only the colour and the heading label. The
                    // heading is shown only when there is at least one sales point.
                    mPuntiVenditaTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_text_format_grid), fontColor, getString(R.string.detail_fattoria_punti_vendita))));
                    mPuntiVenditaTextView.setVisibility(View.VISIBLE);
                }
                PuntoVenditaItemAdapter adapter = new PuntoVenditaItemAdapter(getActivity(),
                        android.R.layout.simple_list_item_1, pvList, R.layout.punto_vendita_detail_list_item);
                mPuntiVenditaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Selezionare il punto vendita
                        ClsPuntoVendita pv = (ClsPuntoVendita) parent.getItemAtPosition(position);
                        // Items without an IDPuntoVendita are ignored. Otherwise the ID becomes
                        // params[0] of a new task, and each tap replaces the stored task reference
                        // with the newest one.
                        if (pv != null && !Utility.isNullOrEmpty(pv.IDPuntoVendita)) {
                            mPuntoVenditaTask = new PuntoVenditaDetailTask(getActivity());
                            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it
                            // behind other AsyncTasks on the default serial executor.
                            mPuntoVenditaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    pv.IDPuntoVendita);
                        }
                    }
                });
                mPuntiVenditaListView.setAdapter(adapter);
            }

        }

        Gson gson = new Gson();
        ClsProdotto prodotti = new ClsProdotto();
        if (AppValues.APP_TEST_MODE)
            mFattoria.Prodotti = "{\"ProdottiDistribuzione\":[{\"famiglia\":{\"nomefamiglia\":\"frutta\",\"listaprodotti\":[{\"nomeprodotto\":\"ciliegie\",\"biologico\":\"SI\",\"dop\":\"SI\",\"caratteristiche\":[{\"caratteristica\":\"colorato\",\"biologico\":\"SI\",\"dop\":\"NO\"}]},{\"nomeprodotto\":\"susine\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[{\"caratteristica\":\"profumato\",\"biologico\":\"a volte\",\"dop\":\"NO\"}]}]}},{\"famiglia\":{\"nomefamiglia\":\"sport\",\"listaprodotti\":[{\"nomeprodotto\":\"cyclette\",\"biologico\":\"\",\"dop\":\"\",\"caratteristiche\":[{\"caratteristica\":\"di ferro\",\"biologico\":\"SI\",\"dop\":\"NO\"}]},{\"nomeprodotto\":\"computer\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[{\"caratteristica\":\"costoso\",\"biologico\":\"a volte\",\"dop\":\"NO\"}]}]}}],\"ProdottiSomministrazione\":[{\"famiglia\":{\"nomefamiglia\":\"frutta\",\"listaprodotti\":[{\"nomeprodotto\":\"ciliegie\",\"biologico\":\"SI\",\"dop\":\"SI\",\"caratteristiche\":[{\"caratteristica\":\"colorato\",\"biologico\":\"SI\",\"dop\":\"NO\"}]},{\"nomeprodotto\":\"susine\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[{\"caratteristica\":\"profumato\",\"biologico\":\"a volte\",\"dop\":\"NO\"}]}]}},{\"famiglia\":{\"nomefamiglia\":\"sport\",\"listaprodotti\":[{\"nomeprodotto\":\"cyclette\",\"biologico\":\"\",\"dop\":\"\",\"caratteristiche\":[{\"caratteristica\":\"di ferro\",\"biologico\":\"SI\",\"dop\":\"NO\"}]},{\"nomeprodotto\":\"computer\",\"biologico\":\"forse\",\"dop\":\"dipende\",\"caratteristiche\":[{\"caratteristica\":\"costoso\",\"biologico\":\"a volte\",\"dop\":\"NO\"}]}]}}]}";

        try {
            // A parse failure leaves prodotti as the empty ClsProdotto created above. A null or
            // empty Prodotti can make Gson return null, which is why the checks below test prodotti
            // for null as well.
            prodotti = gson.fromJson(mFattoria.Prodotti, ClsProdotto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mProdottiDistribuzioneListView != null) {
            // Each product list is GONE when its section is missing or empty. Its title layout is
            // only ever set VISIBLE here, so otherwise it keeps the state from the layout.
            mProdottiDistribuzioneListView.setVisibility(
                    prodotti != null && prodotti.ListaProdottiDistribuzione != null && prodotti.ListaProdottiDistribuzione.size() > 0 ? View.VISIBLE : View.GONE);

            if (prodotti != null && prodotti.ListaProdottiDistribuzione != null && prodotti.ListaProdottiDistribuzione.size() > 0) {
                if (mProdottiDistribuzioneTitleLayout != null) {
                    mProdottiDistribuzioneTitleLayout.setVisibility(View.VISIBLE);
                }
                // The distribution list is bound to item_list_prodotto through its own adapter,
                // and the other section below is handled the same way.
                ProdottoDistribuzioneItemAdapter mAdapter = new ProdottoDistribuzioneItemAdapter(getActivity(), android.R.layout.simple_list_item_1, prodotti.ListaProdottiDistribuzione, R.layout.item_list_prodotto, true);
                mProdottiDistribuzioneListView.setAdapter(mAdapter);
            }
        }
        if (mProdottiSomministrazioneListView != null) {
            mProdottiSomministrazioneListView.setVisibility(
                    prodotti != null && prodotti.ListaProdottiSomministrazione != null && prodotti.ListaProdottiSomministrazione.size() > 0 ? View.VISIBLE : View.GONE);

            if (prodotti != null && prodotti.ListaProdottiSomministrazione != null && prodotti.ListaProdottiSomministrazione.size() > 0) {
                if (mProdottiSomministrazioneTitleLayout != null) {
                    mProdottiSomministrazioneTitleLayout.setVisibility(View.VISIBLE);
                }
                ProdottoSomministrazioneItemAdapter mAdapter = new ProdottoSomministrazioneItemAdapter(getActivity(), android.R.layout.simple_list_item_1, prodotti.ListaProdottiSomministrazione, R.layout.item_list_prodotto, true);
                mProdottiSomministrazioneListView.setAdapter(mAdapter);
            }
        }

    }

    /**
     * Builds one ClsPuntoVendita from the ID, Denominazione, Indirizzo and Luogo keys of each
     * object. Any failure, such as a missing key in one element or a null input, returns null for
     * the whole list rather than a partial list.
     */
    private ArrayList<ClsPuntoVendita> JsonArrayToPuntiVenditaList(String jsonArray) {
        ArrayList<ClsPuntoVendita> result = null;
        try {
            JSONArray json = new JSONArray(jsonArray);
            result = new ArrayList<ClsPuntoVendita>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);

                ClsPuntoVendita pv = new ClsPuntoVendita(item.getString("ID"), item.getString("Denominazione"), item.getString("Indirizzo"), item.getString("Luogo"));

                result.add(pv);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Collects only the Indirizzo value of each array element, with the same rule as above: any
     * parse failure returns null.
     */
    private ArrayList<String> JsonArrayToList(String jsonArray) {
        ArrayList<String> result = null;
        try {
            JSONArray json = new JSONArray(jsonArray);
            result = new ArrayList<String>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);

                result.add(item.getString("Indirizzo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Shows a warning dialog with the given message and a single OK button that dismisses it. The
     * sales-point task uses it to report failures.
     */
    private void AlertDialog(String message) {
        new AlertDialogWrapper.Builder(getActivity()).setTitle(R.string.alert_warning).setMessage(message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Non-static inner task, so it reads and writes the fragment's mNetwork and mPuntoVenditaTask
     * and uses its isAdded state to decide whether to touch the UI.
     */
    private class PuntoVenditaDetailTask extends AsyncTask<String, Void, ClsPuntoVendita> {

        private MaterialDialog mMaterialDialog;
        /**
         * The activity captured at click time. It builds the progress dialog and the BLL instance.
         */
        private Context mContext;

        public PuntoVenditaDetailTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {

            // The dialog is built only while the fragment is attached. When it is not,
            // mMaterialDialog stays null and the later dismiss calls skip it.
            if (FattoriaDetailFragment.this.isAdded()) {
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_punto_vendita))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // cancel(true) interrupts the background work, and AsyncTask then
                                // calls onCancelled instead of onPostExecute, which dismisses the
                                // dialog.
                                if (mPuntoVenditaTask != null)
                                    mPuntoVenditaTask.cancel(true);
                            }
                        }).show();

                if (mMaterialDialog != null)
                    mMaterialDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected ClsPuntoVendita doInBackground(String... params) {
            // Reset at the start of each run, so that an earlier offline result does not change
            // the alert shown for this one.
            mNetwork = true;
            final BLL bll = new BLL(mContext, false);

            // Offline returns null with mNetwork false, which leads onPostExecute to the
            // network_offline alert.
            if (!bll.isOnline()) {
                mNetwork = false;
                return null;
            }
            ClsPuntoVendita result = null;
            try {
                // An exception returns null while mNetwork stays true, which leads to the
                // service_unavailable alert. A null result from the call does the same.
                result = bll.GetDettaglioPuntoVendita(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(ClsPuntoVendita result) {
            // Cleared first, so that a later dialog cancel does not reach a task that has already
            // finished.
            mPuntoVenditaTask = null;

            if (FattoriaDetailFragment.this.isAdded()) {
                if (result != null) {

                    // Requires a fragment tagged "detail_fattoria_fragment_tag" in the activity's
                    // manager. Its container id is used to place the new fragment with slide
                    // animations.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_in_right, R.anim.slide_out_right);
                    ft.replace(fm.findFragmentByTag("detail_fattoria_fragment_tag").getId(),
                            PuntoVenditaDetailFragment.newInstance(result), "detail_punto_vendita_fragment_tag");
                    // Adding the transaction to the back stack makes the back key return to this
                    // detail screen.
                    ft.addToBackStack(null);
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state, at the cost of losing the transaction if that state is
                    // restored.
                    ft.commitAllowingStateLoss();
                } else if (!mNetwork) {
                    AlertDialog(getString(R.string.network_offline));
                } else {
                    AlertDialog(getString(R.string.service_unavailable));
                }

                // The progress dialog is dismissed only after the navigation or the alert has
                // started, and only while the fragment is still attached.
                if (mMaterialDialog != null)
                    mMaterialDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // Cleared as well on cancellation, so that the dialog's cancel listener finds no task
            // to cancel again.
            mPuntoVenditaTask = null;
            if (FattoriaDetailFragment.this.isAdded()) {
                if (mMaterialDialog != null)
                    mMaterialDialog.dismiss();
            }
        }
    }
}
