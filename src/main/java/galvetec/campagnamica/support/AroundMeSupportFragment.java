/*
 * Shows a Google map centred on the device's position and fills it with markers for the businesses
 * that BLL.GetAroundMeList returns within a search distance chosen on a three-step seek bar. Once
 * the map is ready, setUpMap starts location updates and zooms to the first known position. The
 * end of that first camera animation starts LoadMarkerTask, whose result replaces mListaAziende
 * and is drawn by addItemsToMap. Tapping a marker's info window runs DetailAziendaTask for that
 * business and opens AziendaDetailActivity with the fetched object, while the options menu can
 * hand the list and position to ARView. Both tasks share mNetwork to tell an offline failure from
 * a service failure, and each clears its own field when it ends so its progress dialog cancels
 * only a running task.
 */
package galvetec.campagnamica.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import galvetec.be.ClsAzienda;
import galvetec.be.Const;
import galvetec.be.Enumer;
import galvetec.bll.BLL;
import galvetec.campagnamica.AziendaDetailActivity;
import galvetec.campagnamica.R;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dradaren.ARView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class AroundMeSupportFragment extends Fragment implements OnMapReadyCallback {


    private LocationManager locationManager;
    private LocationListener locationListener;
    private Location myLocation;
    /**
     * Starts at (0,0) rather than null and is only ever replaced by a new LatLng, so the zoom and
     * the marker search always get a point, even before a fix arrives.
     */
    private LatLng myLocationLatLng = new LatLng(0, 0);
    private GoogleMap mMap;
    private SeekBar mSeekBar;
    private TextView mSeekTextView;
    private SupportMapFragment mapFragment;
    private ArrayList<ClsAzienda> mListaAziende;
    private LoadMarkerTask mMarkerTask;
    private DetailAziendaTask mDetailTask;
    /**
     * Holds one of Const.SHORT_DISTANCE, MEDIUM_DISTANCE or FAR_DISTANCE, since only these are
     * assigned. It picks the zoom level, fills the progress dialog text and is sent as the search
     * radius.
     */
    private String mSearchDistance;
    /**
     * Set once a location update has zoomed the map, so later updates only move the own-position
     * marker.
     */
    private boolean firstZoom = false;
    private Marker myPositionMarker;
    /**
     * Lets only the first finished camera animation load markers; later loads come from seek bar
     * changes.
     */
    private boolean mTaskLaunched = false;
    /**
     * Keyed by each business's index in mListaAziende, so an info-window click can find the
     * business behind a marker.
     */
    private HashMap<Integer, Marker> visibleMarkers = new HashMap<Integer, Marker>();
    /**
     * Written by whichever task runs. Each task sets it true at the start and false when BLL
     * reports no connection, and onPostExecute reads it to choose between the offline and the
     * service-unavailable message.
     */
    private boolean mNetwork = true;

    public AroundMeSupportFragment() {
        // Required empty public constructor
    }

    /**
     * setHasOptionsMenu is needed for onCreateOptionsMenu to run, so this factory, not the bare
     * constructor, gives the fragment its AR menu item.
     */
    public static AroundMeSupportFragment newInstance() {
        AroundMeSupportFragment fragment = new AroundMeSupportFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSearchDistance = Const.SHORT_DISTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Verificare il funzionamento se viene cambiato il layout
        FragmentManager fm = getChildFragmentManager();
        // On a recreated fragment the child manager may already hold the map fragment in R.id.map,
        // so a new one is added only when none is found.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_around_me, container, false);
        mSeekBar = (SeekBar) v.findViewById(R.id.seekBar);
        mSeekTextView = (TextView) v.findViewById(R.id.textView_seek_value);
        setUpSeekBar();
        // On first creation mapFragment is still null here, because onActivityCreated runs after
        // onCreateView; the call in onResume then requests the map.
        setUpMapIfNeeded();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getMapAsync is requested only while mMap is null, so resuming keeps the map already set
        // up.
        setUpMapIfNeeded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // A recreated view gets a new map, so it is requested again once the map fragment is
        // found anew in onActivityCreated.
        mMap = null;
        mapFragment = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
        // The seek bar is switched on only after setUpMap has run with a live map.
        if (mSeekBar != null) {
            mSeekBar.setEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The AR item exists only on devices that report a camera.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            inflater.inflate(R.menu.around_me, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_ar:

                // If BLL reports the camera as busy, a warning is shown and the item is consumed
                // without opening the AR view.
                if (BLL.isCameraUsebyApp()) {
                    AlertDialog(getString(R.string.camera_connection_error));
                    return true;
                }
                // ARView starts only with a non-empty list; myLocation is passed as it is and may
                // be null if no fix has arrived.
                if (mListaAziende != null && mListaAziende.size() > 0) {
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("around_me_lista_aziende_bundle_key", mListaAziende);
                    bundle.putParcelable("around_me_location_bundle_key", myLocation);
                    i.putExtras(bundle);
                    i.setClass(getActivity(), ARView.class);
                    startActivity(i);

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUpMapIfNeeded() {

        if (mMap == null) {
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * Runs from onMapReady. centerMap first shows Const.ROMA at a wide zoom, and then the location
     * sources are set up so the view can move to the user.
     */
    private void setUpMap() {
        centerMap();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The prompt appears only when the GPS provider is off; setup carries on either way, and
        // the network provider still supplies fixes.
        isGPSEnable(locationManager);

        PackageManager pm = getActivity().getPackageManager();
        String provider = null;
        // The GPS provider is used only on devices with GPS hardware. Otherwise provider stays
        // null and both the GPS last-known lookup and the GPS update request are skipped.
        if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            provider = LocationManager.GPS_PROVIDER;
        }

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // This is a reference comparison, so any new Location object passes. The first
                // update that finds a map zooms to it, which also starts the first marker load
                // through cameraAnimation.
                if (location != myLocation) {
                    if (!firstZoom) {
                        // Zoom sulla mia posizione (una volta sola)
                        if (mMap != null) {
                            zoomMyLocation(new LatLng(location.getLatitude(), location.getLongitude()), mMap);
                            firstZoom = true;
                        }

                    }
                }
                // Every update, the first included, stores the new position and moves the
                // own-position marker to it.
                myLocation = location;
                myLocationLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                markMyLocation(myLocationLatLng, mMap);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location locationGps = (provider != null) ? locationManager.getLastKnownLocation(provider) : null;

        if (provider != null) {
            // Both providers feed the same listener, with no minimum interval and a minimum move
            // of 500 metres between updates.
            locationManager.requestLocationUpdates(provider, 0, 500, locationListener);
        }
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 500, locationListener);

        // A fix that the listener has already stored is kept. Otherwise the last network fix is
        // preferred over the last GPS fix, and with neither the map waits for the first update.
        if (myLocation == null)
            myLocation = locationNetwork;
        if (myLocation == null)
            myLocation = locationGps;

        if (myLocation != null) {
            myLocationLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

            if (mMap != null) {
                zoomMyLocation(myLocationLatLng, mMap);
            }
        }
    }


    /**
     * Places the own-position marker, jumps to the zoom for the current distance read from
     * dimension resources, then animates to the point; the end of the animation runs
     * cameraAnimation. If mSearchDistance matched none of the three constants, the zoom would stay
     * unchanged.
     */
    private void zoomMyLocation(LatLng latLng, GoogleMap map) {
        markMyLocation(latLng, map);

        CameraUpdate center = CameraUpdateFactory.newLatLng(latLng);
        TypedValue outValue = new TypedValue();
        if (mSearchDistance.equals(Const.SHORT_DISTANCE)) {
            getResources().getValue(R.dimen.zoom_intorno_a_me_short, outValue, true);
            map.moveCamera(CameraUpdateFactory.zoomTo(outValue.getFloat()));
        } else if (mSearchDistance.equals(Const.MEDIUM_DISTANCE)) {
            getResources().getValue(R.dimen.zoom_intorno_a_me_medium, outValue, true);
            map.moveCamera(CameraUpdateFactory.zoomTo(outValue.getFloat()));
        } else if (mSearchDistance.equals(Const.FAR_DISTANCE)) {
            getResources().getValue(R.dimen.zoom_intorno_a_me_far, outValue, true);
            map.moveCamera(CameraUpdateFactory.zoomTo(outValue.getFloat()));
        }

        // onCancel does nothing, so an interrupted first animation starts no load; the next
        // animation that finishes does.
        map.animateCamera(center, cameraAnimation);
    }

    public GoogleMap.CancelableCallback cameraAnimation = new GoogleMap.CancelableCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {
            // Runs on the thread pool executor, so this first load runs alongside other AsyncTasks
            // instead of queuing behind them.
            if (!mTaskLaunched) {
                mMarkerTask = new LoadMarkerTask(getActivity());
                mMarkerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myLocationLatLng);
                mTaskLaunched = true;
            }
        }
    };

    /**
     * Keeps a single own-position marker by removing the previous one before adding the new one;
     * both branches add the same options.
     */
    private void markMyLocation(LatLng latLng, GoogleMap map) {
        if (myPositionMarker != null) {
            myPositionMarker.remove();
            myPositionMarker = map.addMarker(new MarkerOptions().position(latLng)
                    .title(getResources().getString(R.string.my_position))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_marker_my)));
        } else {
            myPositionMarker = map.addMarker(new MarkerOptions().position(latLng)
                    .title(getResources().getString(R.string.my_position))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_marker_my)));
        }
    }

    /**
     * Shows Const.ROMA. The zoom is first raised to Const.ZOOM_FAR only when the camera is further
     * out than that, so a closer camera keeps its zoom.
     */
    private void centerMap() {
        if (mMap != null) {
            CameraUpdate center = CameraUpdateFactory.newLatLng(Const.ROMA);
            if (mMap.getCameraPosition().zoom < Const.ZOOM_FAR) {
                // zoom automatico quando la mappa si apre
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(Const.ZOOM_FAR);
                mMap.moveCamera(zoom);
            }
            mMap.animateCamera(center);
        }
    }

    /**
     * Redraws everything from mListaAziende. clear() also takes the own-position marker off the
     * map, and the zoomMyLocation call at the end puts it back. The info-window listener is
     * registered again on every redraw.
     */
    private void addItemsToMap() {
        if (mMap != null) {
            mMap.clear();
            visibleMarkers.clear();
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The own-position marker is recognised by its title and opens nothing.
                    if (marker.getTitle().equals(getString(R.string.my_position))) {
                        return;
                    }
                    try {
                        // The key that maps to this marker is the business index stored below; it
                        // is parsed back to an int to pick the business. Any exception here is
                        // printed, and the click then does nothing.
                        String keyString = BLL.getKeysFromValue(visibleMarkers, marker).get(0).toString();
                        if (BLL.tryParseInt(keyString)) {
                            int index = Integer.parseInt(keyString);
                            ClsAzienda currentAzienda = mListaAziende.get(index);
                            // DetailAziendaTask
                            mDetailTask = new DetailAziendaTask(getActivity());
                            // Type and id are passed in this order and arrive as params[0] and
                            // params[1] in DetailAziendaTask.
                            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentAzienda.TipoAzienda, currentAzienda.IDAzienda);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // add markers from the list to the map
            for (ClsAzienda a : mListaAziende) {
                // indexOf returns the first element equal to a. For [A, B, A2] with A2 equal to A,
                // the third element looks up key 0, finds it present and gets no marker of its
                // own.
                if (!visibleMarkers.containsKey(mListaAziende.indexOf(a))) {
                    visibleMarkers.put(mListaAziende.indexOf(a), mMap.addMarker(getMarkerForItem(a)));
                }
            }

            //zoom sul marker
            if (myLocationLatLng != null && mMap != null) {
                // Zooms for the current distance, so a wider search also zooms out. Because
                // mTaskLaunched is already set, this animation's end starts no new load.
                zoomMyLocation(myLocationLatLng, mMap);
            }
        }
    }

    /**
     * Coordinates arrive as text that may use a comma as the decimal separator; "45,07" becomes
     * "45.07" before parsing. The name goes through Html.fromHtml so that any markup shows as
     * plain text, and the snippet joins Indirizzo and Luogo with a comma.
     */
    private MarkerOptions getMarkerForItem(ClsAzienda a) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(
                        BLL.TryParseDouble(a.Lat.replace(',', '.')),
                        BLL.TryParseDouble(a.Long.replace(',', '.'))))
                .title(Html.fromHtml(a.Denominazione).toString())
                .snippet(String.format("%s, %s", a.Indirizzo, a.Luogo)).icon(
                        getMarkerIcon(
                                a.TipoAzienda));

        return markerOptions;
    }

    /**
     * tipoAzienda is read as an ordinal of Enumer.Tipo_Risultati. A value outside its range
     * throws, and a constant not listed here returns null.
     */
    private BitmapDescriptor getMarkerIcon(int tipoAzienda) {
        BitmapDescriptor bitmapDescriptor = null;
        switch (Enumer.Tipo_Risultati.values()[tipoAzienda]) {
            case MERCATI:
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_mercati);
                break;
            case RISTORANTI:
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_ristoranti);
                break;
            case FATTORIE:
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_fattorie);
                break;
            case BOTTEGHE:
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_botteghe);
                break;
            case AGRITURISMI:
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_agriturismi);
                break;
        }
        return bitmapDescriptor;
    }

    /**
     * Checks only the GPS provider. The dialog is not cancelable, so it closes only through a
     * button; the positive one opens the system location settings. The seek bar also calls this
     * when no fix exists yet.
     */
    public void isGPSEnable(LocationManager locationManager) {
        // if there is locationManger, check if the GPS is enable, if not, ask the User to enable it.
        if (locationManager != null) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getActivity());
                builder.setMessage(getString(R.string.gps_prompt_activate))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                getActivity().startActivity(intent);
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Progress maps to three bands: below 33 is short, between 33 and 66 is medium, above 66 is
     * far. Exactly 33 or 66 falls in no band and leaves the label and the distance unchanged. The
     * first block sets the label from the layout's starting progress.
     */
    private void setUpSeekBar() {
        if (mSeekBar != null) {
            if (mSeekTextView != null) {
                if (mSeekBar.getProgress() < 33) {
                    mSeekTextView.setText(String.format("%s km", Const.SHORT_DISTANCE));
                }

                if (mSeekBar.getProgress() > 33 && mSeekBar.getProgress() < 66) {
                    mSeekTextView.setText(String.format("%s km", Const.MEDIUM_DISTANCE));
                }

                if (mSeekBar.getProgress() > 66) {
                    mSeekTextView.setText(String.format("%s km", Const.FAR_DISTANCE));
                }
            }

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // savedSearchDistance holds the distance from before the touch, so a release
                    // inside the same band triggers no reload.
                    String savedSearchDistance = mSearchDistance;
                    // Example: a drag released at 70 has already been snapped to 100 by
                    // onProgressChanged, so the band is far; if the distance was medium before the
                    // touch, a new search runs.
                    if (seekBar.getProgress() < 33) {
                        mSearchDistance = Const.SHORT_DISTANCE;
                    }

                    if (seekBar.getProgress() > 33 && seekBar.getProgress() < 66) {
                        mSearchDistance = Const.MEDIUM_DISTANCE;
                    }

                    if (seekBar.getProgress() > 66) {
                        mSearchDistance = Const.FAR_DISTANCE;
                    }

                    if (!savedSearchDistance.equals(mSearchDistance)) {
                        // With no stored fix, no search starts; the GPS prompt is offered again
                        // instead, and it shows only if GPS is off.
                        if (myLocation != null) {
                            // LoadMarkerTask
                            mMarkerTask = new LoadMarkerTask(getActivity());
                            // Uses plain execute, so this load runs on AsyncTask's serial
                            // executor, unlike the first load.
                            mMarkerTask.execute(myLocationLatLng);
                        } else {
                            isGPSEnable(locationManager);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mSeekTextView != null) {
                        if (progress < 33) {
                            // setProgress snaps the thumb to 0, 50 or 100. The nested callback
                            // sees the snapped value, which lies in the same band, and setting an
                            // unchanged progress fires no further callback, so the recursion stops
                            // after one level.
                            seekBar.setProgress(0);
                            mSeekTextView.setText(String.format("%s km", Const.SHORT_DISTANCE));
                        }

                        if (progress > 33 && progress < 66) {
                            seekBar.setProgress(50);
                            mSeekTextView.setText(String.format("%s km", Const.MEDIUM_DISTANCE));
                        }

                        if (progress > 66) {
                            seekBar.setProgress(100);
                            mSeekTextView.setText(String.format("%s km", Const.FAR_DISTANCE));
                        }
                    }
                }
            });
        }
    }

    /**
     * One-button warning used for the camera, empty-result, offline and service-unavailable
     * messages.
     */
    private void AlertDialog(String message) {
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle(R.string.alert_warning)
                .setMessage(message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // inner private class
    private class LoadMarkerTask extends AsyncTask<LatLng, Void, ArrayList<ClsAzienda>> {

        private Context mContext;
        private MaterialDialog mMaterialDialog;

        /**
         * Searches around the given point. It shows a progress dialog, queries BLL on a background
         * thread and, when the query finds businesses, replaces mListaAziende and redraws the map.
         */
        public LoadMarkerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built only while the fragment is attached; otherwise mMaterialDialog
            // stays null and the later dismiss is skipped.
            if (isAdded()) {
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(String.format(mContext.getString(R.string.search_around_me_in_progress), mSearchDistance))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Backing out of the dialog cancels the task held in mMarkerTask
                                // with interruption; AsyncTask then calls onCancelled instead of
                                // onPostExecute.
                                if (mMarkerTask != null) {
                                    mMarkerTask.cancel(true);
                                }
                            }
                        })
                        .show();

                if (mMaterialDialog != null) {
                    // An outside tap cannot cancel the search, while the back key still can.
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                }
            }
        }

        @Override
        protected ArrayList<ClsAzienda> doInBackground(LatLng... params) {
            // Reset on every run so that an earlier offline result does not carry over.
            mNetwork = true;
            ArrayList<ClsAzienda> arrayList = null;
            if (isAdded()) {
                try {
                    BLL BizLogic = new BLL(mContext, false);
                    if (BizLogic.isOnline()) {
                        // The point is sent as decimal strings built by Double.toString, and the
                        // radius is the current mSearchDistance. An exception leaves the result
                        // null, which is then reported as service unavailable.
                        arrayList = BizLogic.GetAroundMeList(Double.toString(params[0].latitude), Double.toString(params[0].longitude), mSearchDistance, 0);
                    } else {
                        mNetwork = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ClsAzienda> result) {
            // Cleared first, so the dialog's cancel listener cannot reach a task that has already
            // finished.
            mMarkerTask = null;
            if (isAdded()) {
                // Three outcomes: a non-empty list is drawn; an empty one gives the no-results
                // dialog; null gives the offline message when the connection check failed and
                // service unavailable otherwise.
                if (result != null) {
                    if (result.size() > 0) {
                        mListaAziende = result;
                        addItemsToMap();
                    } else {
                        AlertDialog(getString(R.string.no_results));
                    }
                } else {
                    if (!mNetwork) {
                        AlertDialog(getString(R.string.network_offline));
                    } else {
                        AlertDialog(getString(R.string.service_unavailable));
                    }
                }


                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Reached after cancel(true). The list and the markers from the previous search stay
            // as they were.
            mMarkerTask = null;
            if (isAdded()) {

                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }
    }

    /**
     * Fetches one business's full record. params[0] is its type ordinal in Enumer.Tipo_Risultati
     * and params[1] is its IDAzienda, and a non-null result opens AziendaDetailActivity.
     */
    private class DetailAziendaTask extends AsyncTask<Integer, Void, Object> {

        private Context mContext;
        private MaterialDialog mMaterialDialog;

        public DetailAziendaTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            if (isAdded()) {
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_azienda_detail))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Same pattern as the search dialog: backing out cancels the
                                // current detail task, and onCancelled then dismisses the dialog.
                                if (mDetailTask != null) {
                                    mDetailTask.cancel(true);
                                }
                            }
                        })
                        .show();

                if (mMaterialDialog != null) {
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                }
            }
        }

        @Override
        protected Object doInBackground(Integer... params) {
            mNetwork = true;
            Object Azienda = null;
            BLL BizLogic = new BLL(mContext, false);
            if (BizLogic.isOnline()) {
                try {
                    // The type ordinal picks which BLL detail method runs, and each method gets
                    // both type and id. An ordinal outside the enum throws, is caught, and leaves
                    // the result null.
                    switch (Enumer.Tipo_Risultati.values()[params[0]]) {
                        case MERCATI:
                            Azienda = BizLogic.GetDettaglioMercato(params[0], params[1]);
                            break;
                        case RISTORANTI:
                            Azienda = BizLogic.GetDettaglioRistorante(params[0], params[1]);
                            break;
                        case FATTORIE:
                            Azienda = BizLogic.GetDettaglioFattoria(params[0], params[1]);
                            break;
                        case BOTTEGHE:
                            Azienda = BizLogic.GetDettaglioBottega(params[0], params[1]);
                            break;
                        case AGRITURISMI:
                            Azienda = BizLogic.GetDettaglioAgriturismo(params[0], params[1]);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mNetwork = false;
            }
            return Azienda;
        }

        @Override
        protected void onPostExecute(Object result) {
            mDetailTask = null;
            if (isAdded()) {
                if (result != null) {
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    // Every detail object must implement Parcelable, or this cast throws on the
                    // main thread.
                    bundle.putParcelable("dettaglio_azienda_bundle_key", (Parcelable) result);
                    i.putExtras(bundle);
                    i.setClass(getActivity(), AziendaDetailActivity.class);
                    startActivity(i);
                } else {
                    if (!mNetwork) {
                        AlertDialog(getString(R.string.network_offline));
                    } else {
                        AlertDialog(getString(R.string.service_unavailable));
                    }
                }
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Clearing the field mirrors onPostExecute; a cancelled lookup opens nothing.
            mDetailTask = null;
            if (isAdded()) {
                // when the task is cancelled
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }
    }
}
