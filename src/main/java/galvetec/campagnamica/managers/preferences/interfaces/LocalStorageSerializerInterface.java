/*
 * Declares typed get, set and remove operations on key-value storage addressed by PrefKey, each
 * taking the Context to use. This lets preference objects persist data without depending on the
 * storage mechanism. Getters return boxed types, leaving null available to signal absence or
 * failure.
 */
package galvetec.campagnamica.managers.preferences.interfaces;

import android.content.Context;

import galvetec.campagnamica.managers.preferences.objects.keys.PrefKey;

import java.util.Set;

public interface LocalStorageSerializerInterface
{
    public void setValueAsString(Context context, PrefKey key, String value);
    public void setValueAsBoolean(Context context, PrefKey key, Boolean value);
    public void setValueAsInteger(Context context, PrefKey key, Integer value);
    public void setValueAsStringSet(Context context, PrefKey key, Set<String> value);

    public String getValueAsString(Context context, PrefKey key);
    public Boolean getValueAsBoolean(Context context, PrefKey key);
    public Integer getValueAsInteger(Context context, PrefKey key);
    public Set<String> getValueAsStringSet(Context context, PrefKey key);
    public void removeKey(Context context, PrefKey key);
}
