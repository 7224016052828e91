/*
 * Robolectric tests of the ARView camera overlay. Most tests build ARView with the company list
 * and location extras that the around-me screens send, fake a landscape display and its preview
 * surface, and feed accelerometer and magnetometer readings. They then draw one frame and find the
 * markers in upperLayerLayout by the ClsAzienda in each marker's tag. The shared sensors field is
 * filled in setUp and used by point. Together the tests cover the heading range, the 20-marker
 * limit with type icons, location updates tied to resume and pause, and the path from the
 * around-me toolbar to a company's detail screen.
 */
package com.dradaren;

import static galvetec.campagnamica.AppRobolectric.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

import galvetec.be.ClsAgriturismo;
import galvetec.be.ClsAzienda;
import galvetec.campagnamica.AppRobolectric;
import galvetec.campagnamica.AroundMeHost;
import galvetec.campagnamica.AziendaDetailActivity;
import galvetec.campagnamica.MainActivity;
import galvetec.campagnamica.R;
import galvetec.campagnamica.fragments.AgriturismoDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

import stubs.keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class ARViewJobsTest {
    /** Readings of the magnetometer for a phone held upright in landscape, camera facing west / east / 10 degrees east and west of north. */
    private static final float[] WEST = {-40, -20, 0}, EAST = {-40, 20, 0}, NORTH_10_E = {-40, 3.47f, -19.7f}, NORTH_10_W = {-40, -3.47f, -19.7f};

    /**
     * The shadowed system SensorManager. setUp adds the sensors, and point sends readings through
     * it.
     */
    private SensorManager sensors;

    /** The host: a phone with a back camera (60 x 45 degrees), accelerometer and magnetometer. */
    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        AroundMeHost.placeDevice();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adding both sensor types makes getDefaultSensor return them, both for the view's
        // listeners and for the events built in point.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Camera camera = Camera.open();
        camera.getParameters().set("horizontal-view-angle", "60");
        camera.getParameters().set("vertical-view-angle", "45");
        camera.release();
    }

    @Test
    public void arViewShowsTheCompaniesAroundAndOpensTheOneChosenUnderAMarker() {
        // Follows a user from the launcher through the around-me map's AR action to the detail of
        // company 102.
        MainActivity activity = AppRobolectric.start();
        Fragment aroundMe = AroundMeHost.openAroundMeNearby(activity);
        GoogleMap map = AroundMeHost.map(aroundMe);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_ar, 0);
        // The intent the toolbar action launched, so the AR view gets exactly the extras the
        // around-me screen sends.
        ARView ar = start(shadowOf(activity).getNextStartedActivity());
        point(ar, WEST);

        assertTrue(shadowOf(ar.camera).isPreviewing());
        // Ten markers for the companies around the placed device, well under the cap of 20.
        assertEquals(10, ar.upperLayerLayout.getChildCount());
        // Clicking a marker opens a list dialog. The loop below finds company 102's row because
        // the test does not fix the list's order.
        marker(ar, 102).performClick();
        idle();
        AlertDialog list = AroundMeHost.latestDialog();
        View row = list.getListView().getAdapter().getView(0, null, list.getListView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.thumbProgressBar).getVisibility()); // a new row's thumb is loading
        int chosen = 0;
        while (((ClsAzienda) list.getListView().getAdapter().getItem(chosen)).IDAzienda != 102) chosen++;
        shadowOf(list).clickOnItem(chosen);
        // The detail intent must carry a ClsAgriturismo under the bundle key, and the activity
        // built from it must choose AgriturismoDetailFragment.
        Intent detail = AroundMeHost.nextStarted(ar);

        assertEquals(102, ((ClsAgriturismo) detail.getExtras().getParcelable("dettaglio_azienda_bundle_key")).IDAzienda);
        AziendaDetailActivity shown = Robolectric.buildActivity(AziendaDetailActivity.class, detail).setup().get();
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AgriturismoDetailFragment);
    }

    @Test
    public void theHeadingIsTheCameraDirectionIn0To360AndMarkersFollowIt() {
        // At zero north offset, company 1 lies due west and company 2 due east of the device. The
        // inline comments give the bearings of 3 and 4.
        ArrayList<ClsAzienda> list = new ArrayList<>();
        list.add(company(1, "Ovest", 0, -0.02));
        list.add(company(2, "Est", 0, 0.02));
        list.add(company(3, "Nord-ovest", 0.02, -0.0047)); // bearing 350
        list.add(company(4, "Nord-est", 0.02, 0.0047)); // bearing 10
        ARView ar = start(intent(list));

        point(ar, WEST);
        // ARView.azimuth is static and is read after each point call, with a tolerance of one
        // degree.
        assertEquals(270, ARView.azimuth, 1);
        assertTrue(onScreen(ar, marker(ar, 1)));
        // With the 60-degree horizontal angle from setUp, a heading of 270 spans about 240 to 300.
        // That span holds company 1 and not company 2 at 90.
        assertFalse(onScreen(ar, marker(ar, 2)));

        point(ar, EAST);
        assertEquals(90, ARView.azimuth, 1);
        assertFalse(onScreen(ar, marker(ar, 1)));
        assertTrue(onScreen(ar, marker(ar, 2)));

        point(ar, NORTH_10_E);
        assertEquals(10, ARView.azimuth, 1);
        // Checks the wrap across north: heading 10 and bearing 350 are 20 degrees apart, inside
        // the 30-degree half-width, so the marker is shown.
        assertTrue(onScreen(ar, marker(ar, 3)));
        point(ar, NORTH_10_W);
        // 350, not -10: the heading is kept in the 0 to 360 range.
        assertEquals(350, ARView.azimuth, 1);
        assertTrue(onScreen(ar, marker(ar, 4)));
    }

    @Test
    public void theLocationIsFollowedOnlyWhileTheViewIsShown() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ArrayList<ClsAzienda> list = new ArrayList<>();
        list.add(company(1, "Ovest", 0, -0.02));
        ActivityController<ARView> ar = Robolectric.buildActivity(ARView.class, intent(list)).setup();
        // setup runs the activity through onResume, so exactly one location listener is
        // registered.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());

        ar.pause();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // After resume, pause and resume, the count is still one, so repeated resumes do not add
        // duplicate listeners.
        ar.resume().pause().resume();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void atMostTwentyMarkersShowTheNearestCompaniesWithTheirTypeIcon() {
        ArrayList<ClsAzienda> list = new ArrayList<>();
        // Company i sits 0.001 * i degrees north (about 111 m per step), so distance grows with
        // the id and ids 1 to 20 are the twenty nearest.
        for (int i = 1; i <= 25; i++) list.add(company(i, "Azienda " + i, 0.001 * i, 0));
        list.get(0).TipoAzienda = 5;
        ARView ar = start(intent(list));
        point(ar, WEST);

        // The cap of 20 drops the five farthest companies, 21 to 25, which the loop below confirms
        // through the tags.
        assertEquals(20, ar.upperLayerLayout.getChildCount());
        for (int i = 0; i < 20; i++) {
            assertTrue(((ClsAzienda) ar.upperLayerLayout.getChildAt(i).getTag()).IDAzienda <= 20);
        }
        // Type 5 gives the markets icon. Company 2 keeps the type that company() gives, which
        // shows the farm-holiday icon.
        assertEquals(R.drawable.ic_hp_mercati, icon(marker(ar, 1)));
        assertEquals(R.drawable.ic_hp_agriturismi, icon(marker(ar, 2)));
    }

    /**
     * Coordinates are strings, offset in degrees from AroundMeHost.LAT and LON: north adds to
     * latitude, east to longitude.
     */
    private static ClsAzienda company(int id, String name, double north, double east) {
        return new ClsAzienda(id, 1, name, "Via " + name, "Tivoli", "", Double.toString(AroundMeHost.LAT + north),
                Double.toString(AroundMeHost.LON + east), "0");
    }

    /** What the around-me fragments send to the AR view. */
    private static Intent intent(ArrayList<ClsAzienda> list) {
        Location here = new Location("network");
        here.setLatitude(AroundMeHost.LAT);
        here.setLongitude(AroundMeHost.LON);
        return new Intent(RuntimeEnvironment.getApplication(), ARView.class)
                .putParcelableArrayListExtra("around_me_lista_aziende_bundle_key", list)
                .putExtra("around_me_location_bundle_key", here);
    }

    /** Starts the AR view on a phone turned to landscape; the host makes the preview surface. */
    private static ARView start(Intent intent) {
        // Rotation is set before the activity is built, so the display is already landscape when
        // ARView is created.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ARView ar = Robolectric.buildActivity(ARView.class, intent).setup().get();
        SurfaceHolder holder = ar.cameraView.getHolder();
        // Each surface callback is fired by hand. surfaceChanged gets the activity's own screen
        // size, so the preview matches the overlay.
        for (SurfaceHolder.Callback callback : shadowOf(ar.cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, ar.screenWidth, ar.screenHeight);
        }
        return ar;
    }

    /** The phone held upright in landscape, turned to the given magnetometer reading; then a frame is drawn. */
    private void point(ARView ar, float[] magnetic) {
        // Forty identical pairs, each with timestamp i. Each magnetometer event gets its own
        // clone, so a listener that changes event values cannot alter the shared constants.
        for (int i = 0; i < 40; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setTimestamp(i)
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {9.81f, 0, 0}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setTimestamp(i)
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magnetic.clone()).build());
        }
        // One frame is drawn by hand, since Robolectric draws none. idle then runs what the frame
        // posted to the main looper before the markers are checked.
        ar.radarMarkerView.draw(new Canvas(Bitmap.createBitmap(ar.screenWidth, ar.screenHeight, Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static View marker(ARView ar, int id) {
        ViewGroup layer = ar.upperLayerLayout;
        for (int i = 0; i < layer.getChildCount(); i++) {
            // Fails with a named AssertionError when no marker carries that id, instead of
            // returning null.
            if (((ClsAzienda) layer.getChildAt(i).getTag()).IDAzienda == id) return layer.getChildAt(i);
        }
        throw new AssertionError("no marker for " + id);
    }

    private static boolean onScreen(ARView ar, View marker) {
        RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) marker.getLayoutParams();
        // Only horizontal overlap counts: leftMargin -50 with width 100 gives 50 > 0, so a
        // half-visible marker is on screen.
        return box.leftMargin + box.width > 0 && box.leftMargin < ar.screenWidth;
    }

    private static int icon(View marker) {
        // Child 1 of the marker group is the type icon. The shadow reports the drawable resource
        // it was created from.
        return shadowOf(((ImageView) ((ViewGroup) marker).getChildAt(1)).getDrawable()).getCreatedFromResId();
    }
}
