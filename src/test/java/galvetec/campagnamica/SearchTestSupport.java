package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.idle;
import static galvetec.campagnamica.AppRobolectric.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.ThreadPoolExecutor;

/** Steps shared by the search, detail and gallery tests: the app driven as a user drives it. */
final class SearchTestSupport {

    /** A company of each type near Tivoli, as the stand-in's data holds it. */
    static final class Company {
        final int toggle;
        final String detailTag, name, address, phone, permalink;
        final boolean chef;

        Company(int toggle, String detailTag, String name, String address, boolean chef, String phone, String slug) {
            this.toggle = toggle;
            this.detailTag = detailTag;
            this.name = name;
            this.address = address;
            this.chef = chef;
            this.phone = phone;
            this.permalink = "https://www.farmnetwork.example/aziende/" + slug + "/";
        }
    }

    static final Company AGRITURISMO = new Company(R.id.toggleButton_agriturismi, "detail_agriturismo_fragment_tag",
            "Agriturismo Il Casale", "Via delle Vigne 3", true, "0774 310000", "agriturismo-il-casale");
    static final Company FATTORIA = new Company(R.id.toggleButton_fattorie, "detail_fattoria_fragment_tag",
            "Fattoria Colle Tiburtino", "Via del Mulino 10", false, "06 9100000", "fattoria-colle-tiburtino");
    static final Company RISTORANTE = new Company(R.id.toggleButton_ristoranti, "detail_ristorante_fragment_tag",
            "Osteria del Tempio", "Piazza Garibaldi 2", true, "0774 400000", "osteria-del-tempio");
    static final Company MERCATO = new Company(R.id.toggleButton_mercati, "detail_mercato_fragment_tag",
            "Mercato contadino di Tivoli", "Piazza Nicodemi", false, null, "mercato-contadino-di-tivoli");
    /** The search form has no toggle for shops: they are reached from "around me" only. */
    static final Company BOTTEGA = new Company(0, "detail_bottega_fragment_tag",
            "Bottega dei Sapori Tiburtini", "Via del Colle 11", false, "06 5500000", "bottega-dei-sapori-tiburtini");
    static final Company[] SEARCHABLE = {AGRITURISMO, FATTORIA, RISTORANTE, MERCATO};

    private SearchTestSupport() {
    }

    /**
     * Drawer -> search; category toggle (0: none), text (may be null), then region, province, town (a prefix).
     * As a user does, each pick waits for the lists below it to be filled again (every load copies the
     * database file anew, so loads that overlapped would read a half-copied file).
     */
    static MainActivity fillSearch(int toggle, String text, String... place) {
        MainActivity main = AppRobolectric.start();
        AppRobolectric.clickDrawerEntry(main, 2);
        Spinner[] spinners = {(Spinner) main.findViewById(R.id.spinner_regioni),
                (Spinner) main.findViewById(R.id.spinner_province), (Spinner) main.findViewById(R.id.spinner_comuni)};
        Spinner towns = spinners[2];
        waitFor(() -> towns.getAdapter() != null && backgroundIdle());
        for (int i = 0; i < place.length; i++) {
            Spinner spinner = spinners[i];
            String label = place[i];
            waitFor(() -> indexOf(spinner, label) >= 0);
            Object before = towns.getAdapter();
            // (The shadow of setSelection(int) tells the listener at once, and the spinner then tells it again.)
            spinner.setSelection(indexOf(spinner, label), false);
            boolean reloads = spinner != towns;
            waitFor(() -> (!reloads || towns.getAdapter() != before) && backgroundIdle());
        }
        if (toggle != 0) main.findViewById(toggle).performClick();
        if (text != null) ((EditText) main.findViewById(R.id.editText_search)).setText(text);
        return main;
    }

    static void clickSearch(MainActivity main) {
        main.findViewById(R.id.button_search).performClick();
    }

    /** Searches and opens the result list. */
    static SearchResultActivity results(int toggle, String text, String... place) {
        MainActivity main = fillSearch(toggle, text, place);
        clickSearch(main);
        return follow(main, SearchResultActivity.class);
    }

    private static boolean backgroundIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    private static int indexOf(Spinner spinner, String label) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (label.equals(spinner.getAdapter().getItem(i).toString())) return i;
        return -1;
    }

    /** Waits for the activity {@code from} starts, checks its class and starts it. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(nextStarted(from), expected);
    }

    static <T extends Activity> T open(Intent intent, Class<T> expected) {
        T started = deliver(intent, expected).setup().get();
        idle();
        return started;
    }

    /** The activity as the platform hands it the intent: marshalled into a parcel and back. */
    static <T extends Activity> ActivityController<T> deliver(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(expected.getClassLoader());
        return Robolectric.buildActivity(expected, delivered);
    }

    static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The intent a chooser was asked to offer. */
    static Intent chosen(Activity from) {
        Intent chooser = nextStarted(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Waits for a warning (not a progress dialog) to show, closes it and returns its message. */
    static String alertMessage() {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static RecyclerView list(SearchResultActivity results) {
        return (RecyclerView) results.findViewById(R.id.search_list);
    }

    static View row(SearchResultActivity results, int position) {
        RecyclerView list = list(results);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the result at {@code position} and waits for its detail. */
    static Fragment openDetail(FragmentActivity host, int position, String tag) {
        row((SearchResultActivity) host, position).performClick();
        return shownFragment(host, tag);
    }

    static Fragment shownFragment(FragmentActivity host, String tag) {
        FragmentManager fm = host.getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isResumed());
        return fm.findFragmentByTag(tag);
    }

    /** Records the thumbnail progress bar's visibility as each detail view comes out of onCreateView. */
    static int[] watchThumbProgress(FragmentActivity host) {
        final int[] visibility = {-1};
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                View bar = v.findViewById(R.id.thumbProgressBar);
                if (bar != null) visibility[0] = bar.getVisibility();
            }
        }, false);
        return visibility;
    }

    static GoogleMap map(Fragment detail) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detail.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        assertNotNull(map[0]);
        return map[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
