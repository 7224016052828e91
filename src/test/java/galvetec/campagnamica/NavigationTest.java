/*
 * Drives MainActivity's drawer, home buttons, back handling, notification launch, toolbar logos,
 * settings and credits. After each step it checks the content fragment, the loaded web address and
 * the activity's title. The title is read from the private mTitle field by reflection, and web
 * loads from the WebView shadow's last loaded URL. Each click is followed by idle so that queued
 * work runs before the assertions. The exit test advances the main looper's clock past
 * MainActivity.BACK_TO_EXIT_TIME.
 */
package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.clickDrawerEntry;
import static galvetec.campagnamica.AppRobolectric.content;
import static galvetec.campagnamica.AppRobolectric.drawerList;
import static galvetec.campagnamica.AppRobolectric.idle;
import static galvetec.campagnamica.AppRobolectric.openDrawer;
import static galvetec.campagnamica.AppRobolectric.settleDrawer;
import static galvetec.campagnamica.AppRobolectric.start;
import static galvetec.campagnamica.AppRobolectric.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import galvetec.campagnamica.fragments.AroundMeFragment;
import galvetec.campagnamica.fragments.CreditsFragment;
import galvetec.campagnamica.fragments.NewHomeFragment;
import galvetec.campagnamica.fragments.NewSettingsFragment;
import galvetec.campagnamica.fragments.SearchFragment;
import galvetec.campagnamica.fragments.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubs.keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Base of the in-app web pages checked here; each page's path is appended to it.
     */
    private static final String SITE = "https://www.countryside-network.example/";

    @Before
    public void keyStore() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void eachDrawerEntryOpensItsSectionWithItsTitle() throws Exception {
        MainActivity activity = start();
        ListView list = drawerList(activity);
        // Entries 0 to 12: home at 0, search at 2, settings at 3, credits at 12, and a web page at
        // every other index.
        for (int i = 0; i <= 12; i++) {
            clickDrawerEntry(activity, i);
            Class<?> section = i == 0 ? NewHomeFragment.class : i == 2 ? SearchFragment.class
                    : i == 3 ? NewSettingsFragment.class : i == 12 ? CreditsFragment.class : WebViewFragment.class;
            assertTrue("entry " + i, section.isInstance(content(activity)));
            // The expected title is the entry's own text, taken from a fresh row of the drawer
            // adapter.
            TextView entry = list.getAdapter().getView(i, null, list).findViewById(R.id.text1);
            assertEquals(entry.getText().toString(), title(activity));
            // Every pick must also close the drawer.
            assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void homeButtonsOpenTheirPagesTheSearchOrTheMapAroundMe() throws Exception {
        MainActivity activity = start();
        Object[][] pages = {
                {R.id.menu_home_btn_sigilli, SITE + "category/sigilli/", R.string.title_section_sigilli},
                {R.id.menu_home_btn_mare, SITE + "category/un-mare-di-salute/", R.string.title_section_mare},
                {R.id.menu_home_btn_spesa_a_casa, SITE + "2020/03/16/la-tua-spesa-km0-direttamente-casa/",
                        R.string.title_section_generic_web_page},
                {R.id.menu_home_btn_mercati_km0, SITE + "la-nostra-rete/mercati-a-km-0/", R.string.title_section_mercati_km0},
                {R.id.menu_home_btn_agricoltura_sociale, SITE + "la-nostra-rete/agricoltura-sociale/",
                        R.string.title_section_agricoltura_sociale},
                {R.id.menu_home_btn_orti_urbani, SITE + "la-nostra-rete/orti-urbani/", R.string.title_section_orti_urbani}};
        for (Object[] page : pages) {
            // Each button is clicked from home, so home is reopened first through drawer entry 0.
            clickDrawerEntry(activity, 0);
            click(activity, (int) page[0]);
            assertEquals(page[1], loadedUrl(activity));
            assertEquals(activity.getString((int) page[2]), title(activity));
        }
        int[][] searches = { // button on home, toggle checked in the search
                {R.id.img_menu_home_btn_agriturismi, R.id.toggleButton_agriturismi},
                {R.id.menu_home_btn_fattorie, R.id.toggleButton_fattorie},
                {R.id.img_menu_home_btn_ristoranti, R.id.toggleButton_ristoranti},
                {R.id.toggleButton_mercati, R.id.toggleButton_mercati},
                {R.id.toggleButton_ristoranti, R.id.toggleButton_ristoranti},
                {R.id.toggleButton_fattorie, R.id.toggleButton_fattorie},
                {R.id.toggleButton_agriturismi, R.id.toggleButton_agriturismi}};
        // In the last four rows the home button shares its id with the toggle, so the clicked id
        // is also the one checked.
        for (int[] search : searches) {
            clickDrawerEntry(activity, 0);
            click(activity, search[0]);
            assertTrue(content(activity) instanceof SearchFragment);
            assertTrue(((ToggleButton) content(activity).getView().findViewById(search[1])).isChecked());
        }
        clickDrawerEntry(activity, 0);
        click(activity, R.id.layout_home_around_me);
        assertTrue(content(activity) instanceof AroundMeFragment);
    }

    @Test
    public void backInAWebPageWalksItsHistoryThenGoesHome() throws Exception {
        MainActivity activity = start();
        clickDrawerEntry(activity, 1);
        assertEquals(SITE + "chi-siamo/", loadedUrl(activity));
        // The whole preferences map is dumped as text, and the page address must not appear in it.
        String stored = activity.getSharedPreferences("PORTALE_DEL_SOCIO_SHARED_PREFS", Context.MODE_PRIVATE)
                .getAll().toString();
        assertFalse(stored, stored.contains("chi-siamo")); // kept encrypted

        WebView webView = content(activity).getView().findViewById(R.id.webview);
        // The shadow's canGoBack picks the branch: when true, back calls goBack once and stays on
        // the page.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(content(activity) instanceof WebViewFragment);

        // With no history left, back returns to home without finishing the activity.
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof NewHomeFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenWarnsThenLeaves() {
        MainActivity activity = start();
        DrawerLayout drawer = openDrawer(activity);
        // With the drawer open, the first back only closes it and shows no toast; settleDrawer
        // lets it finish closing before the check.
        activity.onBackPressed();
        settleDrawer(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(null, ShadowToast.getLatestToast());

        // The second back shows the exit warning; the third, inside the window, finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.confirm_app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theExitWarningLapsesAfterTwoSecondsOrOnAnotherSection() {
        MainActivity activity = start();
        activity.onBackPressed();
        // The clock moves 100 ms past BACK_TO_EXIT_TIME, so the first warning lapses and the next
        // back warns again instead of leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.BACK_TO_EXIT_TIME + 100));
        activity.onBackPressed();
        clickDrawerEntry(activity, 0); // within the 2 s
        activity.onBackPressed();
        // Three toasts, one per back: both the lapse and the section change reset the warning.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNotificationUrlOpensOnceAndOnlyWithItsId() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("not_url", "https://news.example/notizia-1");
        // With not_url but no not_id, the launch stays on home.
        assertTrue(content(start(launch)) instanceof NewHomeFragment);

        MainActivity activity = start(launch.putExtra("not_id", "7"));
        // Adding not_id opens the address in a web page with the generic title.
        assertEquals("https://news.example/notizia-1", loadedUrl(activity));
        assertEquals(activity.getString(R.string.title_section_generic_web_page), title(activity));
        // Going home afterwards shows home, so the address is not opened again.
        clickDrawerEntry(activity, 0);
        assertTrue(content(activity) instanceof NewHomeFragment);
    }

    @Test
    public void toolbarLogosOpenTheirSitesInABrowser() {
        MainActivity activity = start();
        click(activity, R.id.toolbar_icon_coldiretti_main);
        // getNextStartedActivity takes each started intent in order, so the two reads match the
        // two clicks.
        Intent coldiretti = shadowOf(activity).getNextStartedActivity();
        click(activity, R.id.toolbar_icon_campagna_main);
        Intent campagna = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, coldiretti.getAction());
        assertEquals("http://www.farmers-association.example", coldiretti.getDataString());
        assertEquals(Intent.ACTION_VIEW, campagna.getAction());
        assertEquals("http://www.countryside-network.example", campagna.getDataString());
    }

    @Test
    public void settingsAreSavedAndShownOnReopening() {
        MainActivity activity = start();
        clickDrawerEntry(activity, 3);
        Spinner regions = activity.findViewById(R.id.spinner_settings_regioni);
        Spinner provinces = activity.findViewById(R.id.spinner_settings_province);
        select(regions, "Lazio");
        // Provinces stay disabled until a region is chosen and their list loads.
        waitFor(() -> provinces.isEnabled());
        select(provinces, "Roma");
        click(activity, R.id.switch_settings_notifications);
        assertFalse(regions.isEnabled() || provinces.isEnabled());

        // Leaving through home and coming back gives a new settings view, so the checks below read
        // the saved values.
        clickDrawerEntry(activity, 0);
        clickDrawerEntry(activity, 3);
        Spinner reopenedProvinces = activity.findViewById(R.id.spinner_settings_province);
        // The province is restored only after its list loads again, so it is polled for.
        waitFor(() -> "Roma".equals(String.valueOf(reopenedProvinces.getSelectedItem())));
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_settings_notifications)).isChecked());
        assertEquals("Lazio", String.valueOf(((Spinner) activity.findViewById(R.id.spinner_settings_regioni)).getSelectedItem()));
    }

    @Test
    public void creditsPageShowsWhoPromotesAndMadeTheApp() {
        MainActivity activity = start();
        clickDrawerEntry(activity, 12);
        assertTrue(content(activity) instanceof CreditsFragment);
        for (int id : new int[] {R.id.credits_link_campagna_amica, R.id.credits_link_coldiretti,
                R.id.credits_link_fabaris, R.id.credits_link_galvetec}) {
            TextView link = activity.findViewById(id);
            // Each link must be shown and hold exactly one URL span.
            assertTrue(link.isShown() && link.getUrls().length == 1);
        }
    }

    private static void click(MainActivity activity, int id) {
        // Followed by idle so the section change the click causes has run before the caller
        // asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    private static String loadedUrl(MainActivity activity) {
        assertTrue(content(activity) instanceof WebViewFragment);
        // getLastLoadedUrl gives the last address passed to loadUrl on that WebView.
        return shadowOf((WebView) content(activity).getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String title(MainActivity activity) throws Exception {
        // mTitle is private, so it is read by reflection; String.valueOf turns a null title into
        // the text 'null'.
        Field title = MainActivity.class.getDeclaredField("mTitle");
        title.setAccessible(true);
        return String.valueOf(title.get(activity));
    }

    /** Waits for the spinner's list, then picks the entry with that text. */
    private static void select(Spinner spinner, String text) {
        // A count above 1 means the list has loaded beyond a single entry.
        waitFor(() -> spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Reached only when no entry's text matches.
        throw new AssertionError(text + " not listed");
    }
}
