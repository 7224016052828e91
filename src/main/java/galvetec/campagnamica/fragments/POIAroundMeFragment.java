/*
 * Shows a map around the device's location and fills it with points of interest fetched for the
 * search object passed in the fragment arguments. The map arrives asynchronously from a child
 * SupportMapFragment. Once it is ready, setUpMap centres on Rome, starts location updates and
 * zooms to the first known fix. The end of that zoom animation, through cameraAnimation, launches
 * LoadMarkerTask once, and its result replaces all markers in addItemsToMap. Tapping a POI
 * marker's info window runs POIDetailTask, which swaps the list fragment for a detail fragment.
 * The fields mMap, myLocationLatLng, mTaskLaunched and mNetwork carry state between these steps
 * and are read and written from the tasks' callbacks.
 */
package galvetec.campagnamica.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.PermissionChecker;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galvetec.be.ClsPOI;
import galvetec.be.ClsSearch;
import galvetec.be.Const;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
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

public class POIAroundMeFragment extends Fragment implements OnMapReadyCallback {

	/**
	 * Key under which newInstance stores the search and onCreate reads it back.
	 */
	private static final String SEARCH_PARAMS = "search_params";

	private ClsSearch mSearch;

	private GoogleMap mMap;
	private Marker myPositionMarker;
	private SupportMapFragment mapFragment;

	private Location myLocation;
	/**
	 * Never null: it holds 0,0 until a location fix replaces it, and it is the position handed to
	 * LoadMarkerTask when the camera animation finishes.
	 */
	private LatLng myLocationLatLng = new LatLng(0.0, 0.0);

	/**
	 * Set once the listener has zoomed to a live fix, so later fixes only move the own-position
	 * marker and leave the camera alone.
	 */
	private boolean firstZoom = false;
	private LoadMarkerTask mMarkerTask;
	private POIDetailTask mDetailTask;
	/**
	 * Guards the marker load so it starts only once per fragment instance, even though
	 * zoomMyLocation runs again after the markers are drawn; nothing here resets it.
	 */
	private boolean mTaskLaunched = false;
	private ArrayList<ClsPOI> mListaPOI;
	/**
	 * Keyed by each POI's index in mListaPOI, so a tapped marker can be mapped back to its POI
	 * through a reverse lookup.
	 */
	private HashMap<Integer, Marker> visibleMarkers = new HashMap<Integer, Marker>();
	/**
	 * Cleared by a task's background step when the device is offline, so onPostExecute can tell an
	 * offline failure from a service failure when the result is null.
	 */
	private boolean mNetwork = true;

	private LocationManager locationManager;
	private LocationListener locationListener;

	/**
	 * The search travels as a Parcelable argument, so it is restored with the fragment and read
	 * again in onCreate.
	 */
	public static POIAroundMeFragment newInstance(final ClsSearch search) {
		final POIAroundMeFragment fragment = new POIAroundMeFragment();

		// Pass the search object
		final Bundle args = new Bundle();
		args.putParcelable(POIAroundMeFragment.SEARCH_PARAMS, search);
		fragment.setArguments(args);

		// Indicate the fragment will populate options menu
		fragment.setHasOptionsMenu(true);

		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mSearch = getArguments().getParcelable(
				POIAroundMeFragment.SEARCH_PARAMS);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Reuse the existing map fragment, or create one in the map container
		final FragmentManager fm = getChildFragmentManager();
		this.mapFragment = (SupportMapFragment) fm
				.findFragmentById(R.id.map);

		if (this.mapFragment == null) {

			this.mapFragment = new SupportMapFragment();
			fm.beginTransaction().replace(R.id.map, this.mapFragment).commit();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_poi_around_me,
				container, false);
		// On first creation onActivityCreated runs after this method, so mapFragment is still null
		// here and the map is first requested from onResume.
		setUpMapIfNeeded();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (this.locationManager != null) {

			if (this.locationListener != null) {
				this.locationManager.removeUpdates(this.locationListener);
			}
		}
		// A recreated view, e.g. back from a POI detail, requests its map again, and with it the
		// location updates, once onActivityCreated has found the map fragment anew.
		this.mMap = null;
		this.mapFragment = null;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		this.mMap = googleMap;
		setUpMap();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked. The request lists coarse before fine, so
		// granting coarse alone reruns setUpMap, which re-centres the map and builds a fresh
		// listener.
		if (requestCode == AroundMeFragment.LOCATION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setUpMap();
		}
	}

	/**
	 * Needs mapFragment from onActivityCreated; while it is null this does nothing and a later
	 * onResume retries.
	 */
	private void setUpMapIfNeeded() {

		/**
		 * If the map is already available do nothing, otherwise request it
		 * asynchronously
		 */
		if (this.mMap == null) {

			if (this.mapFragment != null) {
				this.mapFragment.getMapAsync(this);
			}
		}
	}

	/**
	 * Runs from onMapReady and again after a permission grant. It moves the camera to Rome, warns
	 * if GPS is off, registers a listener for network updates and, where the hardware exists, GPS
	 * updates, then zooms at once to the best last known location.
	 */
	private void setUpMap() {

		centerMap();

		this.locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);

		// The prompt appears whenever the GPS provider is disabled, even though the network
		// provider is still requested below.
		isGPSEnable(this.locationManager);

		String network_provider = LocationManager.NETWORK_PROVIDER;

		String gps_provider = null;

		PackageManager pm = getActivity().getPackageManager();

		// GPS is used only when the device reports the GPS feature, so gps_provider stays null on
		// devices without it and only the network provider is registered.
		boolean hasGps = false;
		if (pm != null) {
			hasGps = pm
					.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		}

		if (hasGps) {
			gps_provider = LocationManager.GPS_PROVIDER;
		}

		this.locationListener = new LocationListener() {

			public void onLocationChanged(Location location) {
				// Called when a new location is found.

				if (location != POIAroundMeFragment.this.myLocation
						&& !POIAroundMeFragment.this.firstZoom) {

					if (POIAroundMeFragment.this.mMap != null) {
						zoomMyLocation(new LatLng(location.getLatitude(), location.getLongitude()), POIAroundMeFragment.this.mMap);
						POIAroundMeFragment.this.firstZoom = true;
					}

				}

				POIAroundMeFragment.this.myLocation = location;

				POIAroundMeFragment.this.myLocationLatLng = new LatLng(
						POIAroundMeFragment.this.myLocation.getLatitude(),
						POIAroundMeFragment.this.myLocation.getLongitude());

				markMyLocation(myLocationLatLng,
						POIAroundMeFragment.this.mMap);

			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};

		// On Android 6 and later the location calls below throw without a location permission, so
		// it is asked for first; a grant continues in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, AroundMeFragment.LOCATION_REQUEST_CODE);
			return;
		}

		// utilizziamo l'ultima posizione conosciuta in maniera sincrona,
		// per poterla gestire da subito
		Location lastLocationNetwork = this.locationManager
				.getLastKnownLocation(network_provider);

		Location lastLocationGps = null;
		if (gps_provider != null) {
			lastLocationGps = this.locationManager
					.getLastKnownLocation(gps_provider);
		}

		if (gps_provider != null) {
			// A minimum time of 0 ms and a minimum distance of 500 metres: updates come as often
			// as the provider likes, but only after moving 500 m.
			this.locationManager.requestLocationUpdates(gps_provider, 0, 500,
					this.locationListener);
		}

		this.locationManager.requestLocationUpdates(network_provider, 0, 500,
				this.locationListener);

		// A fix already held, from an earlier run or from the listener, is kept. Otherwise the
		// network's last fix is preferred, and the GPS fix is used only when the network has none.
		if (this.myLocation == null) {
			this.myLocation = lastLocationNetwork;
		}
		if (this.myLocation == null) {
			this.myLocation = lastLocationGps;
		}

		if (this.myLocation != null) {
			this.myLocationLatLng = new LatLng(
					this.myLocation.getLatitude(),
					this.myLocation.getLongitude());
			
			if(this.mMap != null) {
				// This zoom ends in cameraAnimation.onFinish, which is what first starts the POI
				// download.
				zoomMyLocation(this.myLocationLatLng,
						POIAroundMeFragment.this.mMap);
			}
			
		}

	}

	private void zoomMyLocation(LatLng location, GoogleMap googleMap) {

		markMyLocation(location, googleMap);

		CameraUpdate newCameraPosition = CameraUpdateFactory
				.newLatLng(location);

		// The zoom level comes from a float dimension resource. moveCamera applies it instantly,
		// so the animation below only pans to the position.
		final TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.zoom_intorno_a_me_far, outValue, true);

		googleMap.moveCamera(CameraUpdateFactory.zoomTo(outValue.getFloat()));

		googleMap.animateCamera(newCameraPosition, this.cameraAnimation);

	}

	private void markMyLocation(LatLng location, GoogleMap googleMap) {

		// Removing the old marker first keeps a single own-position marker on the map as fixes
		// arrive.
		if (this.myPositionMarker != null) {
			this.myPositionMarker.remove();
		}

		this.myPositionMarker = googleMap.addMarker(new MarkerOptions()
				.position(location)
				.title(getResources().getString(R.string.my_position))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_my)));

	}

	private void centerMap() {

		if (this.mMap != null) {

			// Inizialmente centriamo la mappa su Roma
			final LatLng latLng = Const.ROMA;
			final CameraUpdate center = CameraUpdateFactory.newLatLng(latLng);

			// Zoom is raised to ZOOM_FAR only when the camera is further out than that, so an
			// already closer view is not zoomed back out.
			final float currentZoom = this.mMap.getCameraPosition().zoom;

			// Controlliamo prima lo zoom corrente
			if (currentZoom < Const.ZOOM_FAR) {
				final CameraUpdate zoom = CameraUpdateFactory
						.zoomTo(Const.ZOOM_FAR);
				this.mMap.moveCamera(zoom);
			}

			// Quindi centriamo la mappa
			this.mMap.animateCamera(center);
		}
	}

	private void addItemsToMap() {

		// Clear any existing markers before reload new ones
		if (this.mMap != null) {

			// Clearing the map also removes the own-position marker; the zoomMyLocation call at
			// the end of this method adds it back.
			this.mMap.clear();
			this.visibleMarkers.clear();

			this.mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				public void onInfoWindowClick(Marker marker) {

					// The own marker is recognised by its title, so a POI whose title equals the
					// my_position string is ignored as well.
					if (marker.getTitle().equals(
							getString(R.string.my_position))) {
						return;
					}

					try {

						// Finds the key whose marker equals the tapped one and takes the first. An
						// empty lookup, an unparsable key or an index out of range all throw and
						// end in the catch below, with no detail shown.
						String findIndex = BLL.getKeysFromValue(
								POIAroundMeFragment.this.visibleMarkers, marker)
								.get(0).toString();
						if (BLL.tryParseInt(findIndex)) {

							int index = Integer.parseInt(findIndex);

							ClsPOI poi = POIAroundMeFragment.this.mListaPOI
									.get(index);

							POIAroundMeFragment.this.mDetailTask = new POIDetailTask(
									getActivity());

							POIAroundMeFragment.this.mDetailTask
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											poi.IDPoi);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			for (ClsPOI poi : this.mListaPOI) {

				// Add marker to the map
				if (!this.visibleMarkers.containsKey(this.mListaPOI
						.indexOf(poi))) {

					this.visibleMarkers.put(this.mListaPOI.indexOf(poi),
							this.mMap.addMarker(this.getMarkerForItem(poi)));

				}

			}

			// Re-centres and restores the own marker after clear(). mTaskLaunched is already true,
			// so the finished animation does not start another download.
			if (this.myLocationLatLng != null) {
				if (this.mMap != null) {
					zoomMyLocation(myLocationLatLng, POIAroundMeFragment.this.mMap);
				}
			}
		}
	}

	private MarkerOptions getMarkerForItem(ClsPOI item) {

		BitmapDescriptor icon = this.getMarkerIcon(item.IDCategoria);

		MarkerOptions markerOptions = new MarkerOptions();

		// Coordinates arrive as strings that may use a decimal comma, e.g. "41,9" becomes "41.9"
		// before parsing.
		markerOptions.position(new LatLng(BLL.TryParseDouble(item.Lat.replace(
				',', '.')), BLL.TryParseDouble(item.Long.replace(',', '.'))));
		// Titles may contain HTML; Html.fromHtml reduces them to plain text for the info window.
		markerOptions.title(Html.fromHtml(item.Titolo).toString());
		markerOptions.icon(icon);

		return markerOptions;
	}

	private BitmapDescriptor getMarkerIcon(int Categoria) {

		// The category number is turned into a string to match the string constants. Any category
		// outside the four listed returns a null icon.
		String value = Integer.toString(Categoria);

		BitmapDescriptor icon = null;

		switch (value) {
		case Const.SERVICE_LIST_POI_GET_SNIPPET_CAT_CITTA_ARTE:
			icon = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_navigation_citta_arte);
			break;
		case Const.SERVICE_LIST_POI_GET_SNIPPET_CAT_SPORT_NATURA:
			icon = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_navigation_sport_natura);
			break;
		case Const.SERVICE_LIST_POI_GET_SNIPPET_CAT_LOC_TURISTICHE:
			icon = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_navigation_loc_turistiche);
			break;
		case Const.SERVICE_LIST_POI_GET_SNIPPET_CAT_LUOGHI_CULTO:
			icon = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_navigation_luoghi_culto);
			break;
		default:
			break;
		}

		return icon;

	}

	/**
	 * Only onFinish starts the download. If the animation is cancelled, for example by another
	 * camera move, nothing is launched until a later zoom animation completes.
	 */
	public GoogleMap.CancelableCallback cameraAnimation = new GoogleMap.CancelableCallback() {

		@Override
		public void onFinish() {

			if (!POIAroundMeFragment.this.mTaskLaunched) {

				POIAroundMeFragment.this.mMarkerTask = new LoadMarkerTask(
						getActivity());

				POIAroundMeFragment.this.mMarkerTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						POIAroundMeFragment.this.myLocationLatLng);

				POIAroundMeFragment.this.mTaskLaunched = true;
			}
		}

		@Override
		public void onCancel() {
		}

	};

	private class LoadMarkerTask extends
			AsyncTask<LatLng, Void, ArrayList<ClsPOI>> {

		private Context mContext;
		private MaterialDialog mMaterialDialog;

		public LoadMarkerTask(final Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {

			if (POIAroundMeFragment.this.isAdded()) {

				// The "50" shown in the message is the same literal sent as the last argument of
				// GetPOIAroundMe.
				this.mMaterialDialog = new MaterialDialog.Builder(this.mContext)
						.title(this.mContext.getString(R.string.please_wait))
						.content(
								String.format(this.mContext
										.getString(R.string.search_around_me_in_progress), "50"))
						.progress(true, 0)
						.cancelListener(new DialogInterface.OnCancelListener() {

							// Cancelling the dialog cancels the task, and its onCancelled then
							// clears mMarkerTask and dismisses the dialog.
							@Override
							public void onCancel(DialogInterface dialog) {
								if (POIAroundMeFragment.this.mMarkerTask != null) {
									POIAroundMeFragment.this.mMarkerTask
											.cancel(true);
								}
							}
						}).show();

				if (this.mMaterialDialog != null) {
					this.mMaterialDialog.setCanceledOnTouchOutside(false);
				}
			}
		}

		@Override
		protected ArrayList<ClsPOI> doInBackground(LatLng... args) {

			// Reset on every run so that an offline flag left by an earlier task does not mislabel
			// this result.
			POIAroundMeFragment.this.mNetwork = true;
			if (POIAroundMeFragment.this.isAdded()) {

				ArrayList<ClsPOI> result = null;

				try {

					BLL oBLL = new BLL(this.mContext, false);
					if (oBLL.isOnline()) {
						// Coordinates are sent as Double.toString strings of the position passed
						// to executeOnExecutor.
						result = oBLL.GetPOIAroundMe(
								POIAroundMeFragment.this.mSearch,
								Double.toString(args[0].latitude),
								Double.toString(args[0].longitude),
								"50");
					} else {
						POIAroundMeFragment.this.mNetwork = false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return result;

			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ClsPOI> result) {

			POIAroundMeFragment.this.mMarkerTask = null;

			if (POIAroundMeFragment.this.isAdded()) {

				// Three outcomes: a non-empty list is drawn, an empty list reports no results, and
				// null reports either offline or service unavailable depending on mNetwork.
				if (result != null) {

					if (result.size() > 0) {

						POIAroundMeFragment.this.mListaPOI = result;
						POIAroundMeFragment.this.addItemsToMap();

					} else {
						AlertDialog(getString(R.string.no_results));
					}
				} else {

					if (!POIAroundMeFragment.this.mNetwork) {
						AlertDialog(getString(R.string.network_offline));
					} else {
						AlertDialog(getString(R.string.service_unavailable));
					}
				}

				// The dialog is dismissed only while the fragment is still added; once it is
				// detached this whole block is skipped.
				if (this.mMaterialDialog != null) {
					this.mMaterialDialog.dismiss();
				}
			}

		}

		@Override
		protected void onCancelled() {
			POIAroundMeFragment.this.mMarkerTask = null;

			if (POIAroundMeFragment.this.isAdded()) {

				if (this.mMaterialDialog != null) {
					this.mMaterialDialog.dismiss();
				}
			}
		}
	}

	private class POIDetailTask extends AsyncTask<Integer, Void, ClsPOI> {

		private MaterialDialog mMaterialDialog;
		private Context mContext;

		public POIDetailTask(final Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {

			if (POIAroundMeFragment.this.isAdded()) {

				this.mMaterialDialog = new MaterialDialog.Builder(this.mContext)
						.title(this.mContext.getString(R.string.please_wait))
						.content(this.mContext.getString(R.string.download_poi_detail))
						.progress(true, 0)
						.cancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (POIAroundMeFragment.this.mDetailTask != null) {
									POIAroundMeFragment.this.mDetailTask
											.cancel(true);
								}
							}
						}).show();

				if (this.mMaterialDialog != null) {
					this.mMaterialDialog.setCanceledOnTouchOutside(false);
				}
			}
		}

		@Override
		protected ClsPOI doInBackground(Integer... args) {

			// Unlike LoadMarkerTask this does not check isAdded. It returns null either when
			// offline, with mNetwork cleared, or when the request throws.
			POIAroundMeFragment.this.mNetwork = true;
			BLL oBLL = new BLL(this.mContext, false);

			if (oBLL.isOnline()) {

				try {
					return oBLL.GetDettaglioPOI(args[0]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				POIAroundMeFragment.this.mNetwork = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(ClsPOI result) {

			POIAroundMeFragment.this.mDetailTask = null;

			if (POIAroundMeFragment.this.isAdded()) {

				if (result != null) {

					FragmentManager mFragmentManager = getActivity()
							.getSupportFragmentManager();

					// The detail fragment replaces whatever occupies the container of the fragment
					// tagged "list_poi_around_me_fragment_tag". The back stack entry lets Back
					// return, and commitAllowingStateLoss lets the commit proceed even after the
					// activity saved its state.
					Fragment oParent = mFragmentManager
							.findFragmentByTag("list_poi_around_me_fragment_tag");
					mFragmentManager
							.beginTransaction()
							.setCustomAnimations(R.anim.slide_in_left,
									R.anim.slide_out_left, 
									R.anim.slide_in_right,
									R.anim.slide_out_right)
							.replace(oParent.getId(),
									POIDetailFragment.newInstance(result),
									"detail_poi_fragment_tag")
							.addToBackStack(null).commitAllowingStateLoss();

				} else {

					if (!POIAroundMeFragment.this.mNetwork) {
						AlertDialog(getString(R.string.network_offline));
					} else {
						AlertDialog(getString(R.string.service_unavailable));
					}
				}

				if (this.mMaterialDialog != null) {
					this.mMaterialDialog.dismiss();
				}
			}
		}

		@Override
		protected void onCancelled() {

			POIAroundMeFragment.this.mDetailTask = null;

			if (POIAroundMeFragment.this.isAdded()) {

				if (this.mMaterialDialog != null) {
					this.mMaterialDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Checks only the GPS provider. When it is off, this shows a non-cancellable dialog whose
	 * positive button opens the system location settings and whose negative button just closes it.
	 */
	public void isGPSEnable(LocationManager service) {

		if (service != null) {

			// getting GPS status
			boolean isGPSEnabled = service
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (!isGPSEnabled) {

				final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getActivity());
				builder.setMessage(getString(R.string.gps_prompt_activate))
						.setCancelable(false)
						.setPositiveButton(
								getString(R.string.gps_enable),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {

										final Intent callGPSSettingIntent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);

										getActivity().startActivity(
												callGPSSettingIntent);
									}
								});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
				builder.show();
			}
		}
	}

	/**
	 * Shows a warning dialog with the given message and an OK button that only dismisses it; used
	 * by both tasks to report empty results or failures.
	 */
	private void AlertDialog(String message) {

		new AlertDialogWrapper.Builder(getActivity())
				.setTitle(R.string.alert_warning)
				.setMessage(message)
				.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
