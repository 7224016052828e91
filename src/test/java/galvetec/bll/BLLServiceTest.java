/*
 * Robolectric tests of BLL through the calls the app makes. They check the region, province and
 * town spinner lists with their leading placeholder, company search by filters and 20-item pages,
 * a farm-holiday detail, and null results when the service cannot be reached. The search helper
 * builds a ClsSearch on page 1, with null meaning no filter for a field.
 */
package galvetec.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import galvetec.be.ClsAgriturismo;
import galvetec.be.ClsAzienda;
import galvetec.be.ClsComune;
import galvetec.be.ClsProvincia;
import galvetec.be.ClsRegione;
import galvetec.be.ClsSearch;
import galvetec.be.Enumer;
import galvetec.campagnamica.AppRobolectric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The data layer as the app calls it: lists from the asset database, and the web service (the stand-in of
 * stubs/server, started by scripts/test.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class BLLServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pagina starts at 1. Tests that page set it afterwards.
     */
    private ClsSearch search(Enumer.Tipo_Risultati tipo, String regione, String provincia, String comune, String testo) {
        ClsSearch filter = new ClsSearch();
        filter.Tipo = tipo;
        filter.Regione = regione;
        filter.Provincia = provincia;
        filter.Comune = comune;
        filter.Testo = testo;
        filter.Pagina = 1;
        return filter;
    }

    @Test
    public void regionProvinceAndTownListsComeFromTheAsset() {
        BLL bll = new BLL(context, true);
        ArrayList<ClsRegione> regions = bll.SetRegioniSpinner();
        // Entry 0 of each list is a placeholder with Id "0". The loops below skip it with
        // subList(1, size).
        assertEquals("0", regions.get(0).Id);
        assertTrue(regions.size() > 2);
        ClsRegione lazio = null;
        for (ClsRegione r : regions) if ("Lazio".equals(r.Nome_Regione)) lazio = r;
        assertNotNull(lazio);

        ArrayList<ClsProvincia> provinces = bll.SetProvinceSpinner(lazio.Codice_Regione);
        assertTrue(provinces.size() > 2);
        for (ClsProvincia p : provinces.subList(1, provinces.size())) assertEquals(lazio.Codice_Regione, p.Codice_Regione);
        // no region chosen: only the placeholder
        assertEquals(1, bll.SetProvinceSpinner("").size());

        ClsProvincia province = provinces.get(1);
        ArrayList<ClsComune> towns = bll.SetComuniSpinner(province.Codice_Provincia);
        assertTrue(towns.size() > 2);
        for (ClsComune c : towns.subList(1, towns.size())) assertEquals(province.Codice_Provincia, c.Codice_Provincia);
    }

    @Test
    public void searchFiltersByTypeRegionProvinceTownAndText() {
        BLL bll = new BLL(context, false);
        // Region "12" alone fills a whole page of 20, and every result is of type 1.
        ArrayList<ClsAzienda> lazio = bll.SearchAziende(search(Enumer.Tipo_Risultati.AGRITURISMI, "12", null, null, null));
        assertEquals(20, lazio.size());
        for (ClsAzienda a : lazio) assertEquals(1, a.TipoAzienda);

        // Adding province "58" and town "058104" narrows the results to 6 companies.
        ArrayList<ClsAzienda> tivoli = bll.SearchAziende(search(Enumer.Tipo_Risultati.AGRITURISMI, "12", "58", "058104", null));
        assertEquals(6, tivoli.size());

        ArrayList<ClsAzienda> byText = bll.SearchAziende(search(Enumer.Tipo_Risultati.AGRITURISMI, null, null, null, "querc"));
        assertEquals(2, byText.size());
        // Every hit's lowercased name contains the text, so "querc" matches names whatever their
        // case.
        for (ClsAzienda a : byText) assertTrue(a.Denominazione.toLowerCase().contains("querc"));
    }

    @Test
    public void searchPagesByTwentyAndEndsWithAnEmptyPage() {
        BLL bll = new BLL(context, false);
        ClsSearch filter = search(Enumer.Tipo_Risultati.AGRITURISMI, "12", null, null, null);
        filter.Pagina = 2;
        ArrayList<ClsAzienda> second = bll.SearchAziende(filter);
        // 20 on page 1 plus 5 on page 2 gives 25 companies in region 12. The empty page 3 is what
        // makes EndlessRecyclerViewScrollListener stop asking for more, since its count no longer
        // grows.
        assertEquals(5, second.size());
        filter.Pagina = 3;
        assertEquals(0, bll.SearchAziende(filter).size());
    }

    @Test
    public void detailOfAFarmHoliday() {
        ClsAgriturismo detail = new BLL(context, false).GetDettaglioAgriturismo(1, 101);
        assertEquals(101, detail.IDAzienda);
        assertTrue(detail.Denominazione.length() > 0);
        // GalleriaFoto and PuntiVendita come back as raw JSON text: an array, and objects keyed by
        // Denominazione.
        assertTrue(detail.GalleriaFoto.startsWith("["));
        assertTrue(detail.PuntiVendita.contains("Denominazione"));
        // an unknown company: the service answers [] and the detail is null
        assertNull(new BLL(context, false).GetDettaglioAgriturismo(1, 999999));
    }

    @Test
    public void serviceDownGivesNullNotACrash() throws Exception {
        AppRobolectric.serviceDown(() -> {
            assertNull(new BLL(context, false).SearchAziende(search(Enumer.Tipo_Risultati.AGRITURISMI, "12", null, null, null)));
            assertNull(new BLL(context, false).GetDettaglioAgriturismo(1, 101));
        });
    }
}
