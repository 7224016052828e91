/*
 * Gathers the app's constant values in one place: relative paths and query-parameter names for the
 * remote services under SERVICE_ROOT, point-of-interest category codes, search distances, network
 * timeouts, cache switches, a map position and zoom levels, fragment tags, Bundle keys, a
 * preference key, a fixed navigator target and web page addresses. It holds no behavior. Every
 * value is a public static final field, so a changed key or tag has to change for the side that
 * stores it and the side that looks it up.
 */
package galvetec.be;

import com.google.android.gms.maps.model.LatLng;

/**
 * No instance is needed, since every member is static.
 */
public class Const {


    /**************************************************************************************************************

     SERVIZI MOBILE

     **************************************************************************************************************/
    public static final String SERVICE_ROOT = "https://www.farmnetwork.example/wp-content/themes/farmnetwork/servizi-new/";
    /**
     * SERVICE_ROOT ends with a slash, so each root below, whether a .php script name or a folder
     * name ending in a slash, can be appended to it without an added separator.
     */
    public static final String SERVICE_LIST_ROOT = "srv-anagrafiche.php";
    public static final String SERVICE_LIST_GET_PARAM_SEARCH_TEXT = "Search";
    public static final String SERVICE_LIST_GET_PARAM_TIPO = "TipoAzienda";
    public static final String SERVICE_LIST_GET_PARAM_PAGE = "pag";
    /**
     * The locality filter here is named IDLocalita, while the POI list names its equivalent
     * IDComune. Parameter names belong to one service each, even when several services spell them
     * the same way.
     */
    public static final String SERVICE_LIST_GET_PARAM_LOCALITA_ID = "IDLocalita";
    public static final String SERVICE_LIST_GET_PARAM_PROVINCIA_ID = "IDProvincia";
    public static final String SERVICE_LIST_GET_PARAM_REGIONE_ID = "IDRegione";

    /**
     * Folder-style roots such as this one end in a slash, unlike the .php script roots. The page
     * parameter name pag is the same as the one the list service uses.
     */
    public static final String SERVICE_LIST_EVENTI_ROOT = "listaeventi/";
    public static final String SERVICE_LIST_EVENTI_GET_PARAM_PAGE = "pag";

    public static final String SERVICE_DETAIL_EVENTO_ROOT = "dettaglioevento/";
    public static final String SERVICE_DETAIL_EVENTO_GET_PARAM_ID = "idevento";

    /**
     * POI list filters reuse the IDRegione and IDProvincia names of the company list but add their
     * own POICat and IDComune names.
     */
    public static final String SERVICE_LIST_POI_ROOT = "listatopoi/";
    public static final String SERVICE_LIST_POI_GET_PARAM_CAT = "POICat";
    public static final String SERVICE_LIST_POI_GET_PARAM_REGIONE = "IDRegione";
    public static final String SERVICE_LIST_POI_GET_PARAM_PROVINCIA = "IDProvincia";
    public static final String SERVICE_LIST_POI_GET_PARAM_COMUNE = "IDComune";

    /**
     * These codes are strings, not ints, and all four are distinct; compare them with equals, not
     * ==.
     */
    public static final String SERVICE_LIST_POI_GET_SNIPPET_CAT_LUOGHI_CULTO = "1105";
    public static final String SERVICE_LIST_POI_GET_SNIPPET_CAT_CITTA_ARTE = "1106";
    public static final String SERVICE_LIST_POI_GET_SNIPPET_CAT_SPORT_NATURA = "1107";
    public static final String SERVICE_LIST_POI_GET_SNIPPET_CAT_LOC_TURISTICHE = "1108";

    /**
     * Detail parameters pair IDAzienda with the same TipoAzienda name used by the list and
     * around-me services, plus a LinguaDevice parameter also used by the sales-point detail.
     */
    public static final String SERVICE_DETAIL_ROOT = "srv-dettaglio.php";
    public static final String SERVICE_DETAIL_GET_PARAM_ID = "IDAzienda";
    public static final String SERVICE_DETAIL_GET_PARAM_TIPO = "TipoAzienda";
    public static final String SERVICE_DETAIL_GET_PARAM_LINGUA = "LinguaDevice";
    
    /**
     * Around-me searches send coordinates under Lat and Lon, the same names the POI around-me
     * service uses, with the type under TipoAzienda and a distance under Distanza.
     */
    public static final String SERVICE_AROUND_ME_ROOT = "srv-intornoame.php";
    public static final String SERVICE_AROUND_ME_GET_PARAM_LAT = "Lat";
    public static final String SERVICE_AROUND_ME_GET_PARAM_LON = "Lon";
    public static final String SERVICE_AROUND_ME_GET_PARAM_TIPO = "TipoAzienda";
    public static final String SERVICE_AROUND_ME_GET_PARAM_DISTANZA = "Distanza";

    /**
     * The sales-point detail has three separate id parameter names and a language parameter.
     */
    public static final String SERVICE_PUNTO_VENDITA_ROOT = "dettagliopuntovendita/";
    public static final String SERVICE_PUNTO_VENDITA_GET_PARAM_ID = "IDPuntoVendita";
    public static final String SERVICE_PUNTO_VENDITA_GET_PARAM_AGRITURISMO_ID = "IDAgriturismo";
    public static final String SERVICE_PUNTO_VENDITA_GET_PARAM_FATTORIA_ID = "IDFattoria";
    public static final String SERVICE_PUNTO_VENDITA_GET_PARAM_LINGUA = "LinguaDevice";

    /**
     * Top 100 and the religious-path list below define only a root, with no parameter names.
     */
    public static final String SERVICE_TOP_100_ROOT = "top100/";
    
    public static final String SERVICE_LIST_PRODOTTI_ROOT = "prodottitipici/";
    public static final String SERVICE_LIST_PRODOTTI_GET_PARAM_IDREGIONE = "IDRegione";
    
    /**
     * Product detail, recipe detail and religious-path detail all use the bare parameter name id,
     * while product and recipe lists filter by IDRegione.
     */
    public static final String SERVICE_DETAIL_PRODOTTO_ROOT = "dettaglioprodotto/";
    public static final String SERVICE_DETAIL_PRODOTTO_GET_PARAM_ID = "id";

    public static final String SERVICE_LIST_RICETTE_ROOT = "listaricette/";
    public static final String SERVICE_LIST_RICETTE_GET_PARAM_IDREGIONE = "IDRegione";

    public static final String SERVICE_DETAIL_RICETTA_ROOT = "dettaglioricetta/";
    public static final String SERVICE_DETAIL_RICETTA_GET_PARAM_ID = "id";
    
    public static final String SERVICE_AROUND_ME_POI_ROOT = "pointornoame/";
    public static final String SERVICE_AROUND_ME_POI_GET_PARAM_LAT = "Lat";
    public static final String SERVICE_AROUND_ME_POI_GET_PARAM_LON = "Lon";
    /**
     * The POI around-me service names its category parameter idcategoria, not POICat as the POI
     * list does, so the two cannot share one constant.
     */
    public static final String SERVICE_AROUND_ME_POI_GET_PARAM_CAT = "idcategoria";
    public static final String SERVICE_AROUND_ME_POI_GET_PARAM_DISTANZA = "Distanza";

    public static final String SERVICE_DETAIL_POI_ROOT = "dettagliopoi/";
    public static final String SERVICE_DETAIL_POI_GET_PARAM_ID = "idpoi";

    public static final String SERVICE_DETAIL_CAMMINO_RELIGIOSO_ROOT = "camminoreligioso/";
    public static final String SERVICE_DETAIL_CAMMINO_RELIGIOSO_GET_PARAM_ID = "id";

    public static final String SERVICE_LIST_CAMMINI_RELIGIOSI_ROOT = "listacamminireligiosi/";

    /**
     * MAX_RESULTS is an int, unlike the distance values below, which are strings.
     */
    public static final int MAX_RESULTS = 20;

    /**
     * Distances are strings: SHORT 5, MEDIUM 15 and FAR 30, with 20 and 50 for POI searches. Parse
     * them before any arithmetic or numeric comparison, because as strings "5" sorts after "30".
     */
    public static final String SHORT_DISTANCE = "5";
    public static final String MEDIUM_DISTANCE = "15";
    public static final String FAR_DISTANCE = "30";
    public static final String DINTORNI_POI_DISTANCE = "20";
    public static final String ITINERARI_POI_DISTANCE = "50";
    
    /**
     * WiFi and LTE share the shortest value, 12000. UMTS equals the default at 20000, and EDGE is
     * the longest at 30000.
     */
    public static final int TIMEOUT_UMTS = 20000;
    public static final int TIMEOUT_EDGE = 30000;
    public static final int TIMEOUT_WIFI = 12000;
    public static final int TIMEOUT_LTE = 12000;
    public static final int TIMEOUT_DEFAULT = 20000;
    
    /**************************************************************************************************************

     GLOBALI

     **************************************************************************************************************/
    public static final boolean MEM_CACHE = false;
    /**
     * Memory caching is off (MEM_CACHE false) and file caching is on. Both values are fixed for
     * the whole build.
     */
    public static final boolean FILE_CACHE = true;

    /**
     * LatLng takes latitude first, then longitude. This shared point is immutable.
     */
    public static final LatLng ROMA = new LatLng(41.902150, 12.492053);
    /**
     * Zoom levels are boxed Float objects, so compare them with equals or after unboxing, not with
     * ==. The around-me zooms shrink as the distance name grows: SHORT 10.2, MEDIUM 9.8, FAR 9.5,
     * paired by name with the 5, 15 and 30 distance strings.
     */
    public static final Float ZOOM_INTORNO_A_ME = 9f;
    public static final Float ZOOM_INTORNO_A_ME_SHORT = 10.2f;
    public static final Float ZOOM_INTORNO_A_ME_MEDIUM = 9.8f;
    public static final Float ZOOM_INTORNO_A_ME_FAR = 9.5f;
    /**
     * General zooms from closest to widest are NEAR 10, MIDDLE 7.5 and FAR 5.3; on a map a smaller
     * zoom value shows a larger area.
     */
    public static final Float ZOOM_NEAR = 10f;
    public static final Float ZOOM_MIDDLE = 7.5f;
    public static final Float ZOOM_FAR = 5.3f;
    /**
     * Every fragment tag here is distinct, so a lookup by one tag never finds another screen's
     * fragment. Keep new tags unique.
     */
    public static final String CREDITS_TAG = "credits_fragment_tag";
    public static final String NEW_HOME_TAG = "new_home_fragment_tag";
    public static final String SEARCH_TAG = "search_fragment_tag";
    public static final String INTORNO_A_ME_TAG = "intorno_a_me_fragment_tag";
    public static final String MENU_SEARCH_TAG = "drawer_menu_search_fragment_tag";
    public static final String MENU_NEWSLETTER_TAG = "drawer_menu_newsletter_fragment_tag";
    public static final String MENU_SETTINGS_TAG = "drawer_menu_settings_fragment_tag";
    public static final String LIST_BOTTEGHE_TAG = "list_botteghe_fragment_tag";
    public static final String LIST_FATTORIE_TAG = "list_fattorie_fragment_tag";
    public static final String LIST_RISTORANTI_TAG = "list_ristoranti_fragment_tag";
    public static final String LIST_AGRITURISMI_TAG = "list_agriturismi_fragment_tag";
    public static final String LIST_MERCATI_TAG = "list_mercati_fragment_tag";
    public static final String LIST_PRODOTTI_TAG = "list_prodotti_tipici_fragment_tag";
    public static final String LIST_RICETTE_TAG = "list_ricette_fragment_tag";
    public static final String LIST_POI_RESULT_TAG = "list_poi_result_fragment_tag";
    public static final String LIST_AROUND_POI_TAG = "list_around_poi_fragment_tag";
    public static final String LIST_POI_AROUND_ME_TAG = "list_poi_around_me_fragment_tag";
    public static final String DETAIL_BOTTEGA_TAG = "detail_bottega_fragment_tag";
    public static final String DETAIL_FATTORIA_TAG = "detail_fattoria_fragment_tag";
    public static final String DETAIL_RISTORANTE_TAG = "detail_ristorante_fragment_tag";
    public static final String DETAIL_AGRITURISMO_TAG = "detail_agriturismo_fragment_tag";
    public static final String DETAIL_MERCATO_TAG = "detail_mercato_fragment_tag";
    public static final String DETAIL_PRODOTTO_TAG = "detail_prodotto_tipico_fragment_tag";
    public static final String DETAIL_RICETTA_TAG = "detail_ricetta_fragment_tag";
    public static final String DETAIL_PUNTO_VENDITA_TAG = "detail_punto_vendita_fragment_tag";
    public static final String DETAIL_POI_TAG = "detail_poi_fragment_tag";
    public static final String WEBVIEW_TAG = "webview_fragment_tag";
    
    /**
     * Each Bundle key is distinct, so values stored in one Bundle under different keys do not
     * overwrite each other.
     */
    public static final String BUNDLE_SEARCH_RESULTS = "search_results_array_bundle_key";
    public static final String BUNDLE_SEARCH_PARAMS = "search_parameters_bundle_key";
    public static final String BUNDLE_AZIENDA_DETAIL = "dettaglio_azienda_bundle_key";
    public static final String BUNDLE_AROUND_ME_LIST = "around_me_lista_aziende_bundle_key";
    public static final String BUNDLE_AROUND_ME_LOCATION = "around_me_location_bundle_key";

    /**
     * Gallery keys are also distinct from each other and from the Bundle keys above.
     */
    public static final String GALLERY_IMAGES = "gallery_images_bundle_key";
    public static final String GALLERY_POSITION = "gallery_image_position_bundle_key";
    public static final String GALLERY_TITLE = "gallery_title_bundle_key";
    public static final String GALLERY_PREVIOUS_ACTIVITY = "gallery_previous_activity_bundle_key";

    /**
     * Renaming this preference key would leave any value already stored under the old key unread.
     */
    public static final String PREF_NAVIGATOR_FAVORITES = "arrow_navigator_favorites_list";
    /**
     * A single ClsNavigatorTarget is built once when Const is loaded, with its coordinates given
     * inline. Every reader gets the same instance.
     */
    public static final ClsNavigatorTarget TARGET_S_PIETRO_BASILICA = new ClsNavigatorTarget(0, "S. Pietro Basilica", null,
            "ic_menu_arrow", 41.902194, 12.455811, true);
    

    /**************************************************************************************************************

     URL

     **************************************************************************************************************/
    public static final String URL_WWW_AGRICOLTURA_SOCIALE = "https://www.farmnetwork.example/la-nostra-rete/agricoltura-sociale/";
    /**
     * The web pages are full https addresses, unlike the relative service roots above.
     */
    public static final String URL_WWW_GRUPPI_ACQUISTO = "https://www.farmnetwork.example/la-nostra-rete/i-gruppi-dacquisto/";
    public static final String URL_WWW_MERCATI_KM0 = "https://www.farmnetwork.example/la-nostra-rete/mercati-a-km-0/";
    public static final String URL_WWW_ORTI_URBANI = "https://www.farmnetwork.example/la-nostra-rete/orti-urbani/";
    public static final String URL_WWW_PRODOTTI_FDAI = "https://www.farmnetwork.example/la-nostra-rete/prodotti-fdai/";
    public static final String URL_WWW_MARE = "https://www.farmnetwork.example/category/un-mare-di-salute/";
    public static final String URL_WWW_NEWS = "https://www.farmnetwork.example/category/attualita/";
    public static final String URL_WWW_SIGILLI = "https://www.farmnetwork.example/category/sigilli/";
    public static final String URL_WWW_NEWSLETTER_SUBSCRIPTION = "https://www.farmnetwork.example/newsletter/";
    public static final String URL_WWW_RICETTE_CONTADINE = "https://www.farmnetwork.example/category/il-cibo-giusto/cibi-e-ricette/";
    public static final String URL_WWW_CHI_SIAMO = "https://www.farmnetwork.example/chi-siamo/";
    public static final String URL_WWW_SPESA_A_CASA = "https://www.farmnetwork.example/2020/03/16/la-tua-spesa-km0-direttamente-casa/";


    /**
     * The credits addresses use plain http, unlike the https page addresses above.
     */
    public static final String CREDITS_URL_CAMPAGNA_AMICA = "http://www.farmnetwork.example";
    public static final String CREDITS_URL_COLDIRETTI = "http://www.farmersunion.example";
    public static final String CREDITS_URL_FABARIS = "http://www.devstudio.example";
    public static final String CREDITS_URL_GALVETEC = "http://www.appmaker.example";

}
