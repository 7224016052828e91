/*
 * Robolectric tests that drive MainActivity through the points-of-interest screens from a fresh
 * launch: each test opens drawer entry 13 (POIs in sections by region) or 14 (POI markers on the
 * map around the device), then checks the POI detail and the screens it opens. The `main` and
 * `activity` fields hold the current screen, and every lookup helper reads `activity`, so after a
 * recreate or rebuild the field must be reassigned before any further lookup. The click helpers
 * call idle() so queued main-looper work has run before the asserts. Fragments are found by tag,
 * and waitFor polls resumed() until the awaited screen is in front.
 */
package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.clickDrawerEntry;
import static galvetec.campagnamica.AppRobolectric.idle;
import static galvetec.campagnamica.AppRobolectric.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import galvetec.be.ClsNavigatorTarget;
import galvetec.be.ClsProdottoTipico;
import galvetec.be.ClsRicetta;
import galvetec.be.Const;
import galvetec.campagnamica.photogallery.ImagePagerActivity;

import com.applidium.headerlistview.HeaderListView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import stubs.keystore.AndroidKeyStoreStandIn;

/**
 * The points of interest jobs, each from the start: the drawer's two POI entries (13 and
 * 14), the POI detail and what it opens (companies around, recipes, typical products, favourite
 * target), against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiJobsTest {

    /**
     * The application, used for system services, string resources and the default shared
     * preferences where favourite targets are kept.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller from the latest poiList() call, kept so a test can recreate the activity or save
     * its state; tests that start through AppRobolectric.start() leave it unset.
     */
    private ActivityController<MainActivity> main;
    /**
     * The activity every helper reads: it is replaced after recreate() or a rebuild from a saved
     * Bundle, because the old instance no longer holds the fragments.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, so any code in the app that reaches the Android key store finds
        // AndroidKeyStoreStandIn installed.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void poiListByRegionOpensPoiDetail() {
        ListView list = poiList();
        // Compared as sets, so only the four regions are checked and the order of their sections
        // is not.
        assertEquals(new HashSet<String>(Arrays.asList("Lazio", "Toscana", "Campania", "Puglia")), new HashSet<String>(headers(list)));
        openPoiDetail(list, "Basilica di San Pietro");
        assertEquals("Piazza San Pietro, Roma", text(R.id.textView_indirizzo));
        assertEquals("Basilica di San Pietro, da visitare.", text(R.id.textView_descrizione));
        assertEquals(View.VISIBLE, find(R.id.imageView_porta_santa).getVisibility());
        // The detail's own map carries the POI, and its first marker takes the POI's title.
        assertEquals("Basilica di San Pietro", AroundMeHost.map(fragment(Const.DETAIL_POI_TAG)).getMarkers().get(0).getTitle());
        assertEquals(View.GONE, find(R.id.textView_add_target).getVisibility()); // no sensors on this device
    }

    @Test
    public void poiAroundMeMarkersByCategoryOpenPoiDetail() {
        // Position and permission are set before the activity starts, so the around-me screen
        // finds both when it first loads.
        AroundMeHost.placeDevice(); // near Tivoli
        AroundMeHost.grantLocation();
        activity = AppRobolectric.start();
        clickDrawerEntry(activity, 14);
        GoogleMap map = AroundMeHost.map(fragment(Const.LIST_POI_AROUND_ME_TAG));
        // At least two markers means the POIs have arrived, so the lookups by title below can find
        // them.
        waitFor(() -> map.getMarkers().size() > 1);
        // Each marker's icon follows the POI's category: a place of worship, sport and nature, or
        // a city of art.
        assertEquals(R.drawable.ic_navigation_luoghi_culto, AroundMeHost.marker(map, "Basilica di San Pietro").getIcon().getResourceId());
        assertEquals(R.drawable.ic_navigation_sport_natura, AroundMeHost.marker(map, "Parco delle Cascate").getIcon().getResourceId());
        Marker villa = AroundMeHost.marker(map, "Villa d'Este");
        assertEquals(R.drawable.ic_navigation_citta_arte, villa.getIcon().getResourceId());
        map.clickInfoWindow(villa);
        waitFor(() -> resumed(Const.DETAIL_POI_TAG));
        assertEquals("Piazza Trento 5, Tivoli", text(R.id.textView_indirizzo));
        // Unlike San Pietro in the first test, this POI hides the porta santa image.
        assertEquals(View.GONE, find(R.id.imageView_porta_santa).getVisibility());

        // Back on the map, its location updates run again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // Exactly one network-provider request stands after Back, so returning to the map
        // registers the updates again without doubling them.
        assertEquals(1, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void companiesAroundPoiBySectionOpenCompanyDetail() {
        openPoiDetail(poiList(), "Villa d'Este");
        click(R.id.button_agriturismi_poi);
        waitFor(() -> resumed(Const.LIST_AROUND_POI_TAG));
        ListView list = aroundPoiList();
        assertEquals(Arrays.asList("AGRITURISMI", "FATTORIE", "RISTORANTI", "BOTTEGHE", "MERCATI"), headers(list));
        // Position 1 is the first company row, since position 0 holds the first section header.
        assertThumbLoads(list, 1); // row 0 is a section header
        clickRow(list, "Osteria del Tempio");
        // This tag and the later recipe and product tags are string literals, not Const fields.
        waitFor(() -> resumed("detail_ristorante_fragment_tag"));
        assertEquals("Osteria del Tempio", text(R.id.textView_denominazione));

        main.recreate(); // the screen turns on the detail, then Back: the list is still there
        idle();
        // After recreate() the controller returns the new activity, which must replace the old one
        // before the back stack is popped.
        activity = main.get();
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertEquals(Arrays.asList("AGRITURISMI", "FATTORIE", "RISTORANTI", "BOTTEGHE", "MERCATI"), headers(aroundPoiList()));
        // The hidden no-data text confirms the restored list came back with its rows.
        assertEquals(View.GONE, fragment(Const.LIST_AROUND_POI_TAG).getView().findViewById(R.id.textView_no_data).getVisibility());
    }

    @Test
    public void recipesOfPoiRegionOpenRecipeDetail() {
        openPoiDetail(poiList(), "Villa d'Este");
        click(R.id.button_ricette_poi);
        waitFor(() -> resumed("list_ricette_fragment_tag"));
        // Recipe rows have no section headers, so position 0 is already an item row.
        assertThumbLoads(((ListFragment) fragment("list_ricette_fragment_tag")).getListView(), 0);
        clickRow(((ListFragment) fragment("list_ricette_fragment_tag")).getListView(), "Cacio e pepe");
        waitFor(() -> resumed("detail_ricetta_fragment_tag"));
        assertEquals("Cacio e pepe", text(R.id.textView_titolo));
        // Checked with contains because the ingredients text holds the full list, not only this
        // line.
        assertTrue(text(R.id.textView_ingredienti).contains("320 g Tonnarelli"));
        assertEquals(1, ((ListView) find(R.id.listView_consigli)).getAdapter().getCount());
        assertGalleryAndShare("Cacio e pepe", 2);
        // The recipe is read from the detail's arguments so the helper below can put unreadable
        // gallery strings on it before clicking the gallery item again.
        ClsRicetta recipe = fragment("detail_ricetta_fragment_tag").getArguments().getParcelable("detail_params");
        assertUnreadableGalleryIsToldEmpty(recipe::setGalleriaFoto);
    }

    @Test
    public void typicalProductsOfPoiRegionOpenProductDetail() {
        openPoiDetail(poiList(), "Villa d'Este");
        click(R.id.button_prodotti_poi);
        waitFor(() -> resumed("list_prodotti_tipici_fragment_tag"));
        assertThumbLoads(((ListFragment) fragment("list_prodotti_tipici_fragment_tag")).getListView(), 0);
        clickRow(((ListFragment) fragment("list_prodotti_tipici_fragment_tag")).getListView(), "Pecorino Romano DOP");
        waitFor(() -> resumed("detail_prodotto_tipico_fragment_tag"));
        assertEquals("Pecorino Romano DOP, prodotto tipico del territorio.", text(R.id.textView_descrizione));
        assertGalleryAndShare("Pecorino Romano DOP", 2);
        ClsProdottoTipico product = fragment("detail_prodotto_tipico_fragment_tag").getArguments().getParcelable("detail_params");
        assertUnreadableGalleryIsToldEmpty(product::setGalleriaFoto);
    }

    @Test
    public void favouriteTargetIsSavedOnceAndNeedsAName() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // With an accelerometer and a magnetic field sensor, the add-target entry that was GONE in
        // the first test becomes clickable here.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        openPoiDetail(poiList(), "Villa d'Este");

        // null keeps the name the dialog proposes, which is the POI's title, as saved[1].Nome
        // shows.
        addTarget(null);
        assertEquals(app.getString(R.string.navigator_poi_saved), ShadowToast.getTextOfLatestToast());
        ClsNavigatorTarget[] saved = savedTargets();
        assertEquals(2, saved.length); // after S. Pietro, which setupTargetList puts first
        assertEquals("Villa d'Este", saved[1].Nome);
        // The saved latitude is compared to within 1e-9.
        assertEquals(41.9627, saved[1].Lat, 1e-9);

        // A different name for the same POI is still refused as existing, and the count stays at
        // two.
        addTarget("Villa");
        assertEquals(app.getString(R.string.navigator_poi_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(2, savedTargets().length);

        // An empty name leaves the dialog showing with a required-field error on its EditText.
        AlertDialog dialog = addTarget("");
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.field_required), ((EditText) dialog.findViewById(R.id.textView)).getError().toString());
    }

    @Test
    public void poiListOfflineShowsTheOfflineAlert() {
        activity = AppRobolectric.start();
        // The network is dropped only after start(), so the launch itself ran online and only the
        // drawer click meets the offline state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickDrawerEntry(activity, 13);
        // Waits until the latest dialog is no longer the progress dialog, that is, until the
        // offline alert has replaced it.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.network_offline), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // No result list fragment was added while offline.
        assertNull(fragment(Const.LIST_POI_RESULT_TAG));
    }

    @Test
    public void poiListShowsItsRowsAgainAfterTheScreenIsRecreatedOrRestored() {
        // Row count before any recreate, headers included, used as the reference for both
        // restores.
        int rows = poiList().getAdapter().getCount();
        openPoiDetail(poiRows(), "Basilica di San Pietro");

        activity = main.recreate().get(); // a configuration change; the screen starts again at home
        // After a recreate the detail is on screen again, so two Backs lead from it to the list.
        backToPoiList();
        assertEquals(rows, poiRows().getAdapter().getCount());

        openPoiDetail(poiRows(), "Basilica di San Pietro");
        Bundle state = new Bundle();
        // Pauses, stops and saves the state into the Bundle, and the next line builds a new
        // activity only from that Bundle.
        main.pause().stop().saveInstanceState(state);
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get(); // the process was ended meanwhile
        backToPoiList();
        assertEquals(rows, poiRows().getAdapter().getCount());
    }

    // ---- helpers ----

    /** From the start, the drawer's "Punti di interesse": the POIs in sections by region. */
    private ListView poiList() {
        // Keeps the controller in `main` so tests can later recreate the activity or save its
        // state.
        main = AppRobolectric.launch();
        activity = main.get();
        clickDrawerEntry(activity, 13);
        waitFor(() -> resumed(Const.LIST_POI_RESULT_TAG));
        return poiRows();
    }

    /** Back twice (the first one only warns of the exit) returns from the detail to the list. */
    private void backToPoiList() {
        // Lets pending work finish so both Back presses act on a settled screen.
        idle();
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> resumed(Const.LIST_POI_RESULT_TAG));
    }

    private ListView poiRows() {
        // The HeaderListView is looked up by the numeric id shown here, and its inner ListView
        // holds both header rows and POI rows; aroundPoiList() below works the same way with its
        // own id.
        return ((HeaderListView) fragment(Const.LIST_POI_RESULT_TAG).getView().findViewById(15162342)).getListView();
    }

    private ListView aroundPoiList() {
        return ((HeaderListView) fragment(Const.LIST_AROUND_POI_TAG).getView().findViewById(48121516)).getListView();
    }

    private void openPoiDetail(ListView poiList, String title) {
        clickRow(poiList, title);
        waitFor(() -> resumed(Const.DETAIL_POI_TAG));
        // The title check confirms that the row click opened the intended POI.
        assertEquals(title, text(R.id.textView_titolo));
    }

    /** Clicks the list row whose item prints as {@code title} (headers have no item). */
    private static void clickRow(ListView list, String title) {
        // Walks every adapter position and clicks the first whose item's toString() equals title,
        // skipping header rows because their item is null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && title.equals(item.toString())) {
                // The row view comes fresh from getView, and both position and id are passed as i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Fails the test when no row carries that title.
        throw new AssertionError("no row " + title);
    }

    /** A newly made row shows its thumbnail's progress while the image loads. */
    private static void assertThumbLoads(ListView list, int position) {
        // A null convertView makes getView build a new row, so the progress bar is in its initial
        // state while the thumbnail loads.
        assertEquals(View.VISIBLE, list.getAdapter().getView(position, null, list).findViewById(R.id.thumbProgressBar).getVisibility());
    }

    /** Texts of the section headers (the rows with no item). */
    private static List<String> headers(ListView list) {
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null item marks a section header, the same rule clickRow uses to skip headers.
            if (list.getAdapter().getItem(i) == null) {
                View header = list.getAdapter().getView(i, null, list);
                headers.add(((TextView) header.findViewById(R.id.textView_header)).getText().toString());
            }
        }
        return headers;
    }

    /** The detail's gallery opens the pager on its photos; share sends the title. */
    private void assertGalleryAndShare(String title, int photos) {
        // clickMenuItem returns true only when the activity handled the gallery item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_gallery));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, gallery.getStringExtra("gallery_title_bundle_key"));
        // Builds the pager from the intent the detail started; its title reads "1 di N", where N
        // is the photo count.
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, gallery).setup().get();
        assertEquals("1 di " + photos, pager.getSupportActionBar().getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The share intent is wrapped, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(title, share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Entries that hold no photo, or a photo without its caption, are told as an empty gallery. */
    private void assertUnreadableGalleryIsToldEmpty(Consumer<String> gallery) {
        // The two strings are JSON arrays: one entry is an empty object, the other has an img but
        // no caption.
        for (String unreadable : new String[] {"[\"{}\"]", "[\"{\\\"img\\\":\\\"a.png\\\"}\"]"}) {
            gallery.accept(unreadable);
            // Resetting first makes the latest toast come from this click alone.
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(R.id.action_gallery);
            // The unreadable string is the failure message, so a failing assert names the case.
            assertEquals(unreadable, app.getString(R.string.photogallery_empty), ShadowToast.getTextOfLatestToast());
            // No activity is started, so the gallery pager never opens for these entries.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** "Add target" on the POI detail, then OK with this name ({@code null}: the one proposed). */
    private AlertDialog addTarget(String name) {
        click(R.id.textView_add_target);
        // The latest alert is the add-target dialog just opened by the click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (name != null) ((EditText) dialog.findViewById(R.id.textView)).setText(name);
        // OK is pressed through the dialog's positive button, and idle() lets the save and toast
        // run before the return.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private ClsNavigatorTarget[] savedTargets() {
        // Favourites are a Gson JSON array under this preference key; with the key absent the
        // string is null and the result is null.
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("arrow_navigator_favorites_list", null), ClsNavigatorTarget[].class);
    }

    private void click(int id) {
        find(id).performClick();
        idle();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean resumed(String tag) {
        // The null check comes first, since the fragment may not yet be added while waitFor polls.
        return fragment(tag) != null && fragment(tag).isResumed();
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }
}
