package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.idle;
import static galvetec.campagnamica.AppRobolectric.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Host side of the around-me and AR jobs: the device's location, the permission prompt, the map. */
public final class AroundMeHost {
    public static final double LAT = 41.9639, LON = 12.7983;

    private AroundMeHost() {
    }

    /** The device stands near Tivoli: the network provider's last fix. */
    public static void placeDevice() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LON);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** Home -> "around me": the around-me fragment, before the location prompt is answered. */
    public static Fragment openAroundMe(MainActivity activity) {
        activity.findViewById(R.id.layout_home_around_me).performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("intorno_a_me_fragment_tag");
    }

    /** Home -> "around me" with the location granted: the fragment once the 10 companies within 5 km and the device show. */
    public static Fragment openAroundMeNearby(MainActivity activity) {
        Fragment aroundMe = openAroundMe(activity);
        answerLocationPrompt(activity, true);
        GoogleMap map = map(aroundMe);
        waitFor(() -> map.getMarkers().size() == 11);
        return aroundMe;
    }

    /** Accepts the app's location prompt, then answers the system's request as the user would. */
    public static void answerLocationPrompt(Activity activity, boolean grant) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's request screen, answered below
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The map of the around-me fragment's map stand-in. */
    public static GoogleMap map(Fragment aroundMe) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) aroundMe.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    public static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) return marker;
        }
        throw new AssertionError("no marker " + title);
    }

    /** The next activity started from {@code activity}, once background work has started it. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
