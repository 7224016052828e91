package galvetec.campagnamica.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Holds the app's Otto event bus. The bus is made in onCreate, so getEventBus() returns null until
 * the application has started. Otto's default bus accepts calls only on the main thread.
 */
public class AppApplication extends Application {

    private static Bus sEventBus;

    @Override
    public void onCreate() {
        super.onCreate();
        sEventBus = new Bus();
    }

    public static Bus getEventBus() {
        return sEventBus;
    }

    /**
     * Posts the event when there is a bus; from another thread the post is moved to the main
     * thread.
     */
    public static void postIfPossible(final Object event) {
        final Bus bus = sEventBus;
        if (bus == null || event == null) return;

        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
