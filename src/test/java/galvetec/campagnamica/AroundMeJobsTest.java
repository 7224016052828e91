/*
 * Drives the around-me map, both from the home screen and from its own activity, with the device's
 * network fix set near Tivoli before every test. The tests check that the camera centres on that
 * fix and that the marker count grows as the search radius widens. They also check that a tapped
 * info window starts the company detail with its id in the extras, that the AR menu item follows
 * the camera feature, that a denied prompt leaves the map on Const.ROMA, and that leaving the
 * section drops the network location request.
 */
package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.idle;
import static galvetec.campagnamica.AppRobolectric.waitFor;
import static galvetec.campagnamica.AroundMeHost.LAT;
import static galvetec.campagnamica.AroundMeHost.LON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import galvetec.be.ClsAgriturismo;
import galvetec.be.Const;
import galvetec.campagnamica.fragments.AgriturismoDetailFragment;
import galvetec.campagnamica.support.AroundMeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import stubs.keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class AroundMeJobsTest {

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        // Runs before each test body, so the last known fix is already set when any activity
        // starts.
        AroundMeHost.placeDevice();
    }

    @Test
    public void aroundMeCentresOnTheDeviceShowsTheCompaniesNearbyAndOpensOne() {
        MainActivity activity = AppRobolectric.start();
        GoogleMap map = AroundMeHost.map(AroundMeHost.openAroundMeNearby(activity)); // 10 companies within 5 km and the device

        // Exact LatLng equality: the camera has to be moved to the very coordinates placeDevice
        // set.
        assertEquals(new LatLng(LAT, LON), map.getCameraPosition().target);
        map.clickInfoWindow(AroundMeHost.marker(map, "Agriturismo La Quercia"));
        // nextStarted polls because the detail intent is started by background work after the
        // click, not during it.
        Intent detail = AroundMeHost.nextStarted(activity);

        // The parcelled company in the extras must carry the tapped marker's company id.
        assertEquals(102, ((ClsAgriturismo) detail.getExtras().getParcelable("dettaglio_azienda_bundle_key")).IDAzienda);
        // Building AziendaDetailActivity from that same intent checks that its extras alone are
        // enough to pick the farm-holiday detail fragment.
        AziendaDetailActivity shown = Robolectric.buildActivity(AziendaDetailActivity.class, detail).setup().get();
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AgriturismoDetailFragment);
        // The host has no camera: no AR entry.
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_ar));
    }

    @Test
    public void aroundMeActivityShowsTheCompaniesNearbyAndOpensOneAndOffersTheArView() {
        // The permission is granted and the camera feature switched on before the activity is
        // built, so this path answers no prompt.
        AroundMeHost.grantLocation();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AroundMeActivity activity = Robolectric.buildActivity(AroundMeActivity.class).setup().get();
        Fragment aroundMe = activity.getSupportFragmentManager().findFragmentByTag("intorno_a_me_fragment_tag");
        GoogleMap map = AroundMeHost.map(aroundMe);

        // This path skips openAroundMeNearby, so it waits itself for the 11 markers: 10 companies
        // and the device.
        waitFor(() -> map.getMarkers().size() == 11);
        assertEquals(new LatLng(LAT, LON), map.getCameraPosition().target);
        map.clickInfoWindow(AroundMeHost.marker(map, "Agriturismo La Quercia"));
        Intent detail = AroundMeHost.nextStarted(activity);
        assertEquals(102, ((ClsAgriturismo) detail.getExtras().getParcelable("dettaglio_azienda_bundle_key")).IDAzienda);
        // With FEATURE_CAMERA on, the AR item is present; the first test, without it, finds none.
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_ar));
    }

    @Test
    public void theSeekBarBandsSearchWithin15And30KmAndZoomOutForEach() {
        MainActivity activity = AppRobolectric.start();
        Fragment aroundMe = AroundMeHost.openAroundMeNearby(activity);
        GoogleMap map = AroundMeHost.map(aroundMe);
        SeekBar bar = (SeekBar) aroundMe.getView().findViewById(R.id.seekBar);
        TextView label = (TextView) aroundMe.getView().findViewById(R.id.textView_seek_value);

        slide(bar, 0.4f);
        // The progress is 50 rather than 40, so a drag lands on a band instead of following the
        // raw fraction: 50 is the 15 km band, 100 the 30 km one.
        assertEquals(50, bar.getProgress());
        assertEquals("15 km", label.getText().toString());
        // Zoom is compared as an exact float, and it is polled because the camera moves
        // asynchronously; each wider band zooms further out, from 9.8 to 9.5.
        waitFor(() -> map.getCameraPosition().zoom == 9.8f);

        slide(bar, 0.9f);
        assertEquals(100, bar.getProgress());
        assertEquals("30 km", label.getText().toString());
        waitFor(() -> map.getCameraPosition().zoom == 9.5f);
        assertEquals(20, map.getMarkers().size()); // 19 companies within 30 km and the device
    }

    @Test
    public void aDeniedLocationLeavesTheMapOnRomeWithoutSearching() {
        MainActivity activity = AppRobolectric.start();
        Fragment aroundMe = AroundMeHost.openAroundMe(activity);
        // Denying goes through the same dialog and permission round trip, with PERMISSION_DENIED
        // for each requested permission.
        AroundMeHost.answerLocationPrompt(activity, false);
        GoogleMap map = AroundMeHost.map(aroundMe);

        // No fix is used: the camera stays on the Const.ROMA default and no marker is placed, not
        // even the device's.
        assertEquals(Const.ROMA, map.getCameraPosition().target);
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void leavingAroundMeStopsItsLocationUpdatesEvenWithTheNetworkProviderOff() {
        MainActivity activity = AppRobolectric.start();
        AroundMeHost.openAroundMeNearby(activity);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Exactly one network request is registered while around-me is showing.
        assertEquals(1, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        // The provider is turned off before leaving, to check that removal still happens when it
        // is disabled.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // Entry 2 opens the search section, replacing around-me.
        AppRobolectric.clickDrawerEntry(activity, 2);
        assertTrue(locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    /** A drag of the seek bar's thumb to that fraction of its track, then release. */
    private static void slide(SeekBar bar, float fraction) {
        // For a bar 300 px wide with 10 px padding on each side, 0.4 gives x = 10 + 0.4 × 280 =
        // 122.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        // A DOWN and then an UP at the same point, 50 ms apart, with no MOVE events in between.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // idle runs before the caller checks progress, label and camera.
        idle();
    }
}
