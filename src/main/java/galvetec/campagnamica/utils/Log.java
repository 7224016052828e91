/*
 * Wraps android.util.Log so that each call logs only when its level flag is set. A flag is true
 * when LOGLEVEL is at least its threshold, from 0 for error up to 4 for verbose, so the default of
 * 3 enables every level except verbose.
 */
package galvetec.campagnamica.utils;

public class Log
{
    // gestisce il livello di log
    private static int    LOGLEVEL = 3;
    private static boolean ERROR     = (LOGLEVEL >= 0);
    private static boolean WARN      = (LOGLEVEL >= 1);
    private static boolean INFO      = (LOGLEVEL >= 2);
    private static boolean DEBUG     = (LOGLEVEL >= 3);
    private static boolean VERBOUS   = (LOGLEVEL >= 4);

    // effettua il log solo se il flag di livello è attivo
    public static void v(String tag, String msg)
    {
        if(VERBOUS) {android.util.Log.v(tag, msg);}
    }

    public static void d(String tag, String msg)
    {
        if(DEBUG) {android.util.Log.d(tag, msg);}
    }

    public static void e(String tag, String msg, Throwable e)
    {
        if(ERROR) {android.util.Log.e(tag, msg, e);}
    }

    public static void e(String tag, String msg)
    {
        if(ERROR) {android.util.Log.e(tag, msg);}
    }

    public static void w(String tag, String msg)
    {
        if(WARN) {android.util.Log.w(tag, msg);}
    }

    public static void i(String tag, String msg)
    {
        if(INFO) {android.util.Log.i(tag, msg);}
    }

    /**
     * Recomputes all five flags: a negative level silences even errors, and 4 or more enables
     * every level.
     */
    public static void setLogLevel(int logLevel)
    {
        LOGLEVEL         = logLevel;
        ERROR     = (LOGLEVEL >= 0);
        WARN      = (LOGLEVEL >= 1);
        INFO      = (LOGLEVEL >= 2);
        DEBUG     = (LOGLEVEL >= 3);
        VERBOUS   = (LOGLEVEL >= 4);
    }
}
