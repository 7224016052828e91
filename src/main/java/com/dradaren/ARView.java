/*
 * Shows a camera preview with a marker overlay that turns with the device. onCreate reads a list
 * of ClsAzienda and a Location from the Intent extras, stores each item's distance in meters from
 * that location, sorts the list, and stacks CameraView, RadarMarkerView and a transparent
 * RelativeLayout. onResume starts location updates and registers the accelerometer and magnetic
 * sensors, and onPause unregisters both sensors. onSensorChanged smooths the sensor readings into
 * the static azimuth, pitch and roll fields and asks RadarMarkerView to redraw. The static
 * context, dataView and paintScreen fields are shared through the class rather than through an
 * instance.
 */
package com.dradaren;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import galvetec.be.ClsAzienda;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.utils.Compatibility;
import com.utils.PaintUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ARView extends Activity implements SensorEventListener 
{
	private static Context _context;
    CameraView cameraView;
    RadarMarkerView radarMarkerView;
    DisplayMetrics displayMetrics;
    Camera camera;
    private SensorManager sensorMgr;
    private List<Sensor> sensors;
    private Sensor sensorGrav;
    private Sensor sensorMag;
    /**
     * Orientation in degrees, rewritten on each sensor event once both sensors have reported;
     * azimuth spans 0 to 360, pitch 0 to 180 and roll -180 to 180.
     */
    public static float azimuth;
    public static float pitch;
    public static float roll;
    /**
     * An instance field that starts false, so every new ARView runs the DataView and PaintUtils
     * setup in onCreate.
     */
    boolean isInited = false;
    static PaintUtils paintScreen;
    static DataView dataView;

    // sensori
    protected float[] gravSensorVals;
    /**
     * Filtered readings that stay null until the first sample of their sensor arrives;
     * onSensorChanged waits for both before it computes orientation.
     */
    protected float[] magSensorVals;
    /**
     * Filter weight: each new sample moves the stored value a quarter of the way toward itself.
     */
    static final float ALPHA = 0.25f;
    
    // oggetti per rotazione matrice campi magnetici/gravitazionali
    private float[] RTmp = new float[9];
    private float[] Rot = new float[9];
    private float[] I = new float[9];
    
    /**
     * Unfiltered copies of the latest samples; the rotation math uses the filtered arrays instead.
     */
    private float[] grav = new float[3];
    private float[] mag = new float[3];
    private float[] orientation = new float[3];

    // dati aziende AC
    public ArrayList<ClsAzienda> mListaAziende;

    // oggetti layout
    public RelativeLayout upperLayerLayout;

    // proprietà varie
    public int screenHeight;
    public int screenWidth;

    // dati di localizzazione
    public Location mLocation;
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;
    /**
     * Scratch Location reused by onCreate, which overwrites its latitude and longitude for each
     * company before measuring.
     */
    public Location mTargetLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ARView._context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // schermo acceso mentre si esegue questa activity
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // recupero proprietà display
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

        ARView._context = this;

        // proprietà di sistema
        this.screenHeight = this.displayMetrics.heightPixels;
        this.screenWidth = this.displayMetrics.widthPixels;

        // recupero dati dall'activity chiamante
        Bundle informazioneBundle = this.getIntent().getExtras();
        // The extras must hold both keys, because the loop below iterates the list and
        // dereferences mLocation, so a missing list or location throws here.
        this.mListaAziende = informazioneBundle.getParcelableArrayList("around_me_lista_aziende_bundle_key");
        this.mLocation = informazioneBundle.getParcelable("around_me_location_bundle_key");
        this.mTargetLocation = new Location("provider");

        // calcola la distanza tra ogni azienda e la localizzazione che ha chiamato l'activity
        for (ClsAzienda azienda : this.mListaAziende)
        {
            // distanceTo gives meters; for example, two points 0.01 degrees of latitude apart are
            // about 1.1 km apart.
            this.mTargetLocation.setLatitude(BLL.TryParseDouble(azienda.Lat));
            this.mTargetLocation.setLongitude(BLL.TryParseDouble(azienda.Long));
            azienda.Distance = this.mLocation.distanceTo(this.mTargetLocation);
        }

        // Uses ClsAzienda's own Comparable ordering in reverse, so the element that compares
        // greatest comes first.
        Collections.sort(this.mListaAziende, Collections.reverseOrder());

        // inizializzazione layout
        upperLayerLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        upperLayerLayout.setLayoutParams(relativeParams);
        upperLayerLayout.setBackgroundColor(Color.TRANSPARENT);

        // inizializzazione visuale activity
        cameraView = new CameraView(this);
        // RadarMarkerView receives the current DisplayMetrics object; the field is replaced with a
        // fresh copy just below, so the view keeps the earlier instance.
        radarMarkerView = new RadarMarkerView(this, this.displayMetrics, this.upperLayerLayout);

        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // set della view ad una parte e dei marker alla posizione delle aziende all'altra parte della view
        setContentView(cameraView);
        // Later content views draw above earlier ones: the camera at the bottom, the markers over
        // it, and the transparent layout on top.
        addContentView(radarMarkerView, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        addContentView(upperLayerLayout, relativeParams);

        if (!isInited)
        {
            dataView = new DataView(this);
            paintScreen = new PaintUtils();
            isInited = true;
        }

        cameraView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Each row holds x at index 0 and y at index 1. A marker matches when its point
                // lies in the 100-pixel square right of and below the touch: a touch at (200, 300)
                // matches (250, 350) but not (150, 350). The same index selects the company, so
                // the rows must follow dataView.mListaAziende order.
                for (int i = 0; i < dataView.coordinateArray.length; i++)
                {
                    if ((int) event.getX() < (dataView.coordinateArray[i][0])
                            && (int) event.getX() + 100 > (dataView.coordinateArray[i][0])
                            && (int) event.getY() <= (dataView.coordinateArray[i][1])
                            && (int) event.getY() + 100 > (dataView.coordinateArray[i][1]))
                    {
                        Toast.makeText(
                                ARView._context,
                                "match Found its "
                                        + dataView.mListaAziende.get(i).Denominazione, Toast.LENGTH_SHORT)
                                .show();

                        // Only the first matching marker shows a Toast, and the handler reports
                        // the touch as not consumed in that case.
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public static Context getContext()
    {
        return _context;
    }

    /**
     * Converts dp to pixels with the display density of the static context and truncates the
     * result: at density 1.5, 10 dp gives 15 and 3 dp gives 4.
     */
    public int convertToPix(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                _context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The listener exists only after onResume has run, so both fields are checked before it is
        // removed.
        if (this.mLocationManager != null && this.mLocationListener != null)
        {
            this.mLocationManager.removeUpdates(this.mLocationListener);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // sensorMgr is nulled after both sensors are unregistered; onResume fetches it again
        // before registering.
        this.sensorMgr.unregisterListener(this, this.sensorGrav);
        this.sensorMgr.unregisterListener(this, this.sensorMag);
        this.sensorMgr = null;
        // onResume registers a new location listener, so this one is dropped here.
        if (this.mLocationManager != null && this.mLocationListener != null)
        {
            this.mLocationManager.removeUpdates(this.mLocationListener);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // aggiornamento gps
        setUpLocationListener();
        // A second GPS request with the same listener, here every 1000 ms with no distance
        // threshold, after setUpLocationListener already requested GPS with a 500 m threshold.
        if (this.mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
        {
            this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this.mLocationListener);
        }

        sensorMgr = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // Takes the first sensor of each type; if a list is empty, the field keeps whatever it
        // held before.
        sensors = sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if(sensors.size()>0) {
            sensorGrav = sensors.get(0);
        }
        sensors = sensorMgr.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if(sensors.size()>0) {
            sensorMag = sensors.get(0);
        }
        // Each delivery at the UI rate lands in onSensorChanged.
        sensorMgr.registerListener(this, sensorGrav, SensorManager.SENSOR_DELAY_UI);
        sensorMgr.registerListener(this, sensorMag, SensorManager.SENSOR_DELAY_UI);
    }

    private void setUpLocationListener()
    {
        this.mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // This only shows a prompt when GPS is off; the setup below goes on without waiting for
        // the user's choice.
        isGPSEnable(this.mLocationManager);

        // recupera il gps se il device lo consente
        String gps_name = null;
        PackageManager packageManager = this.getPackageManager();
        if(packageManager != null)
        {
            // gps_name stays null on devices without the GPS feature, which skips both the GPS
            // last-known lookup and the GPS request.
            if(packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))
            {
                gps_name = LocationManager.GPS_PROVIDER;
            }
        }

        // The listener only keeps the newest fix in mLocation; the company distances from onCreate
        // are not recomputed.
        this.mLocationListener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                mLocation = location;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) { }

            @Override
            public void onProviderEnabled(String provider) { }

            @Override
            public void onProviderDisabled(String provider) { }
        };

        Location location_network = this.mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location location_gps     = gps_name == null ? null : this.mLocationManager.getLastKnownLocation(gps_name);

        // Both requests use no minimum time and a 500 m minimum distance.
        if(gps_name != null) { this.mLocationManager.requestLocationUpdates(gps_name, 0, 500, this.mLocationListener); }
        this.mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 500, this.mLocationListener);

        // A location passed in the Intent keeps priority; otherwise the last network fix is used,
        // then the last GPS fix, and mLocation stays null if neither exists.
        if(this.mLocation == null) this.mLocation = location_network;
        if(this.mLocation == null) this.mLocation = location_gps;
    }

    public void isGPSEnable(LocationManager locManager)
    {
        if(locManager != null)
        {
            boolean enableGPS = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The dialog cannot be dismissed with back; the positive button opens the system
            // location settings and the negative button only closes the dialog.
            if(!enableGPS)
            {
                AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(this);

                // set dialog message
                alertDialogBuilder
                        .setMessage(getString(R.string.gps_prompt_activate))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });

                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.show();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // clone keeps the stored state apart from event.values, since lowPass returns its input
        // array itself when there is no earlier output.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravSensorVals = lowPass(event.values.clone(), gravSensorVals);
            grav[0] = event.values[0];
            grav[1] = event.values[1];
            grav[2] = event.values[2];
        }
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magSensorVals = lowPass(event.values.clone(), magSensorVals);
            mag[0] = event.values[0];
            mag[1] = event.values[1];
            mag[2] = event.values[2];
        }

        // Get rotation matrix given the gravity and geomagnetic matrices
        if (gravSensorVals != null && magSensorVals != null) {
            // RTmp receives the device-to-world rotation built from the two filtered readings.
            SensorManager.getRotationMatrix(RTmp, I, gravSensorVals, magSensorVals);

            int rotation = Compatibility.getRotation(this);

            // ROTATION_90 maps device X and every other rotation, including 180 and 270, maps
            // device Y, each paired with -Z.
            if (rotation == Surface.ROTATION_90) {
                SensorManager.remapCoordinateSystem(RTmp, SensorManager.AXIS_X,
                        SensorManager.AXIS_MINUS_Z, Rot);
            } else {
                SensorManager.remapCoordinateSystem(RTmp, SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_Z, Rot);
            }

            // orientamento
            SensorManager.getOrientation(Rot, orientation);

            // Get the azimuth value (orientation[0]) in degrees
            azimuth = (float) (orientation[0] * 180f / Math.PI + 180);
            // getOrientation returns radians (azimuth -π to π, pitch -π/2 to π/2), and the offsets
            // shift these to 0 to 360 and 0 to 180; for example, orientation[0] = -π/2 gives
            // azimuth 90, and orientation[1] = 0 gives pitch 90.
            pitch = (float) (orientation[1] * 180f / Math.PI + 90);
            roll = (float) (orientation[2] * 180f / Math.PI);

            // postInvalidate works from any thread and schedules a marker redraw that uses the new
            // angles.
            radarMarkerView.postInvalidate();
        }
    }

    // filtro passa-basso per attenuare il rumore dei sensori
    protected float[] lowPass(float[] input, float[] output) {
        // With no earlier output, the input array itself becomes the filter state.
        if (output == null){ return input; }

        for (int i=0; i<input.length; i++){
            // Exponential smoothing in place: a stored 10 and a new 14 give 10 + 0.25 × 4 = 11.
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }

        return output;
    }
}
