/*
 * Runs the main screen. Drawer selections, home menu buttons and back presses all end in replacing
 * the one fragment in R.id.container. Most web sections go through prepareWebViewData, which saves
 * the URL in the user preferences and maps it to a section number. A notification URL waits in
 * url_to_open until the next onSectionAttached call. Back is handled in layers: an open drawer
 * closes, a WebViewFragment receives an OnBackPressed event on the Otto bus, an OnMainBack event
 * goes home, and otherwise a second press within two seconds leaves.
 */
package galvetec.campagnamica;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import galvetec.be.ClsPOI;
import galvetec.be.ClsSearch;
import galvetec.be.Const;
import galvetec.bll.BLL;
import galvetec.campagnamica.application.AppApplication;
import galvetec.campagnamica.events.OnBackPressed;
import galvetec.campagnamica.events.OnMainBack;
import galvetec.campagnamica.fragments.AroundMeFragment;
import galvetec.campagnamica.fragments.CreditsFragment;
import galvetec.campagnamica.fragments.NewHomeFragment;
import galvetec.campagnamica.fragments.NewSettingsFragment;
import galvetec.campagnamica.fragments.POIAroundMeFragment;
import galvetec.campagnamica.fragments.POIResultListFragment;
import galvetec.campagnamica.fragments.SearchFragment;
import galvetec.campagnamica.fragments.WebViewFragment;
import galvetec.campagnamica.interfaces.MenuButtonsClickInterface;
import galvetec.campagnamica.managers.preferences.PreferencesManager;
import galvetec.campagnamica.managers.preferences.objects.UserData;
import galvetec.campagnamica.objects.AppValues;
import galvetec.campagnamica.utils.Log;
import galvetec.campagnamica.utils.Utility;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the navigation drawer and swaps content fragments into R.id.container. Drawer positions,
 * the numbers given to the fragments' newInstance, and the cases in onSectionAttached share one
 * numbering. 0 is home, 2 search, 3 settings and 12 credits. 1 and 4 to 11 are web pages, and 200,
 * 300 and 400 are web pages reached only by URL. 13 lists the points of interest by region and 14
 * shows those around the user on a map.
 */
public class MainActivity extends AppCompatActivity
                          implements NavigationDrawerFragment.NavigationDrawerCallbacks,
                                     NewHomeFragment.OnFragmentInteractionListener,
                                     SearchFragment.OnFragmentInteractionListener,
                                     AroundMeFragment.OnFragmentInteractionListener,
                                     CreditsFragment.OnFragmentInteractionListener, NewSettingsFragment.OnFragmentInteractionListener,
                                    WebViewFragment.OnFragmentInteractionListener, MenuButtonsClickInterface {

    /**
     * Log tag shared by every trace in this activity and its task.
     */
    private static final String TAG = "APP_CODE_TRACE";

    private NavigationDrawerFragment mNavigationDrawerFragment;

    private CharSequence mTitle;

    /**
     * Either 0 or 1. The first back press that would leave sets it to 1. A second press, any
     * drawer selection, a drawer close or appExitResetRunnable after BACK_TO_EXIT_TIME clears it.
     */
    private int mBackPressCount = 0;

    /**
     * Milliseconds that the exit warning stays armed; a second back press within this window
     * leaves the activity.
     */
    static final int BACK_TO_EXIT_TIME = 2000;

    /**
     * URL taken from a notification and waiting to be opened. The next onSectionAttached call
     * consumes and clears it.
     */
    private String url_to_open = null;


    private ImageView toolbar_icon_coldiretti_main;
    private ImageView toolbar_icon_campagna_main;


    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * The task currently downloading the POI list, or null. The progress dialog's cancel listener
     * uses it, and the task clears it when it ends or is cancelled.
     */
    private POIListTask mPOIListTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BLL.lockOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The drawer fragment is looked up in the platform FragmentManager, while content
        // fragments below use the support one. findFragmentById only finds a fragment in the
        // manager that holds it.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.fragment_drawer);
        mTitle = getTitle();

        toolbar_icon_coldiretti_main = (ImageView) findViewById(R.id.toolbar_icon_coldiretti_main);
        // Both toolbar icons are optional in the layout, hence the null checks. Each opens its
        // site through whatever app handles ACTION_VIEW for web links.
        if (null != toolbar_icon_coldiretti_main)
        {
            toolbar_icon_coldiretti_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.farmers-association.example"));
                    startActivity(i);
                }
            });
        }

        toolbar_icon_campagna_main = (ImageView) findViewById(R.id.toolbar_icon_campagna_main);
        if (null != toolbar_icon_campagna_main)
        {
            toolbar_icon_campagna_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.countryside-network.example"));
                    startActivity(i);
                }
            });
        }

        // Set up the drawer.
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mNavigationDrawerFragment.setUp(R.id.fragment_drawer, drawerLayout);
        drawerLayout.closeDrawer(Gravity.LEFT);

        Intent intent = getIntent();
        if (null != intent)
        {
            String notificationId = intent.getStringExtra("not_id");
            String notificationUrl = intent.getStringExtra("not_url");

            // A notification URL is kept only when a notification id is also present. It is not
            // opened here but left in url_to_open for onSectionAttached.
            if(!Utility.isNullOrEmpty(notificationId))
            {
                Log.d(TAG, "MainActivity prepareWebViewData(AppValues.APP_WEB_PAGES_FROM_NOTIFY)");
                Log.d(TAG, "Notification ID: " + notificationId);

                if (!Utility.isNullOrEmpty(notificationUrl))
                {
                    Log.d(TAG, "Notification URL: " + notificationUrl);
                    url_to_open = notificationUrl;
                }
            }
            else
            {
                Log.d(TAG, "MainActivity prepareWebViewData(AppValues.APP_WEB_PAGES_HOME)");
            }
        }
        else
        {
            Log.d(TAG, "MainActivity prepareWebViewData(AppValues.APP_WEB_PAGES_HOME)");
        }

    }

    @Override
    public void onPause() {
        // End Otto event bus connection when the Activity is not in focus
        super.onPause();

        Log.d(TAG, "MainActivity.onPause()");

        // Unregister from Otto event bus
        Bus bus = AppApplication.getEventBus();
        if(bus != null)
        {
            try
            {
                // Otto throws IllegalArgumentException when unregistering an object that is not
                // registered, for example if the bus was null during onResume. The error is only
                // logged.
                bus.unregister(this);
            } catch (IllegalArgumentException e) {
                android.util.Log.e(TAG, e.getMessage());
            }
        } else
        {
            android.util.Log.e(TAG, "Cannot unregister Activity from the event bus, because reference to it is null");
        }
    }

    @Override
    protected void onResume() {
        // Start Otto event bus connection when the Activity is in focus
        super.onResume();

        Log.d(TAG, "MainActivity.onResume()");

        Bus bus = AppApplication.getEventBus();
        // Registering here and unregistering in onPause means @Subscribe methods such as
        // onBackPressed(OnMainBack) receive events only while the activity is in the foreground.
        if(bus != null)
            bus.register(this);
        else
            android.util.Log.e(TAG, "Cannot register Fragment to the event bus, because reference to it is null");
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

        // Any drawer navigation disarms the double-press exit.
        mBackPressCount = 0;

        FragmentManager fm = getSupportFragmentManager();

        // The web-page positions are excluded, so selecting one leaves the action bar shown or
        // hidden as it was. Every other position shows it.
        if (position != 1 &&
            position != 4 &&
            position != 5 &&
            position != 6 &&
            position != 7 &&
            position != 8 &&
            position != 9 &&
            position != 10 &&
            position != 11)
            getSupportActionBar().show();

        switch(position) {

            case 0:
                goHome();
            break;

            case 1:
                prepareWebViewData("https://www.countryside-network.example/chi-siamo/");
            break;

            case 2:
                // Search Fragment
                SearchFragment searchFragment = SearchFragment.newInstance(null, 2);
                fm.beginTransaction()
                    .replace(R.id.container, searchFragment, "drawer_menu_search_fragment_tag")
                    .commitAllowingStateLoss();
            break;

            case 3:
                // Settings Fragment
                NewSettingsFragment newSettingsFragment = NewSettingsFragment.newInstance(3);
                fm.beginTransaction()
                    .replace(R.id.container, newSettingsFragment, "drawer_menu_settings_fragment_tag")
                    .commitAllowingStateLoss();
            break;

            case 4:
                prepareWebViewData("https://www.countryside-network.example/category/attualita/");
            break;

            case 5:
                prepareWebViewData("https://www.countryside-network.example/category/sigilli/");
            break;

            case 6:
                prepareWebViewData("https://www.countryside-network.example/category/un-mare-di-salute/");
            break;

            case 7:
                prepareWebViewData("https://www.countryside-network.example/newsletter/");
            break;

            case 8:
                prepareWebViewData("https://www.countryside-network.example/la-nostra-rete/orti-urbani/");
            break;

            case 9:
                prepareWebViewData("https://www.countryside-network.example/la-nostra-rete/prodotti-fdai/");
            break;

            case 10:
                prepareWebViewData("https://www.countryside-network.example/la-nostra-rete/i-gruppi-dacquisto/");
            break;

            case 11:
                prepareWebViewData("https://www.countryside-network.example/category/il-cibo-giusto/cibi-e-ricette/");
            break;

            case 12:
                // Credits Fragment
                CreditsFragment creditsFragment = CreditsFragment.newInstance(12);
                fm.beginTransaction().replace(R.id.container, creditsFragment, "credits_fragment_tag")
                        .commitAllowingStateLoss();
            break;

            case 13:
                // POI list: shown by POIListTask once the list is downloaded
                onSectionAttached(13);
                mPOIListTask = new POIListTask(this);
                // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind
                // other AsyncTasks on the serial default executor.
                mPOIListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poiSearch());
            break;

            case 14:
                // POI around me Fragment
                onSectionAttached(14);
                // Unlike 13, nothing is downloaded first; the fragment receives the same category
                // search that poiSearch builds.
                fm.beginTransaction()
                    .replace(R.id.container, POIAroundMeFragment.newInstance(poiSearch()), Const.LIST_POI_AROUND_ME_TAG)
                    .commitAllowingStateLoss();
            break;
        }

    }

    private void goHome()
    {
        getSupportActionBar().show();

        FragmentManager fm = getSupportFragmentManager();

        NewHomeFragment newHomeFragment = NewHomeFragment.newInstance(0);
        // Registering this activity routes the home fragment's menu buttons to buttonClicked.
        newHomeFragment.setMenuButtonsClickInterface(this);
        fm.beginTransaction().replace(R.id.container, newHomeFragment, "new_home_fragment_tag").commitAllowingStateLoss();
    }

    /**
     * Sets mTitle from the section number; a number with no case leaves the previous title. It
     * then opens a pending notification URL. url_to_open is cleared before prepareWebViewData
     * runs, so later onSectionAttached calls do not open the same URL again.
     */
    public void onSectionAttached(int number) {

        Log.d(TAG, "******************************");
        Log.d(TAG, "MainActivity.onSectionAttached() : " + number);

        switch (number) {

            case 0:
                mTitle = getString(R.string.title_section1);
            break;
            case 1:
                mTitle = getString(R.string.title_section_chi_siamo);
            break;
            case 2:
                mTitle = getString(R.string.title_section2);
            break;
            case 3:
                mTitle = getString(R.string.title_section12);
            break;
            case 4:
                mTitle = getString(R.string.title_section_notizie);
            break;
            case 5:
                mTitle = getString(R.string.title_section_sigilli);
            break;
            case 6:
                mTitle = getString(R.string.title_section_mare);
            break;
            case 7:
                mTitle = getString(R.string.title_section13);
            break;
            case 8:
                mTitle = getString(R.string.title_section_orti_urbani);
            break;
            case 9:
                mTitle = getString(R.string.title_section_prodotti_fdai);
            break;
            case 10:
                mTitle = getString(R.string.title_section_gruppi_acquisto);
            break;
            case 11:
                mTitle = getString(R.string.title_section_ricette_cont);
            break;
            case 12:
                mTitle = getString(R.string.title_section10);
            break;
            case 13:
                mTitle = getString(R.string.title_section_poi);
            break;
            case 14:
                mTitle = getString(R.string.title_section_poi_around_me);
            break;
            case 100:
                mTitle = getString(R.string.title_section3);
            break;
            case 200:
                mTitle = getString(R.string.title_section_mercati_km0);
            break;
            case 300:
                mTitle = getString(R.string.title_section_agricoltura_sociale);
            break;
            case 400:
                mTitle = getString(R.string.title_section_generic_web_page);
            break;
        }

        if (!Utility.isNullOrEmpty(url_to_open))
        {
            String pendingUrl = url_to_open;
            url_to_open = null;
            prepareWebViewData(pendingUrl);
        }
    }

    /**
     * Hides the title and logo and sets the hamburger icon as the home indicator.
     * onCreateOptionsMenu calls it only while the drawer is closed.
     */
    public void restoreActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_hamburgher);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // While the drawer is open, the main menu is not inflated and restoreActionBar is skipped,
        // leaving only what the superclass adds.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Prima di tutto se il drawer è aperto lo chiudo
        if (mNavigationDrawerFragment.isDrawerOpen())
        {
            Log.d(TAG, "CLOSING DRAWER");
            mBackPressCount = 0;
            // The close is posted after a delay read from an integer resource instead of happening
            // at once, and the exit warning is disarmed.
            new Handler().postDelayed(closeDrawerRunnable(), MainActivity.this.getResources().getInteger(R.integer.navigation_drawer_post_delayed_closing));
        }
        else if (Utility.isCurrentFragment(MainActivity.this, R.id.container, WebViewFragment.class))
        {
            // A web page receives the back press as an OnBackPressed event instead of the activity
            // leaving. Returning home from there goes through an OnMainBack event and
            // performBackPressed(true).
            AppApplication.postIfPossible(new OnBackPressed());
        }
        else
        {
            performBackPressed(false);
        }

    }

    /**
     * Decides a back press in order. Coming from the web view, it goes home. An open drawer is
     * closed. A press while armed leaves through the default handling. Otherwise a toast is shown
     * and the exit is armed. Example: a press at 0 ms shows the toast and sets the count to 1, and
     * a press at 1500 ms leaves. If the next press instead comes at 2500 ms, the reset at 2000 ms
     * has already cleared the count, so the toast shows again.
     */
    private void performBackPressed(boolean fromWebView)
    {
        Log.d(TAG, "////////////// performBackPressed() ///////////////////");
        Log.d(TAG, "fromWebView: "  + fromWebView);

        if (fromWebView)
        {
            mBackPressCount = 0;
            goHome();
        }
        else if (mNavigationDrawerFragment.isDrawerOpen())
        {
            Log.d(TAG, "CLOSING DRAWER");
            mBackPressCount = 0;
            new Handler().postDelayed(closeDrawerRunnable(), MainActivity.this.getResources().getInteger(R.integer.navigation_drawer_post_delayed_closing));
        }
        else if (mBackPressCount > 0)
        {
            Log.d(TAG, "super.onBackPressed()");
            mBackPressCount = 0;
            super.onBackPressed();
        }
        else
        {
            Log.d(TAG, "EXIT APP WARNING");
            Toast.makeText(MainActivity.this, getString(R.string.confirm_app_exit), Toast.LENGTH_SHORT).show();
            mBackPressCount++;
            // The Handler is created on the main thread, which also runs every change to
            // mBackPressCount, so the reset needs no locking.
            new Handler().postDelayed(appExitResetRunnable(), BACK_TO_EXIT_TIME);
        }

    }

    /**
     * These interaction callbacks are required by the fragment listener interfaces and do nothing
     * here.
     */
    @Override
    public void onNewHomeFragmentInteraction(Uri uri) {
    }
    @Override
    public void onSearchFragmentInteraction(Uri uri) {
    }
    @Override
    public void onAroundMeFragmentInteraction(Uri uri) {
    }
    @Override
    public void onCreditsFragmentInteraction(Uri uri) {
    }
    @Override
    public void onNewSettingsFragmentInteraction(Uri uri)
    {

    }

    @Override
    public void onWebViewFragmentInteraction(Uri uri)
    {
    }

    private Runnable appExitResetRunnable() {

        return new Runnable() {
            @Override
            public void run() {

                // Does nothing if an exit, a drawer close or a navigation has already cleared the
                // count in the meantime.
                if (mBackPressCount > 0)
                {
                    Log.d(TAG, "appExitResetRunnable() RESET COUNT");
                    mBackPressCount = 0;
                }

            }
        };

    }

    private Runnable openDrawerRunnable() {

        return new Runnable() {
            @Override
            public void run() {
                DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        };

    }

    private Runnable closeDrawerRunnable() {

        return new Runnable() {
            @Override
            public void run() {
                DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        };

    }


    private void prepareWebViewData(String url)
    {
        FragmentManager fm = getSupportFragmentManager();

        Log.d(TAG, "MainActivity.prepareWebViewData()");

        // A missing UserData is replaced by a new one so the URL can still be saved.
        UserData userData = PreferencesManager.getInstance().getAppPreferences(this).getUserData();
        if (null == userData) userData = new UserData();

        userData.getLastVisitedUrl();
        userData.setLastVisitedUrl(url);

        // The URL is saved here as the last visited one. The fragment created below receives only
        // pageId, not the URL.
        PreferencesManager.getInstance().getAppPreferences(this).setUserData(userData);

        int pageId = 10;

        // A String switch compares with equals, so only exact matches, trailing slash included,
        // get their section number. Any other URL, such as the SPESA_A_CASA page or a notification
        // URL, gets 400, the generic web page.
        switch (url)
        {
            case "https://www.countryside-network.example/chi-siamo/":
                pageId = 1;
                break;
            case "https://www.countryside-network.example/category/attualita/":
                pageId = 4;
                break;
            case "https://www.countryside-network.example/category/sigilli/":
                pageId = 5;
                break;
            case "https://www.countryside-network.example/category/un-mare-di-salute/":
                pageId = 6;
                break;
            case "https://www.countryside-network.example/newsletter/":
                pageId = 7;
                break;
            case "https://www.countryside-network.example/la-nostra-rete/orti-urbani/":
                pageId = 8;
                break;
            case "https://www.countryside-network.example/la-nostra-rete/prodotti-fdai/":
                pageId = 9;
                break;
            case "https://www.countryside-network.example/la-nostra-rete/i-gruppi-dacquisto/":
                pageId = 10;
                break;
            case "https://www.countryside-network.example/category/il-cibo-giusto/cibi-e-ricette/":
                pageId = 11;
                break;
            case "https://www.countryside-network.example/la-nostra-rete/mercati-a-km-0/":
                pageId = 200;
                break;
            case "https://www.countryside-network.example/la-nostra-rete/agricoltura-sociale/":
                pageId = 300;
                break;
            default:
                pageId = 400;
                break;
        }


        // Start WebViewFragment loading the correspondent url
        WebViewFragment webViewFragment = WebViewFragment.newInstance(pageId);

        // Replaces whatever the container holds. commitAllowingStateLoss lets this run even after
        // the state is saved, at the risk of the change being lost on restore.
        fm.beginTransaction().replace(R.id.container, webViewFragment, "webview_fragment_tag")
                             .commitAllowingStateLoss();

    }

    // Listen Event on Otto Event Bus
    @Subscribe public void onBackPressed(OnMainBack event) {

        // This overload is chosen by parameter type. Otto calls it for each OnMainBack posted
        // while the activity is registered, and it goes home.
        Log.d(TAG, "OnMainBack() FROM WEBVIEW");

        performBackPressed(true);
    }

    @Override
    public void buttonClicked(AppValues.MenuButtonAction buttonAction) {

        // A switch on a null enum throws NullPointerException, hence the early return. Actions
        // without a case do nothing, and AGRITURISMI opens the same page as drawer position 7.
        if (null == buttonAction) return;

        switch(buttonAction)
        {
            case AGRITURISMI:
                prepareWebViewData("https://www.countryside-network.example/newsletter/");
            break;

            case SIGILLI:
                prepareWebViewData("https://www.countryside-network.example/category/sigilli/");
            break;

            case MARE:
                prepareWebViewData("https://www.countryside-network.example/category/un-mare-di-salute/");
            break;

            case SPESA_A_CASA:
                prepareWebViewData("https://www.countryside-network.example/2020/03/16/la-tua-spesa-km0-direttamente-casa/");
            break;

            case MERCATI_KM0:
                prepareWebViewData("https://www.countryside-network.example/la-nostra-rete/mercati-a-km-0/");
            break;

            case AGRICOLTURA_SOCIALE:
                prepareWebViewData("https://www.countryside-network.example/la-nostra-rete/agricoltura-sociale/");
            break;

            case ORTI_URBANI:
                prepareWebViewData("https://www.countryside-network.example/la-nostra-rete/orti-urbani/");
            break;

            default:
            break;

        }

    }

    /**
     * The search of sections 13 and 14: the four POI categories of Const.
     */
    private ClsSearch poiSearch()
    {
        ClsSearch search = new ClsSearch();
        // Arrays.asList gives a fixed-size list, so adding to ListaCategorie later throws
        // UnsupportedOperationException. Each call builds a fresh ClsSearch.
        search.ListaCategorie = Arrays.asList(Const.SERVICE_LIST_POI_GET_SNIPPET_CAT_LUOGHI_CULTO,
                Const.SERVICE_LIST_POI_GET_SNIPPET_CAT_CITTA_ARTE,
                Const.SERVICE_LIST_POI_GET_SNIPPET_CAT_SPORT_NATURA,
                Const.SERVICE_LIST_POI_GET_SNIPPET_CAT_LOC_TURISTICHE);
        return search;
    }

    private void AlertDialog(String msg)
    {
        // Warning dialog with one button that only dismisses it. The task uses it for its empty,
        // offline and failure results.
        new AlertDialogWrapper.Builder(this)
                .setTitle(R.string.alert_warning)
                .setMessage(msg)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Downloads the POIs grouped by region, showing a cancellable progress dialog, and opens
     * POIResultListFragment when at least one is found.
     */
    protected class POIListTask extends AsyncTask<ClsSearch, Void, HashMap<String, List<ClsPOI>>> {

        private Context mContext;
        private MaterialDialog mMaterialDialog;
        /**
         * Tells the two null results apart: false means the device was offline before any request,
         * true means GetPOIList itself returned null.
         */
        private boolean mNetwork = true;

        public POIListTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            // Indeterminate progress. Cancelling the dialog cancels the task with interruption,
            // and since outside taps are disabled below, that happens by Back.
            mMaterialDialog =
                    new MaterialDialog.Builder(mContext)
                            .title(mContext.getString(R.string.please_wait))
                            .content(mContext.getString(R.string.download_poi_list))
                            .progress(true, 0)
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if(mPOIListTask != null)
                                        mPOIListTask.cancel(true);
                                }
                            })
                            .show();

            if(mMaterialDialog != null)
                mMaterialDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected HashMap<String, List<ClsPOI>> doInBackground(ClsSearch... params) {

            BLL bll = new BLL(mContext, false);

            // The online check runs on the background thread, and GetPOIList is called only when
            // it passes.
            if(bll.isOnline())
                return bll.GetPOIList(params[0]);
            else
            {
                mNetwork = false;
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, List<ClsPOI>> poiList) {

            // Cleared first so the dialog's cancel listener no longer reaches this finished task.
            mPOIListTask = null;

            // A finishing activity gets neither a fragment nor an alert.
            if(isFinishing())
                return;

            // A non-empty map shows the list grouped by region and an empty one shows no_results.
            // Null shows network_offline when offline, otherwise service_unavailable.
            if(poiList != null)
            {
                if(poiList.size() > 0)
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, POIResultListFragment.newInstance(poiList), Const.LIST_POI_RESULT_TAG)
                            .commitAllowingStateLoss();
                else
                    AlertDialog(getString(R.string.no_results));
            }
            else {
                if(!mNetwork)
                    AlertDialog(getString(R.string.network_offline));
                else
                    AlertDialog(getString(R.string.service_unavailable));
            }

            if(mMaterialDialog != null)
                mMaterialDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            // After cancel(true), AsyncTask calls this instead of onPostExecute, so the dialog is
            // dismissed and the field is cleared here too.
            mPOIListTask = null;

            if(mMaterialDialog != null)
                mMaterialDialog.dismiss();
        }
    }
}
