/*
 * Shows one point of interest, passed in as a parcelable argument: a thumbnail, HTML title,
 * address and description, a map centred on its coordinates with a single marker, and an image
 * whose visibility follows PortaSanta. onCreate reads the POI, and onCreateView parses its
 * coordinates, requests the map asynchronously and then calls loadData to fill the widgets and
 * wire the buttons. Each of three buttons starts a background task that shows a modal progress
 * dialog, fetches related data through BLL and, on success, replaces the fragment tagged
 * "detail_poi_fragment_tag" with a list fragment, or else shows an alert. A link, kept only when
 * both motion sensors exist, saves the POI into a JSON list of navigator targets stored through
 * BLL under "arrow_navigator_favorites_list".
 */
package galvetec.campagnamica.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import galvetec.be.ClsAzienda;
import galvetec.be.ClsNavigatorTarget;
import galvetec.be.ClsPOI;
import galvetec.be.ClsPhoto;
import galvetec.be.ClsProdottoTipico;
import galvetec.be.ClsRicetta;
import galvetec.be.Const;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
import galvetec.campagnamica.custom.NiceSupportMapFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onCreateView delivers the map to
 * onMapReady.
 */
public class POIDetailFragment extends Fragment implements OnMapReadyCallback {

	/**
	 * Bundle key that newInstance writes the POI under and onCreate reads it back from.
	 */
	private static final String DETAIL_PARAMS = "detail_params";
	private ClsPOI mPOI;

	ArrayList<ClsPhoto> mPhotoList;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private Sensor mMagnetometer;
	/**
	 * Navigator targets, decoded from the stored JSON by setupTargetList and written back whole
	 * after each add, so the stored list and this field match after a save.
	 */
	public ArrayList<ClsNavigatorTarget> mListNavigatorTarget;

	private NiceSupportMapFragment mapFragment;
	private GoogleMap mMap;
	/**
	 * Set in onCreateView from the POI's string coordinates; both onMapReady and
	 * AddFavoriteAlertDialog read it, so it must be set before either runs.
	 */
	private LatLng mLatLng;

	/**
	 * The three task references are set when a button starts a task and cleared in that task's
	 * onPostExecute or onCancelled; each progress dialog's cancel listener uses its reference to
	 * cancel the running task.
	 */
	private ListAroundPOITask mListaAroundPOITask;
	private ListRicetteTask mListaRicetteTask;
	private ListProdottiTask mListaProdottiTask;
	private ImageView mPortaSantaImageView;
	private TextView mAddTargetTextView;
	private TextView mDescrizioneTextView;
	private TextView mIndirizzoTextView;
	private CircleImageView mCircleImageView;
	private TextView mTitoloTextView;
	private Button mAgriturismiButton;
	private Button mRicetteButton;
	private Button mProdottiButton;
	/**
	 * Starts true, so a null task result is reported as service unavailable unless a task has
	 * marked the device offline.
	 */
	private boolean mNetwork = true;

	/**
	 * With a retained instance, fields such as mPOI and the task references outlive activity
	 * recreation. Only the view is rebuilt, and mMap is cleared with it in onDestroyView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keep the fragment instance
		setRetainInstance(true);
	}

	/**
	 * Creating the fragment through this factory is what makes getArguments non-null in onCreate;
	 * it also turns on the options menu.
	 */
	public static POIDetailFragment newInstance(ClsPOI poi) {
		POIDetailFragment fragment = new POIDetailFragment();

		Bundle args = new Bundle();
		args.putParcelable(DETAIL_PARAMS, poi);
		fragment.setArguments(args);
		fragment.setHasOptionsMenu(true);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sensors and gravity
		mSensorManager = (SensorManager) getActivity()
				.getSystemService(Context.SENSOR_SERVICE);
		// Both sensors are looked up only so that loadData can hide the add-target link when
		// either one is missing.
		if (mSensorManager != null) {
			mAccelerometer = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mMagnetometer = mSensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		}
		// The arguments are read only while no POI is held yet.
		if (mPOI == null) {
			mPOI = getArguments().getParcelable(DETAIL_PARAMS);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_poi_detail, container,
				false);

		// Without a POI the layout is returned empty: no widget field is assigned and loadData is
		// not called, so the buttons get no listeners.
		if (mPOI != null) {
			// ClsPOI holds Lat and Long as strings, so they are converted with BLL.TryParseDouble
			// before building the LatLng.
			mLatLng = new LatLng(BLL.TryParseDouble(mPOI.Lat),
					BLL.TryParseDouble(mPOI.Long));
			FragmentManager childFragmentManager = getChildFragmentManager();
			mapFragment = (NiceSupportMapFragment) childFragmentManager
					.findFragmentById(R.id.map);
			// Looking up the existing child map fragment first means a rebuilt view reuses it
			// instead of committing a second one into R.id.map.
			if(mapFragment==null){
				mapFragment = new NiceSupportMapFragment();
				childFragmentManager.beginTransaction()
				.replace(R.id.map, mapFragment).commit();
			}
			// mMap is cleared in onDestroyView, so every new view asks for the map again, and
			// onMapReady receives it.
			if (mMap == null) {
				if (mapFragment != null) {
					// Try to obtain the map from the SupportMapFragment.
					mapFragment.getMapAsync(this);
				}
			}
			mCircleImageView = (CircleImageView) view
					.findViewById(R.id.imageView_circle);
			mTitoloTextView = (TextView) view
					.findViewById(R.id.textView_titolo);
			mIndirizzoTextView = (TextView) view
					.findViewById(R.id.textView_indirizzo);
			mDescrizioneTextView = (TextView) view
					.findViewById(R.id.textView_descrizione);
			mAddTargetTextView = (TextView) view
					.findViewById(R.id.textView_add_target);
			mAgriturismiButton = (Button) view
					.findViewById(R.id.button_agriturismi_poi);
			mRicetteButton = (Button) view
					.findViewById(R.id.button_ricette_poi);
			mProdottiButton = (Button) view
					.findViewById(R.id.button_prodotti_poi);
			mPortaSantaImageView = (ImageView) view.findViewById(R.id.imageView_porta_santa);
			// Runs after every widget lookup above, because loadData skips any field that is still
			// null.
			loadData();
		}

		return view;
	}

	@Override
	public void onResume() {
		// The title is set on every resume, so it is restored when the user comes back with Back
		// from one of the list fragments.
		super.onResume();
		// set the toolbar title
		getActionBar().setTitle(getString(R.string.title_poi_detail));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map belongs to the destroyed view, so the reference is dropped here and requested
		// again by onCreateView.
		mMap = null;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// The map is set up only when coordinates are known: zoom controls and the my-location
		// layer are off, the camera jumps to the POI at Const.ZOOM_NEAR, and one marker is added
		// whose title is the plain text of the HTML title.
		if (mLatLng != null) {
			UiSettings mapsSettings = mMap.getUiSettings();
			mapsSettings.setZoomControlsEnabled(false);
			mMap.setMyLocationEnabled(false);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng,
					Const.ZOOM_NEAR));
			mMap.addMarker(new MarkerOptions()
					.title(Html.fromHtml(mPOI.Titolo).toString()).snippet("")
					.position(mLatLng));

		}

	}

	/*********** Private Member Functions *********************/

	/**
	 * Return the activity action bar instance
	 * 
	 * @return Action Bar
	 */
	private ActionBar getActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	private void loadData() {
		if (mCircleImageView != null) {
			// AQuery loads the thumbnail URL into the circular image with file caching but no
			// memory caching, shows thumbProgressBar while loading, and fades the image in.
			AQuery aq = new AQuery(getActivity(), mCircleImageView.getRootView());
			aq.id(mCircleImageView)
					.progress(R.id.thumbProgressBar)
					.image(mPOI.Thumb, false, true, 0, 0, null, AQuery.FADE_IN);

		}
		if (mTitoloTextView != null) {
			// The title, address and description hold HTML, so Html.fromHtml renders them as
			// styled text.
			mTitoloTextView.setText(Html.fromHtml(mPOI.Titolo));
		}
		if (mIndirizzoTextView != null) {
			mIndirizzoTextView.setText(Html.fromHtml(mPOI.Indirizzo));
		}
		if (mDescrizioneTextView != null) {
			mDescrizioneTextView.setText(Html.fromHtml(mPOI.Descrizione));
		}
		if (mAgriturismiButton != null) {
			mAgriturismiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An AsyncTask instance can run only once, so each click builds a new one; the
					// thread-pool executor lets it run alongside other tasks. This task receives
					// the whole POI, while the other two receive only its region ID.
					mListaAroundPOITask = new ListAroundPOITask(getActivity());
					mListaAroundPOITask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, mPOI);
				}
			});
		}
		if (mRicetteButton != null) {
			mRicetteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListaRicetteTask = new ListRicetteTask(getActivity());
					mListaRicetteTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, mPOI.IDRegione);
				}
			});
		}
		if (mProdottiButton != null) {
			mProdottiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListaProdottiTask = new ListProdottiTask(getActivity());
					mListaProdottiTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, mPOI.IDRegione);
				}
			});
		}
		if (mAddTargetTextView != null) {
			// Saving a target is offered only when both the accelerometer and the magnetometer
			// exist; otherwise the link is hidden.
			if (mAccelerometer != null && mMagnetometer != null) {
				mAddTargetTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddFavoriteAlertDialog();
					}
				});

			} else {
				mAddTargetTextView.setVisibility(View.GONE);
			}

		}
		if(mPortaSantaImageView!=null){
			// The image is shown only when PortaSanta equals 1; any other value hides it.
			mPortaSantaImageView.setVisibility(mPOI.PortaSanta==1?View.VISIBLE:View.GONE);
		}

	}


	
	/**
	 * Opens a dialog prefilled with the POI's plain-text title. autoDismiss(false) keeps it open
	 * when OK is pressed with an empty name, so the error can be shown; a non-empty name is saved
	 * unless the same coordinates are already stored, and a toast reports the outcome.
	 */
	private void AddFavoriteAlertDialog() {
		// mLatLng is set here because this dialog is reachable only through the listener that
		// loadData attaches, and loadData runs only after onCreateView has set the coordinates.
		final double lat = mLatLng.latitude;
		final double lon = mLatLng.longitude;

		LayoutInflater factory = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.add_poi_target_dialog, null, false);

		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(Html.fromHtml(mPOI.Titolo).toString());
		new MaterialDialog.Builder(getActivity())
				.title(getString(R.string.navigator_add_pov))
				.customView(view, true).autoDismiss(false)
				.positiveText(getString(R.string.ok))
				.negativeText(getString(R.string.cancel))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						View view = dialog.getCustomView();
						if (view != null) {
							TextView textView = (TextView) view
									.findViewById(R.id.textView);
							if (TextUtils.isEmpty(textView.getText())) {
								textView.setError(getString(R.string.field_required));
								textView.requestFocus();
							} else {
								// The list is reloaded from storage before the duplicate check, so
								// the check and the save work on what is actually stored.
								setupTargetList();
								BLL bll = new BLL(getActivity(), false);
								if (!targetAlreadyExists(lat, lon)) {
									// The new target's ID is the list size before the add; for
									// example, a stored list of three targets gives the new one ID
									// 3.
									mListNavigatorTarget
											.add(new ClsNavigatorTarget(
													mListNavigatorTarget.size(),
													textView.getText()
															.toString(),
													null, null, lat, lon, false));
									bll.saveData(
											"arrow_navigator_favorites_list",
											new Gson()
													.toJson(mListNavigatorTarget));
									Toast.makeText(getActivity(),
											R.string.navigator_poi_saved,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getActivity(),
											R.string.navigator_poi_exists,
											Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
							}
						}
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Check if target already exist
	 * 
	 * @param lat
	 *            target Latitude
	 * @param lon
	 *            target Longitude
	 * @return boolean
	 */
	private boolean targetAlreadyExists(double lat, double lon) {
		// Matching uses exact equality of both coordinates, so only an identical latitude and
		// longitude pair counts as a duplicate; a null list never matches.
		if (mListNavigatorTarget != null) {
			for (ClsNavigatorTarget target : mListNavigatorTarget) {
				if (target.Lat == lat && target.Long == lon) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Show an alert message
	 * 
	 * @param message
	 *            text to show
	 */
	private void AlertDialog(String message) {
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(
				getActivity());
		// Single-button warning used by all three tasks when they get no result; OK only closes
		// it.
		builder.setTitle(R.string.alert_warning).setMessage(message)
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * After this returns the list is never empty: stored JSON replaces the field, and if the
	 * result is still null or empty it is seeded with Const.TARGET_S_PIETRO_BASILICA, which is
	 * saved at once.
	 */
	private void setupTargetList() {
		// Recupero i punti di interesse
		BLL bll = new BLL(getActivity(), false);
		String itemsSaved = bll.getData("arrow_navigator_favorites_list", null);
		// Gson needs the full generic type through a TypeToken, because a plain List.class would
		// lose the element type and yield untyped maps.
		Type type = new TypeToken<List<ClsNavigatorTarget>>() {
		}.getType();
		// When nothing is stored, the field keeps whatever list it already held.
		if (!TextUtils.isEmpty(itemsSaved)) { // Get navigator items
			mListNavigatorTarget = new Gson().fromJson(itemsSaved, type);
		}
		if (mListNavigatorTarget == null || mListNavigatorTarget.size() == 0) { // set
																				// S.Pietro
																				// target
			mListNavigatorTarget = new ArrayList<ClsNavigatorTarget>();
			mListNavigatorTarget.add(Const.TARGET_S_PIETRO_BASILICA);
			bll.saveData("arrow_navigator_favorites_list",
					new Gson().toJson(mListNavigatorTarget));
		}

	}


	/**
	 * Takes the POI's region ID, fetches its recipes, and opens RicetteListFragment with the
	 * result.
	 */
	protected class ListRicetteTask extends
			AsyncTask<String, Void, ArrayList<ClsRicetta>> {

		private MaterialDialog mMaterialDialog;
		private Context mContext;

		public ListRicetteTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// When the fragment is detached, no dialog is created and mMaterialDialog stays null,
			// which is why every later dismiss is null-checked.
			if (!isAdded())
				return;
			mMaterialDialog = new MaterialDialog.Builder(mContext)
					.title(mContext.getString(R.string.please_wait))
					.content(mContext.getString(R.string.download_ricette_list))
					.progress(true, 0)
					.cancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (mListaRicetteTask != null) {
								mListaRicetteTask.cancel(true);
							}
						}
					}).show();
			// Tapping outside cannot close the dialog; only a cancel (such as Back) triggers the
			// listener, which cancels the task.
			if (mMaterialDialog != null) {
				mMaterialDialog.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected ArrayList<ClsRicetta> doInBackground(String... params) {
			// Reset at the start of each run so that an offline result from an earlier task does
			// not change the message for this one.
			mNetwork = true;
			if (!isAdded())
				return null;
			try {

				BLL mBll = new BLL(mContext, false);
				// When offline, no request is made. An exception is logged and becomes a null
				// result while mNetwork stays true, so the user sees the service-unavailable
				// alert.
				if (mBll.isOnline()) {
					return mBll.GetRicetteList(params[0]);
				} else {
					// This flag makes onPostExecute show the offline message instead of the
					// service one. It is shared by all three tasks, and each task sets it back to
					// true when it starts.
					POIDetailFragment.this.mNetwork = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final ArrayList<ClsRicetta> ricetteList) {
			// Cleared before the isAdded check, so the reference is released even when the
			// fragment has gone.
			mListaRicetteTask = null;
			if (!isAdded())
				return;
			if (ricetteList != null) {
				// The list fragment goes into the container that holds the fragment tagged
				// "detail_poi_fragment_tag". It is added to the back stack so Back returns to the
				// detail, and commitAllowingStateLoss avoids an exception if state was already
				// saved.
				android.support.v4.app.FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_left, R.anim.slide_in_right,
								R.anim.slide_out_right)
						.replace(
								fragmentManager.findFragmentByTag(
										"detail_poi_fragment_tag").getId(),
								RicetteListFragment.newInstance(ricetteList),
								"list_ricette_fragment_tag")
						.addToBackStack(null).commitAllowingStateLoss();
			} else {
				if (!mNetwork) {
					AlertDialog(getString(R.string.network_offline));
				} else {
					AlertDialog(getString(R.string.service_unavailable));
				}
			}
			if (mMaterialDialog != null)
				mMaterialDialog.dismiss();

		}

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute, so here the only cleanup is clearing the
			// reference and closing the progress dialog.
			mListaRicetteTask = null;
			if (!isAdded())
				return;
			if (mMaterialDialog != null)
				mMaterialDialog.dismiss();
		}
	}

	/**
	 * Follows the same flow as ListRicetteTask, but fetches typical products for the region and
	 * opens ProdottiTipiciListFragment.
	 */
	protected class ListProdottiTask extends
			AsyncTask<String, Void, ArrayList<ClsProdottoTipico>> {

		private MaterialDialog mMaterialDialog;

		private Context mContext;

		public ListProdottiTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			if (!isAdded())
				return;

			mMaterialDialog = new MaterialDialog.Builder(mContext)
					.title(mContext.getString(R.string.please_wait))
					.content(mContext.getString(R.string.download_prodotti_list))
					.progress(true, 0)
					.cancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (mListaProdottiTask != null) {
								mListaProdottiTask.cancel(true);
							}
						}
					}).show();
			if (mMaterialDialog != null) {
				mMaterialDialog.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected ArrayList<ClsProdottoTipico> doInBackground(String... params) {

			// Reset per run for the same reason as in ListRicetteTask.
			mNetwork = true;
			if (!isAdded())
				return null;

			try {
				BLL mBll = new BLL(mContext, false);
				if (mBll.isOnline()) {
					// An exception is logged and returns null with mNetwork still true, which
					// leads to the service-unavailable alert.
					return mBll.GetProdottiTipiciList(params[0]);
				} else {
					POIDetailFragment.this.mNetwork = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(
				final ArrayList<ClsProdottoTipico> prodottiList) {
			// Cleared first so the cancel listener no longer points at a finished task.
			mListaProdottiTask = null;
			if (!isAdded())
				return;
			if (prodottiList != null) {
				android.support.v4.app.FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.setCustomAnimations(
								R.anim.slide_in_left, R.anim.slide_out_left,
								R.anim.slide_in_right, R.anim.slide_out_right)
						.replace(fragmentManager.findFragmentByTag("detail_poi_fragment_tag").getId(),
								ProdottiTipiciListFragment.newInstance(prodottiList),
								"list_prodotti_tipici_fragment_tag").addToBackStack(null)
						.commitAllowingStateLoss();
			} else {
				if (!mNetwork) {
					AlertDialog(getString(R.string.network_offline));
				} else {
					AlertDialog(getString(R.string.service_unavailable));
				}
			}
			if (mMaterialDialog != null)
				mMaterialDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			mListaProdottiTask = null;
			if (!isAdded())
				return;
			if (mMaterialDialog != null)
				mMaterialDialog.dismiss();
		}
	}

	/**
	 * Fetches companies around the POI's coordinates and opens AroundPoiListFragment with the
	 * SparseArray result.
	 */
	protected class ListAroundPOITask extends
			AsyncTask<ClsPOI, Void, SparseArray<ClsAzienda>> {

		private MaterialDialog mMaterialDialog;
		private Context mContext;

		public ListAroundPOITask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			if (!isAdded())
				return;

			mMaterialDialog = new MaterialDialog.Builder(mContext)
					.title(mContext.getString(R.string.please_wait))
					.content(
							mContext.getString(R.string.download_around_poi_list))
					.progress(true, 0)
					.cancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (mListaAroundPOITask != null) {
								mListaAroundPOITask.cancel(true);
							}
						}
					}).show();

			if (mMaterialDialog != null) {
				mMaterialDialog.setCanceledOnTouchOutside(false);
			}

		}

		@Override
		protected SparseArray<ClsAzienda> doInBackground(ClsPOI... pois) {
			// Reset per run so that only this run decides which failure message is shown.
			mNetwork = true;
			if (!isAdded())
				return null;
			try {

				BLL mBll = new BLL(mContext, false);
				ClsPOI poi = pois[0];
				// A null POI takes the same branch as being offline, so it also produces the
				// network-offline alert.
				if (mBll.isOnline() && poi != null) {
					// The coordinates are passed on as the POI's strings, along with the fixed
					// radius Const.DINTORNI_POI_DISTANCE.
					return mBll.GetAziendeAroundPoi(poi.Lat, poi.Long, Const.DINTORNI_POI_DISTANCE);
				} else {
					POIDetailFragment.this.mNetwork = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				final SparseArray<ClsAzienda> aziendeNearList) {
			// Cleared before the isAdded check so the cancel listener never targets a task that
			// has already finished.
			mListaAroundPOITask = null;
			if (!isAdded())
				return;

			if (aziendeNearList != null) {
				android.support.v4.app.FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_left, R.anim.slide_in_right,
								R.anim.slide_out_right)
						.replace(
								fragmentManager.findFragmentByTag(
										"detail_poi_fragment_tag").getId(),
								AroundPoiListFragment
										.newInstance(aziendeNearList),
								"list_around_poi_fragment_tag")
						.addToBackStack(null).commitAllowingStateLoss();
			} else {
				if (!mNetwork) {
					AlertDialog(getString(R.string.network_offline));
				} else {
					AlertDialog(getString(R.string.service_unavailable));
				}
			}
			if (mMaterialDialog != null)
				mMaterialDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			// Closes the progress dialog only while the fragment is still attached; no list or
			// alert is shown after a cancel.
			mListaAroundPOITask = null;
			if (!isAdded())
				return;
			if (mMaterialDialog != null)
				mMaterialDialog.dismiss();
		}

	}
}
