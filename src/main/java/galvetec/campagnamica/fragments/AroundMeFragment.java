/*
 * Shows a map of nearby businesses around the user's position and opens a business's details when
 * its marker's info window is tapped. Once the map is ready, setUpMap asks for location permission
 * and GPS and registers location updates. The first fix zooms the camera, and when that animation
 * ends cameraAnimation starts LoadMarkerTask, whose results fill mListaAziende and become markers
 * through addItemsToMap. A three-step seek bar sets mSearchDistance, which drives both the zoom
 * level and the search radius, and reruns the search when its band changes. Marker taps find the
 * list index in visibleMarkers and run DetailAziendaTask, which starts AziendaDetailActivity.
 */
package galvetec.campagnamica.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.PermissionChecker;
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
import galvetec.campagnamica.MainActivity;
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

/**
 * Location calls in setUpMap are made only after the runtime permission check passes, or on
 * releases before M, where permissions are granted at install time.
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
public class AroundMeFragment extends Fragment implements OnMapReadyCallback {
    // The same code is sent with requestPermissions and matched in onRequestPermissionsResult, so
    // both sides must keep using this constant.
    public static final int LOCATION_REQUEST_CODE = 1001;
    // Holds the last non-empty search result. Marker keys in visibleMarkers are indices into this
    // list, so it must stay the list the markers were built from.
    private ArrayList<ClsAzienda> mListaAziende;
    private OnFragmentInteractionListener mListener;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private static final String ARG_SECTION_NUMBER = "section_number";
    // Latest known fix, either from the listener or from a cached last-known location; it stays
    // null until one of them supplies a value.
    private Location myLocation;
    Location lastKnownLocation;
    // Starts at (0,0) instead of null, so a search launched before any fix would be centred on
    // that point.
    private LatLng myLocationLatLng = new LatLng(0, 0);
    // Becomes true after the first listener fix has zoomed the camera; later fixes only move the
    // own-position marker.
    private boolean firstZoom = false;
    private Marker myPositionMarker;
    private LocationManager locationManager;
    private LocationListener locationListener;
    // Makes cameraAnimation start the automatic search only once per fragment instance; later
    // searches come from the seek bar.
    private boolean mTaskLaunched = false;
    private int mSectionNumber;
    // One of the Const SHORT, MEDIUM or FAR distance strings; it is shown as "%s km", picks the
    // zoom dimen and is sent as the search radius.
    private String mSearchDistance;
    private DetailAziendaTask mDetailTask;
    private LoadMarkerTask mMarkerTask;
    // Map from list index to the marker drawn for that entry; it is cleared together with the map
    // in addItemsToMap.
    private HashMap<Integer, Marker> visibleMarkers = new HashMap<>();
    private SeekBar mSeekBar;
    private TextView mSeekTextView;
    // Written by doInBackground of either task and read in its onPostExecute, so a null result can
    // report "offline" or "service unavailable".
    private boolean mNetwork = true;

    public AroundMeFragment() {
    }

    // The section number stored here is read back unguarded in onAttach(Activity), so instances
    // must come from this factory. setHasOptionsMenu is needed for onCreateOptionsMenu to be
    // called.
    public static AroundMeFragment newInstance(int sectionNumber) {
        AroundMeFragment fragment = new AroundMeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default band before the seek bar is touched; zoomMyLocation and the first search both
        // use it.
        mSearchDistance = Const.SHORT_DISTANCE;

        if (getArguments() != null) {
            mSectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child manager still holds the earlier map fragment, so a new one is
        // created only when none is found. The commit is asynchronous.
        FragmentManager fm = getChildFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_around_me, container, false);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        mSeekTextView = (TextView) rootView.findViewById(R.id.textView_seek_value);
        setUpSeekBar();
        // This usually does nothing, because mapFragment is assigned only in onActivityCreated,
        // which runs after onCreateView; the call in onResume is where the map is normally
        // requested.
        setUpMapIfNeeded();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the map only while mMap is still null; once onMapReady has stored it, later
        // resumes skip the request.
        setUpMapIfNeeded();
    }

    // Forwards the URI to the host, and does nothing once onDetach has cleared the listener.
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onAroundMeFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Adds nothing beyond the superclass; wiring to the host happens in onAttach(Activity).
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity = (Activity) context;

        }
    }

    // The host must be a MainActivity, which is told the attached section number, and it must
    // implement OnFragmentInteractionListener, or attaching fails with ClassCastException.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location updates stop with the view whatever the provider state, and also once the
        // fragment is no longer added. removeUpdates needs no permission.
        if (locationManager != null && locationListener != null)
            locationManager.removeUpdates(locationListener);
        // While still added and with the network provider on, the permission check from setUpMap
        // is repeated. On M and later with neither location permission, it prompts or requests
        // again; otherwise updates are removed a second time.
        if (isAdded()) {
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (locationManager != null && locationListener != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Both rationale calls return false when the user was never asked or chose
                        // not to be asked again, and in that case an explanatory dialog comes
                        // first. After a plain denial the request goes out directly.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                                && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(getActivity());
                            alertDialogBuilder
                                    .setMessage(getString(R.string.gps_prompt_activate))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.gps_enable),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
                                                }
                                            });
                            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                            alertDialogBuilder.show();

                        } else {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
                        }
                    } else {
                        // Also stopped above, whatever the provider state.
                        locationManager.removeUpdates(locationListener);
                    }
                }
            }
        }
    }
    // The seek bar is enabled only here, once a map exists for its searches to draw on.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
        if (mSeekBar!=null) {
            mSeekBar.setEnabled(true);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The only item in this menu opens the camera-based AR view, so the menu is inflated only
        // on devices that report a camera.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            inflater.inflate(R.menu.around_me, menu);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. COARSE is requested first, so it is the coarse grant
        // that reruns setUpMap, which then registers location updates.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpMap();
        }
    }

    // The AR item shows an error when the camera is busy, and otherwise opens ARView only with a
    // non-empty result list, passing the list and myLocation (possibly null). It returns true in
    // every branch, so the item is consumed even when nothing starts.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_ar:
                if (BLL.isCameraUsebyApp()) {
                    AlertDialog(getString(R.string.camera_connection_error));
                } else {
                    if (mListaAziende != null && mListaAziende.size() > 0) {
                        Intent mIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("around_me_lista_aziende_bundle_key", mListaAziende);
                        bundle.putParcelable("around_me_location_bundle_key", myLocation);
                        mIntent.putExtras(bundle);
                        mIntent.setClass(getActivity(), ARView.class);
                        startActivity(mIntent);
                    }
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    // The map is first centred on the default city, then GPS is checked. GPS is chosen as a
    // provider only if the hardware has it. If permission is missing, nothing is registered here,
    // and a later grant reaches setUpMap again through onRequestPermissionsResult.
    private void setUpMap() {
        centerMap();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        isGPSEnable(locationManager);
        String provider = null;
        Location gpsLocation = null;
        PackageManager pm = getActivity().getPackageManager();
        if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onLocationChanged(final Location location) {
                // Only the first fix that differs from the stored one zooms the camera; that
                // zoom's animation is what triggers the first search through cameraAnimation.
                if (location != myLocation && !firstZoom && mMap != null) {
                    zoomMyLocation(new LatLng(location.getLatitude(), location.getLongitude()), mMap);
                    firstZoom = true;
                }
                myLocation = location;
                myLocationLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                markMyLocation(myLocationLatLng, mMap);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(getString(R.string.gps_prompt_activate))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.gps_enable),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
                                    }
                                });
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alertDialogBuilder.show();

            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
            }
        } else {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (provider != null) {
                gpsLocation = locationManager.getLastKnownLocation(provider);
            }
            if (provider != null) {
                // Updates arrive with no minimum interval, but only after moving at least 500
                // metres.
                locationManager.requestLocationUpdates(provider, 0, 500, locationListener);
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 500, locationListener);
            // Keep the current fix, otherwise fall back to the network fix, then to the GPS fix
            if (myLocation == null) {
                myLocation = lastKnownLocation;
            }
            // If the network cache is empty, the cached GPS fix is used; if both are null, the
            // listener's first update does the zoom instead.
            if (myLocation == null) {
                myLocation = gpsLocation;
            }
            if (myLocation != null) {
                myLocationLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                if (mMap != null) {
                    zoomMyLocation(myLocationLatLng, mMap);
                }
            }
        }
    }

    // The own marker is placed first, then the zoom level is read as a float from the dimen for
    // the current band. If mSearchDistance matches no band, the zoom is left unchanged. The final
    // animated move to the centre reports to cameraAnimation when it finishes.
    private void zoomMyLocation(LatLng destino, GoogleMap map) {
        if (!isAdded()) return;

        markMyLocation(destino, map);
        CameraUpdate center = CameraUpdateFactory.newLatLng(destino);
        TypedValue zoom = new TypedValue();
        if (mSearchDistance.equals(Const.SHORT_DISTANCE)) {
            getResources().getValue(R.dimen.zoom_intorno_a_me_short, zoom, true);
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom.getFloat()));
        } else if (mSearchDistance.equals(Const.MEDIUM_DISTANCE)) {
            getResources().getValue(R.dimen.zoom_intorno_a_me_medium, zoom, true);
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom.getFloat()));
        } else if (mSearchDistance.equals(Const.FAR_DISTANCE)) {
            getResources().getValue(R.dimen.zoom_intorno_a_me_far, zoom, true);
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom.getFloat()));
        }
        map.animateCamera(center, cameraAnimation);
    }
    // Any earlier own-position marker is removed before a new one is added, so at most one is on
    // the map.
    private void markMyLocation(LatLng destino, GoogleMap map){
        if (!isAdded()) return;

        if (myPositionMarker != null){
            myPositionMarker.remove();
            myPositionMarker = map.addMarker(new MarkerOptions().position(destino).title(getResources().getString(R.string.my_position)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_my)));
        }
        else {
            myPositionMarker = map.addMarker(new MarkerOptions().position(destino).title(getResources().getString(R.string.my_position)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_my)));
        }
    }

    // onFinish runs after every zoomMyLocation animation, including the one at the end of
    // addItemsToMap, but only the first one starts a search. If that first animation is cancelled,
    // no search starts until a later animation completes.
    public GoogleMap.CancelableCallback cameraAnimation = new GoogleMap.CancelableCallback() {
        @Override
        public void onFinish() {
            if (!mTaskLaunched) {
                mMarkerTask = new LoadMarkerTask(getActivity());
                mMarkerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myLocationLatLng);
                mTaskLaunched = true;
            }

        }

        @Override
        public void onCancel() {
        }
    };

    // Moves the camera to the fixed default centre. If the camera is zoomed out past ZOOM_FAR, it
    // first jumps in to that level; a closer zoom is kept.
    private void centerMap() {
        if (mMap != null) {

            CameraUpdate center = CameraUpdateFactory.newLatLng(Const.ROMA);
            if (mMap.getCameraPosition().zoom < Const.ZOOM_FAR) {
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(Const.ZOOM_FAR);
                mMap.moveCamera(zoom);
            }
            mMap.animateCamera(center);

        }
    }

    private void addItemsToMap() {
        if (mMap != null) {
            // clear() also removes the own-position marker; the zoomMyLocation call at the end
            // draws it again.
            mMap.clear();
            visibleMarkers.clear();
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The own-position marker is told apart only by its title matching the
                    // my_position string.
                    if (marker.getTitle().equals(getString(R.string.my_position))) return;
                    try {
                        // The key found for the tapped marker is the list index it was stored
                        // under. That index selects the entity whose type and ID go to
                        // DetailAziendaTask; any failure during the lookup is printed and the tap
                        // is ignored.
                        String markerKey = BLL.getKeysFromValue(visibleMarkers, marker).get(0).toString();
                        if(BLL.tryParseInt(markerKey)) {
                            int key = Integer.parseInt(markerKey);
                            ClsAzienda entity = mListaAziende.get(key);
                            mDetailTask = new DetailAziendaTask(getActivity());
                            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity.TipoAzienda, entity.IDAzienda);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            for (ClsAzienda entity : mListaAziende) {
                // indexOf returns the first matching position, so when two entries compare equal
                // only the first gets a marker.
                if (!visibleMarkers.containsKey(mListaAziende.indexOf(entity))) {
                    visibleMarkers.put(mListaAziende.indexOf(entity), mMap.addMarker(getMarkerForItem(entity)));
                }
            }
            if (myLocationLatLng!=null && mMap != null) {
                zoomMyLocation(myLocationLatLng,mMap);
            }
        }
    }

    // Coordinates arrive as strings that may use a decimal comma, for example "41,9" becomes
    // "41.9" before parsing. HTML is stripped from the name for the title, and the snippet reads
    // "Indirizzo, Luogo".
    private MarkerOptions getMarkerForItem(ClsAzienda azienda) {

        return new MarkerOptions().position(new LatLng(BLL.TryParseDouble(azienda.Lat.replace(',', '.')), BLL.TryParseDouble(azienda.Long.replace(',', '.')))).title(Html.fromHtml(azienda.Denominazione).toString()).snippet(String.format("%s, %s", azienda.Indirizzo, azienda.Luogo)).icon(getMarkerIcon(azienda.TipoAzienda));
    }

    private BitmapDescriptor getMarkerIcon(int tipoAzienda) {
        // tipoAzienda is used as an ordinal of Tipo_Risultati, so a value outside the enum's range
        // throws, and enum values not listed here get a null icon.
        switch (Enumer.Tipo_Risultati.values()[tipoAzienda]) {
            case MERCATI:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_mercati);
            case RISTORANTI:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_ristoranti);
            case FATTORIE:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_fattorie);
            case BOTTEGHE:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_botteghe);
            case AGRITURISMI:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_agriturismi);
            default:
                return null;
        }
    }

    // Only the GPS provider is checked. The dialog can open the system location settings, but
    // nothing here waits for the user's choice or reruns setUpMap afterwards.
    public void isGPSEnable(LocationManager locationManager) {
        if (locationManager != null) {
            if (!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                final AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(getString(R.string.gps_prompt_activate))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.gps_enable),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                                        getActivity().startActivity(intent);
                                    }
                                });
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alertDialogBuilder.show();

            }
        }
    }

    private void setUpSeekBar() {
        if (mSeekBar != null) {
            if (mSeekTextView != null) {
                // The label follows the three bands: below 33 is short, 34 to 65 is medium and
                // above 66 is far. A progress of exactly 33 or 66 sets no label.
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
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // The search reruns only when releasing the thumb changes the band. For example,
                // moving from 0 to 50 switches SHORT to MEDIUM and starts LoadMarkerTask on the
                // serial executor. Without a fix, the GPS prompt is shown instead.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    String savedSearchDistance = mSearchDistance;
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
                        if (myLocation != null) {
                            mMarkerTask = new LoadMarkerTask(getActivity());
                            mMarkerTask.execute(myLocationLatLng);
                        } else {
                            isGPSEnable(locationManager);
                        }
                    }

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mSeekTextView != null) {
                        if (progress < 33) {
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

    // Shows a cancellable progress dialog, fetches the businesses near the given LatLng in the
    // background, and draws them in onPostExecute. Cancelling the dialog cancels whatever task
    // mMarkerTask currently refers to.
    private class LoadMarkerTask extends AsyncTask<LatLng, Void, ArrayList<ClsAzienda>> {
        private Context mContext;
        private MaterialDialog mMaterialDialog;

        public LoadMarkerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            if (!isAdded()) return;

            mMaterialDialog = new MaterialDialog.Builder(mContext)
                    .title(mContext.getString(R.string.please_wait))
                    .content(String.format(mContext.getString(R.string.search_around_me_in_progress), mSearchDistance))
                    .progress(true, 0)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mMarkerTask != null) {
                                mMarkerTask.cancel(true);
                            }
                        }
                    })
                    .show();
            if (mMaterialDialog!=null) {
                mMaterialDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected ArrayList<ClsAzienda> doInBackground(LatLng... params) {
            // Reset on every run, so a previous offline result does not carry over.
            mNetwork = true;
            if (!isAdded()) return null;

            try {
                BLL bll = new BLL(mContext, false);
                if (bll.isOnline()) {
                    // Coordinates are sent as Double.toString strings, together with the current
                    // band's distance string.
                    return bll.GetAroundMeList(Double.toString(params[0].latitude), Double.toString(params[0].longitude), mSearchDistance, 0);
                }
                else {
                    mNetwork = false;
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * mMarkerTask is cleared first, so a later dialog cancel has nothing to cancel. A null
         * result means offline when mNetwork is false, and service unavailable otherwise, which
         * includes exceptions. An empty list shows "no results" and leaves the previous markers
         * and list in place.
         */
        @Override
        protected void onPostExecute(ArrayList<ClsAzienda> listaAziende) {
            mMarkerTask = null;
            if (!isAdded()) return;

            if (listaAziende != null) {
                if (listaAziende.size() > 0) {
                    mListaAziende = listaAziende;
                    addItemsToMap();
                } else {
                    AlertDialog(getString(R.string.no_results));
                }
            } else {
                if (!mNetwork){
                    AlertDialog(getString(R.string.network_offline));
                } else AlertDialog(getString(R.string.service_unavailable));
            }
            if (mMaterialDialog!=null) {
                mMaterialDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            mMarkerTask = null;
            if (!isAdded()) return;

            if (mMaterialDialog!=null) {
                mMaterialDialog.dismiss();
            }
        }
    }

    // params[0] is the business type ordinal, which selects the detail getter and is also passed
    // to it; params[1] is the business ID. An out-of-range type throws inside the try block and
    // ends as a null result.
    private class DetailAziendaTask extends AsyncTask<Integer, Void, Object> {
        private Context mContext;
        private MaterialDialog mMaterialDialog;

        public DetailAziendaTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            if (!isAdded()) return;

            mMaterialDialog = new MaterialDialog.Builder(mContext)
                    .title(mContext.getString(R.string.please_wait))
                    .content(mContext.getString(R.string.download_azienda_detail))
                    .progress(true, 0)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if(mDetailTask!=null){
                                mDetailTask.cancel(true);
                            }
                        }
                    })
                    .show();
            if (mMaterialDialog!=null) {
                mMaterialDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected Object doInBackground(Integer... params) {
            mNetwork = true;
            BLL bll = new BLL(mContext, false);
            if (bll.isOnline()) {
                try {
                    switch (Enumer.Tipo_Risultati.values()[params[0]]) {
                        case MERCATI:
                            return bll.GetDettaglioMercato(params[0], params[1]);
                        case RISTORANTI:
                            return bll.GetDettaglioRistorante(params[0], params[1]);
                        case FATTORIE:
                            return bll.GetDettaglioFattoria(params[0], params[1]);
                        case BOTTEGHE:
                            return bll.GetDettaglioBottega(params[0], params[1]);
                        case AGRITURISMI:
                            return bll.GetDettaglioAgriturismo(params[0], params[1]);
                        default:
                            return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            else {
                mNetwork = false;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object dettaglio) {
            mDetailTask = null;
            if (!isAdded()) return;

            if (dettaglio != null) {
                Intent mIntent = new Intent();
                Bundle mBndl = new Bundle();
                // The detail object is cast to Parcelable, so every detail getter must return a
                // Parcelable type.
                mBndl.putParcelable("dettaglio_azienda_bundle_key", (Parcelable) dettaglio);
                mIntent.putExtras(mBndl);
                mIntent.setClass(getActivity(), AziendaDetailActivity.class);
                startActivity(mIntent);
            } else {
                if (!mNetwork){
                    AlertDialog(getString(R.string.network_offline));
                } else AlertDialog(getString(R.string.service_unavailable));
            }
            if (mMaterialDialog!=null) {
                mMaterialDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            mDetailTask = null;
            if (!isAdded()) return;

            if (mMaterialDialog!=null) {
                mMaterialDialog.dismiss();
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onAroundMeFragmentInteraction(Uri uri);
    }

    // Shows a warning dialog with the given message and a single OK button that only dismisses it.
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

    // Uses the platform AlertDialog with fixed English labels. Cancel has no listener and just
    // closes the dialog.
    private void showMessageOKCancel(String messagge, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(messagge)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
