/*
 * Robolectric tests of search, from the form in MainActivity to the result lists in
 * SearchResultActivity. SearchTestSupport helpers fill the form, press search, carry the started
 * intent into SearchResultActivity and read its rows. The tests check the ClsSearch sent, the
 * alert dialogs for a missing category, no results, offline and an unavailable service, the row
 * fields for each searchable company type, and paging by 20 that stops at the first empty page.
 * online() switches the network on or off, and serviceDown runs its block with the service
 * failing.
 */
package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.serviceDown;
import static galvetec.campagnamica.AppRobolectric.waitFor;
import static galvetec.campagnamica.SearchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import galvetec.be.ClsSearch;
import galvetec.be.Enumer.Tipo_Risultati;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.keystore.AndroidKeyStoreStandIn;

/** Search form and result lists: drawer -> search -> results. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        // Runs before each test so any code in the app that reaches the Android key store finds
        // AndroidKeyStoreStandIn installed.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void searchSendsTheChosenPlaceCategoryAndTextAndOpensTheResults() {
        MainActivity main = fillSearch(R.id.toggleButton_agriturismi, "casale", "Lazio", "Roma", "Tivoli");
        clickSearch(main);
        Intent shown = nextStarted(main);
        ClsSearch sent = shown.getParcelableExtra("search_parameters_bundle_key");
        assertEquals(Tipo_Risultati.AGRITURISMI, sent.Tipo);
        // The chosen region, province and town travel as the codes seen here, followed by the
        // text, and are joined with "/" to check all four in one assert.
        assertEquals("12/58/058104/casale", sent.Regione + "/" + sent.Provincia + "/" + sent.Comune + "/" + sent.Testo);

        SearchResultActivity results = open(shown, SearchResultActivity.class);
        assertEquals(1, list(results).getAdapter().getItemCount());
        assertEquals("Agriturismo Il Casale", text(row(results, 0), R.id.textView_denominazione));
    }

    @Test
    public void searchWarnsWithoutCategoryWithoutMatchesAndOffline() throws IOException {
        // With 0 in place of a toggle id, no category is chosen, as the first alert confirms.
        MainActivity main = fillSearch(0, "zzz");
        clickSearch(main);
        assertEquals(string(R.string.search_category_required), alertMessage());

        // The category toggles exclude each other; unchecking the chosen one leaves none.
        ToggleButton agriturismi = (ToggleButton) main.findViewById(R.id.toggleButton_agriturismi);
        ToggleButton mercati = (ToggleButton) main.findViewById(R.id.toggleButton_mercati);
        agriturismi.performClick();
        mercati.performClick();
        // Checking mercati unchecks agriturismi, so at most one category is ever checked.
        assertTrue(mercati.isChecked() && !agriturismi.isChecked());
        mercati.performClick();
        clickSearch(main);
        assertEquals(string(R.string.search_category_required), alertMessage());

        mercati.performClick();
        clickSearch(main);
        // A category with the text "zzz" passes the form but matches nothing.
        assertEquals(string(R.string.no_results), alertMessage());

        online(false);
        clickSearch(main);
        assertEquals(string(R.string.network_offline), alertMessage());
        online(true);
        serviceDown(() -> { // back online, a failing service is no longer told as offline
            clickSearch(main);
            assertEquals(string(R.string.service_unavailable), alertMessage());
        });
    }

    @Test
    public void resultListsShowEachTypesNameAddressPlaceThumbAndChef() {
        // Each searchable company type is searched in Tivoli, and its first row is checked.
        for (Company company : SEARCHABLE) {
            SearchResultActivity results = results(company.toggle, null, "Lazio", "Roma", "Tivoli");
            View row = row(results, 0);
            assertEquals(company.name, text(row, R.id.textView_denominazione));
            assertEquals(company.address, text(row, R.id.textView_indirizzo));
            assertEquals("Tivoli (RM)", text(row, R.id.textView_luogo));
            assertNotNull(((ImageView) row.findViewById(R.id.imageView_circle)).getDrawable());
            // The chef mark shows only for company types flagged chef.
            assertEquals(company.chef ? View.VISIBLE : View.GONE, row.findViewById(R.id.chef).getVisibility());
        }
    }

    @Test
    public void pagingAddsPagesOf20AndStopsAtAnEmptyPage() {
        SearchResultActivity results = results(R.id.toggleButton_agriturismi, null, "Lazio"); // 25 farm holidays
        RecyclerView list = list(results);
        final List<String> inserted = new ArrayList<>();
        // Each insertion is recorded as "start+count", so the order and size of every appended
        // page can be compared in one string.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // The search parameters in the list fragment's arguments are read after paging to see
        // which page was asked for last.
        ClsSearch search = results.getSupportFragmentManager().findFragmentByTag("list_agriturismi_fragment_tag")
                .getArguments().getParcelable("search_params");
        assertEquals(20, list.getAdapter().getItemCount());

        row(results, 19); // the end of page 1 asks for page 2, and the end of page 2 for page 3
        waitFor(() -> inserted.size() == 2);
        // Page 2 added rows 20 to 24; page 3 was empty, so it reported an insertion of zero rows
        // at 25.
        assertEquals("[20+5, 25+0]", inserted.toString());
        row(results, 24);
        // Showing row 24, the last row, asks for nothing more, and the count stays at 25.
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(3, search.Pagina); // page 3 came back empty: no page 4 is asked for
    }

    @Test
    public void offlinePagesAndDetailsWarnAndKeepTheList() throws IOException {
        for (Company company : SEARCHABLE) {
            MainActivity main = fillSearch(company.toggle, null, "Lazio", "Roma", "Tivoli");
            clickSearch(main);
            // Waits until the result screen's intent is queued, so the search itself ran online
            // and only later requests meet the offline state.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            online(false);
            SearchResultActivity results = follow(main, SearchResultActivity.class); // asks for page 2 at once
            int shown = list(results).getAdapter().getItemCount();
            assertEquals(string(R.string.network_offline), alertMessage());
            row(results, 0).performClick();
            assertEquals(string(R.string.network_offline), alertMessage());
            // The failed page and the failed detail leave the rows already shown in place.
            assertEquals(shown, list(results).getAdapter().getItemCount());
            online(true);
            serviceDown(() -> {
                row(results, 0).performClick();
                // The company name labels the assert, so a failure names the company type.
                assertEquals(company.name, string(R.string.service_unavailable), alertMessage());
            });
        }
    }

    @Test
    public void aPageThatFailedOfflineIsAskedForAgainAndLoadsWithoutWarning() {
        for (Company company : SEARCHABLE) {
            // 25 farm holidays in Lazio fill two pages; every other type has 2 results, all on
            // page 1.
            int total = company == AGRITURISMO ? 25 : 2; // in Lazio
            MainActivity main = fillSearch(company.toggle, null, "Lazio");
            clickSearch(main);
            // The screen is delivered without setup, so going offline takes effect before it is
            // created.
            ActivityController<SearchResultActivity> screen = deliver(nextStarted(main), SearchResultActivity.class);
            online(false);
            SearchResultActivity results = screen.setup().get();
            int shown = list(results).getAdapter().getItemCount();
            row(results, shown - 1); // the end of page 1 asks for page 2
            assertEquals(string(R.string.network_offline), alertMessage());
            online(true);
            results = screen.recreate().get(); // a configuration change: the list is built again and asks again
            row(results, shown - 1);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Waits until the AsyncTask pool has no active or queued task, meaning every page
            // requested has returned.
            waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()); // the pages asked for are back
            ClsSearch search = results.getSupportFragmentManager().findFragmentById(R.id.container)
                    .getArguments().getParcelable("search_params");
            assertEquals(company.name, total, list(results).getAdapter().getItemCount());
            // Pagina ends on the first empty page: for 25 results, 25/20+2 = 3 (pages 1 and 2
            // filled, page 3 empty); for 2 results, 2/20+2 = 2.
            assertEquals(company.name, total / 20 + 2, search.Pagina); // up to the first empty page, none skipped
            // The retried load leaves no alert showing.
            assertFalse(company.name, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }
}
