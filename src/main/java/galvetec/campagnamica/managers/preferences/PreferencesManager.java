/*
 * Supplies the app's preference access: a lazily created single instance hands out LocalDataHelper
 * objects backed by a private SharedPreferences-based serializer. Every operation in the inner
 * serializer opens the same private preferences file by name and maps the PrefKey to a string
 * through getValue. Writes are committed synchronously. Exceptions in any operation are caught and
 * logged rather than thrown, so getters report them as null and setters skip the write.
 */
package galvetec.campagnamica.managers.preferences;

import android.content.Context;
import android.os.Build;

import galvetec.campagnamica.managers.preferences.interfaces.LocalStorageSerializerInterface;
import galvetec.campagnamica.managers.preferences.objects.keys.PrefKey;
import galvetec.campagnamica.utils.Log;

import java.util.Set;

public class PreferencesManager
{
    private final static String LOG_TAG = PreferencesManager.class.getSimpleName();

    private static final int VERSION = 1;

    private static PreferencesManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PreferencesManager getInstance()
    {
        if (PreferencesManager.instance == null)
        {
            PreferencesManager.instance = new PreferencesManager();
        }
        return PreferencesManager.instance;
    }

    private PreferencesManager()
    {
    }

    private int getMaxPreferencesVersion()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
        }
        return 1;
    }

    public void init(Context context)
    {
    }

    /**
     * Builds a new helper and a new serializer on every call. They hold no state of their own
     * beyond the file name, so helpers from separate calls read and write the same stored data.
     */
    public LocalDataHelper getAppPreferences(Context context)
    {
        return new LocalDataHelper(context, new LocalStorageSerializer());
    }

    private class LocalStorageSerializer implements LocalStorageSerializerInterface
    {
        /**
         * Every method opens this one file name, so all PrefKey entries share a single namespace
         * in MODE_PRIVATE storage, which is private to the app.
         */
        private String SHARED_PREF_NAME = "PORTALE_DEL_SOCIO_SHARED_PREFS";

        /**
         * Entries are saved under the string returned by PrefKey.getValue, not the enum name. If
         * that string changes, entries saved under the old string are no longer read.
         */
        private String getPreferenceKey(PrefKey key)
        {
            return key.getValue();
        }

        @Override
        public void setValueAsString(Context context, PrefKey key, String value)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                // commit writes synchronously and returns a boolean that this code does not check,
                // so only thrown exceptions reach the log.
                context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putString(prefKeyString, value)
                        .commit();
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[setValueAsString] error while storing preference key[" + key + "]", e);
            }
        }

        @Override
        public void setValueAsBoolean(Context context, PrefKey key, Boolean value)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                // A null value throws NullPointerException while being unboxed for putBoolean. The
                // catch logs it and nothing is stored.
                context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                        .putBoolean(prefKeyString, value).commit();
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[setValueAsBoolean] error while storing preference key[" + key + "]", e);
            }
        }

        @Override
        public void setValueAsInteger(Context context, PrefKey key, Integer value)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                // As with booleans, a null Integer fails on unboxing, is logged, and leaves the
                // stored value unchanged.
                context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(prefKeyString, value)
                        .commit();
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[setValueAsInteger] error while storing preference key[" + key + "]", e);
            }
        }

        @Override
        public void setValueAsStringSet(Context context, PrefKey key, Set<String> value)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                        .putStringSet(prefKeyString, value).commit();
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[setValueAsStringSet] error while storing preference key[" + key + "]", e);
            }
        }

        @Override
        public String getValueAsString(Context context, PrefKey key)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                // A missing key and a read failure both yield null, so callers cannot tell them
                // apart.
                return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(prefKeyString, null);
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[getValueAsString] error while retrieving preference key[" + key + "]", e);
                return null;
            }

        }

        @Override
        public Boolean getValueAsBoolean(Context context, PrefKey key)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                // A missing key reads as false, while an exception yields null. That exception
                // includes the ClassCastException SharedPreferences throws when the key holds
                // another type.
                return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(prefKeyString,
                        false);
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[getValueAsBoolean] error while retrieving preference key[" + key + "]", e);
                return null;
            }
        }

        @Override
        public Integer getValueAsInteger(Context context, PrefKey key)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                // A missing key reads as -1, so a stored -1 is indistinguishable from no value. A
                // key holding another type throws ClassCastException and returns null.
                return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(prefKeyString, -1);
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[getValueAsInteger] error while retrieving preference key[" + key + "]", e);
                return null;
            }
        }

        @Override
        public Set<String> getValueAsStringSet(Context context, PrefKey key)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                // A missing key gives null, the same result as a failure.
                return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getStringSet(prefKeyString,
                        null);
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[getValueAsStringSet] error while retrieving preference key[" + key + "]", e);
                return null;
            }
        }

        @Override
        public void removeKey(Context context, PrefKey key)
        {
            try
            {
                String prefKeyString = this.getPreferenceKey(key);
                // Removing a key that is not present still commits without error, so clearing
                // twice behaves like clearing once.
                context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().remove(prefKeyString)
                        .commit();
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "[removeKey] error while removing preference key[" + key + "]", e);
            }
        }

    }

}
