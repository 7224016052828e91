/*
 * Walks each company type into its detail fragment, from a Tivoli search result or, for the shop,
 * from the around-me map. For each it checks name, address, thumb progress visibility, the
 * single-marker map, the dial and share intents, and the map after a recreate. Further tests cover
 * the farm holiday's contact intents, its nested product and sales-point lists, and opening a
 * sales point's detail. A last test checks how the list adapters set badges and sub-list
 * visibility when a reused row is passed back to getView. Helpers come from SearchTestSupport and
 * AroundMeHost; rowOf builds fresh rows straight from an adapter.
 */
package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.idle;
import static galvetec.campagnamica.SearchTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

import galvetec.be.ClsProdotto;
import galvetec.campagnamica.adapters.CaratteristicaProdottoItemAdapter;
import galvetec.campagnamica.adapters.ProdottoFamigliaItemAdapter;
import galvetec.campagnamica.adapters.ProdottoDistribuzioneItemAdapter;
import galvetec.campagnamica.adapters.ProdottoSomministrazioneItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.keystore.AndroidKeyStoreStandIn;

/** Company details: result (or, for shops, "around me") -> detail -> sales point. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        // Only the shop's path needs the device fix, since it opens the detail from the around-me
        // map.
        AroundMeHost.placeDevice();
    }

    @Test
    public void eachTypesDetailShowsItsRowsMapThumbDialAndShare() {
        for (Company company : new Company[] {AGRITURISMO, FATTORIA, RISTORANTE, MERCATO, BOTTEGA}) {
            FragmentActivity host;
            int[] thumbProgress;
            if (company == BOTTEGA) { // shops can't be searched for: "around me" opens them in AziendaDetailActivity
                MainActivity main = AppRobolectric.start();
                GoogleMap around = AroundMeHost.map(AroundMeHost.openAroundMeNearby(main));
                around.clickInfoWindow(AroundMeHost.marker(around, company.name));
                // The controller is set up only afterwards, so watchThumbProgress can hook the
                // activity before setup creates its views.
                ActivityController<AziendaDetailActivity> detail = deliver(nextStarted(main), AziendaDetailActivity.class);
                thumbProgress = watchThumbProgress(detail.get());
                host = detail.setup().get();
            } else {
                SearchResultActivity results = results(company.toggle, null, "Lazio", "Roma", "Tivoli");
                // For searched types the watch goes on the results activity, which hosts the
                // detail fragment once row 0 is clicked.
                thumbProgress = watchThumbProgress(results);
                row(results, 0).performClick();
                host = results;
            }
            // shownFragment looks the detail up by its type's tag in whichever activity hosts it.
            Fragment detail = shownFragment(host, company.detailTag);
            View view = detail.getView();
            assertEquals(company.name, text(view, R.id.textView_denominazione));
            assertEquals(company.address, text(view, R.id.textView_indirizzo));
            assertEquals(View.VISIBLE, thumbProgress[0]); // shown on the detail's own view while the thumb loads
            GoogleMap map = map(detail);
            assertEquals(1, map.getMarkers().size());
            assertEquals(company.name, map.getMarkers().get(0).getTitle());

            // Companies whose record has no phone skip the dial check.
            if (company.phone != null) {
                view.findViewById(R.id.textView_telefono).performClick();
                Intent dial = nextStarted(host);
                assertEquals(Intent.ACTION_DIAL, dial.getAction());
                // getSchemeSpecificPart drops the URI's scheme, leaving the bare number that is
                // compared.
                assertEquals(company.phone, dial.getData().getSchemeSpecificPart());
            }
            shadowOf(host).clickMenuItem(R.id.action_share);
            Intent share = chosen(host);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(company.permalink, share.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(company.name, share.getStringExtra(Intent.EXTRA_SUBJECT));

            detail.getActivity().recreate(); // a configuration change: the retained detail gets a new view and map
            idle();
            map = map(detail);
            assertEquals(1, map.getMarkers().size());
            // After recreate the camera must be centred on that marker, which shows the new map
            // was set up again rather than left at its default.
            assertEquals(map.getMarkers().get(0).getPosition(), map.getCameraPosition().target);
        }
    }

    @Test
    public void farmHolidayDetailDialsMailsAndBrowsesAndListsItsProductsAndSalesPoints() {
        // The 'casale' keyword narrows the Tivoli results so that row 0 is the farm holiday whose
        // contacts are checked below.
        SearchResultActivity results = results(AGRITURISMO.toggle, "casale", "Lazio", "Roma", "Tivoli");
        View view = openDetail(results, 0, AGRITURISMO.detailTag).getView();

        view.findViewById(R.id.textView_cellulare).performClick();
        Intent dial = nextStarted(results);
        // Action and number are joined so that one assertion shows both on failure.
        assertEquals(Intent.ACTION_DIAL + " 333 1200000", dial.getAction() + " " + dial.getData().getSchemeSpecificPart());
        view.findViewById(R.id.textView_email).performClick();
        // Mail goes through a chooser as ACTION_SEND with the address in EXTRA_EMAIL, not as a
        // view intent.
        Intent mail = chosen(results);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"info@agriturismoilcasale.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        view.findViewById(R.id.textView_sito).performClick();
        // The site opens with ACTION_VIEW directly, so it is read with nextStarted rather than
        // chosen.
        Intent site = nextStarted(results);
        assertEquals(Intent.ACTION_VIEW + " http://www.agriturismoilcasale.example", site.getAction() + " " + site.getDataString());

        // Families with their products, and the badges of a product and of a characteristic
        ListView sold = (ListView) view.findViewById(R.id.listView_prodotti_distribuzione);
        // rowOf asks the adapter for a new row instead of reading the ListView's children, so the
        // checks do not depend on layout.
        View ortaggi = rowOf(sold, 0);
        assertEquals("Ortaggi", text(ortaggi, R.id.textView_nome));
        assertEquals("Frutta", text(rowOf(sold, 1), R.id.textView_nome));
        ListView products = (ListView) ortaggi.findViewById(R.id.customListView_prodotti);
        View pomodori = rowOf(products, 0), carciofi = rowOf(products, 1);
        assertEquals("Pomodori", text(pomodori, R.id.textView_nome));
        assertBadges(pomodori, View.GONE, View.GONE); // its characteristics carry the badges
        assertBadges(rowOf((ListView) pomodori.findViewById(R.id.customListView_caratteristiche), 0), View.GONE, View.VISIBLE);
        assertBadges(carciofi, View.GONE, View.VISIBLE);
        ListView served = (ListView) view.findViewById(R.id.listView_prodotti_somministrazione);
        assertEquals("Primi piatti", text(rowOf(served, 0), R.id.textView_nome));

        ListView salesPoints = (ListView) view.findViewById(R.id.listView_punti_vendita);
        // Two sales points; the second is the one named for Rome.
        assertEquals(2, salesPoints.getAdapter().getCount());
        assertEquals("Punto vendita di Roma", text(rowOf(salesPoints, 1), R.id.textView_nome));
    }

    @Test
    public void salesPointsOfFarmHolidaysAndFarmsOpenTheirDetail() {
        for (Company company : new Company[] {AGRITURISMO, FATTORIA}) {
            SearchResultActivity results = results(company.toggle, null, "Lazio", "Roma", "Tivoli");
            ListView salesPoints = (ListView) openDetail(results, 0, company.detailTag).getView().findViewById(R.id.listView_punti_vendita);
            String name = text(rowOf(salesPoints, 0), R.id.textView_nome);
            // performItemClick with the inflated row acts as a tap at position 0.
            salesPoints.performItemClick(rowOf(salesPoints, 0), 0, 0);
            View detail = shownFragment(results, "detail_punto_vendita_fragment_tag").getView();
            assertEquals(name, text(detail, R.id.textView_denominazione));
            // A sales point's detail must show its opening period section.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_sheet_opening_period).getVisibility());
        }
    }

    @Test
    public void badgesAndProductListsFollowTheirOwnRowWhenRowsAreReused() {
        Context context = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(context);
        // Single quotes keep the literal readable and are turned into double quotes before Gson
        // parses it. The first distribution family, 'Ortaggi', holds three products: one with
        // biologico and dop, one empty, and one with dop and two characteristics, the first
        // biologico. The second distribution entry has no family, and of the two served families
        // the second has no product list.
        ClsProdotto prodotti = new Gson().fromJson(("{'ProdottiDistribuzione':[{'famiglia':{'nomefamiglia':'Ortaggi','listaprodotti':["
                + "{'biologico':'1','dop':'1'}, {}, {'dop':'1','caratteristiche':[{'biologico':'1'}, {}]}]}}, {}],"
                + "'ProdottiSomministrazione':[{'famiglia':{'listaprodotti':[{}]}}, {'famiglia':{}}]}").replace('\'', '"'),
                ClsProdotto.class);
        // The three products of 'Ortaggi', in order.
        List<ClsProdotto.ClsProdottoFamiglia> family = prodotti.ListaProdottiDistribuzione.get(0).ListaFamiglieProdotti.ListaProdotti;

        ProdottoFamigliaItemAdapter products = new ProdottoFamigliaItemAdapter(context, 0, family, R.layout.item_list_prodotto_famiglia);
        // A null convertView makes the adapter inflate a row; later calls pass the previous row
        // back to test reuse.
        View row = products.getView(0, null, parent);
        assertBadges(row, View.VISIBLE, View.VISIBLE);
        // Drawn over the row that showed both badges, so flags left over from product 0 would fail
        // here.
        assertBadges(products.getView(1, row, parent), View.GONE, View.GONE); // no flags at all
        // Product 0 is drawn again so that product 2 is checked over a row with both badges
        // visible; its own dop flag still leaves both hidden.
        row = products.getView(0, row, parent);
        assertBadges(products.getView(2, row, parent), View.GONE, View.GONE); // the characteristics carry them

        CaratteristicaProdottoItemAdapter characteristics = new CaratteristicaProdottoItemAdapter(context, 0,
                family.get(2).ListaCaratteristiche, R.layout.item_list_caratteristica_prodotto);
        row = characteristics.getView(0, null, parent);
        // The first characteristic shows bio only; the second, reusing that row, shows neither.
        assertBadges(row, View.VISIBLE, View.GONE);
        assertBadges(characteristics.getView(1, row, parent), View.GONE, View.GONE);

        ProdottoSomministrazioneItemAdapter families = new ProdottoSomministrazioneItemAdapter(context, 0,
                prodotti.ListaProdottiSomministrazione, R.layout.item_list_prodotto, true);
        row = families.getView(0, null, parent);
        // A family with one product shows its nested list; the next call reuses that row for a
        // family without listaprodotti.
        assertEquals(View.VISIBLE, row.findViewById(R.id.customListView_prodotti).getVisibility());
        row = families.getView(1, row, parent); // a family without products
        assertEquals(View.GONE, row.findViewById(R.id.customListView_prodotti).getVisibility());

        ProdottoDistribuzioneItemAdapter sold = new ProdottoDistribuzioneItemAdapter(context, 0,
                prodotti.ListaProdottiDistribuzione, R.layout.item_list_prodotto, true);
        // Row 0 is drawn first and passed as convertView for entry 1, so its name and list must be
        // cleared.
        row = sold.getView(1, sold.getView(0, null, parent), parent); // an entry without a family
        // A missing family gives an empty name, not the previous row's 'Ortaggi'.
        assertEquals("", text(row, R.id.textView_nome));
        assertEquals(View.GONE, row.findViewById(R.id.customListView_prodotti).getVisibility());
    }

    private static View rowOf(ListView list, int position) {
        // A null convertView builds a fresh row on each call, independent of the list's layout or
        // recycling.
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertBadges(View row, int bio, int dop) {
        // Both visibilities are joined into one 'bio/dop' string so a failure prints both;
        // GONE/VISIBLE reads 8/0.
        assertEquals("bio/dop", bio + "/" + dop,
                row.findViewById(R.id.imageView_bio).getVisibility() + "/" + row.findViewById(R.id.imageView_dop).getVisibility());
    }
}
