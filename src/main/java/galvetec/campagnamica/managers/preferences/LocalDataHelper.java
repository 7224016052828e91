/*
 * Gives callers one place to load, save and delete the stored UserData record by binding a Context
 * to a storage serializer, so callers pass neither. Each call passes straight through to
 * UserData's static retrieve and remove or its instance store, which encrypt and decrypt through
 * that serializer.
 */
package galvetec.campagnamica.managers.preferences;

import android.content.Context;

import galvetec.campagnamica.managers.preferences.interfaces.LocalStorageSerializerInterface;
import galvetec.campagnamica.managers.preferences.objects.UserData;

import java.io.Serializable;

public class LocalDataHelper implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Context context;
    private LocalStorageSerializerInterface localStorageSerializerInterface;

    public LocalDataHelper(Context context, LocalStorageSerializerInterface localStorageSerializerInterface)
    {
        this.context = context;
        this.localStorageSerializerInterface = localStorageSerializerInterface;
    }



    /**
     * Returns null when nothing is stored or reading fails, the same result UserData.retrieve
     * gives.
     */
    public UserData getUserData()
    {
        return UserData.retrieve(context, localStorageSerializerInterface);
    }

    public void setUserData(UserData acquiredCredentials)
    {
        acquiredCredentials.store(context, localStorageSerializerInterface);
    }

    public void clearUserData()
    {
        UserData.remove(context, localStorageSerializerInterface);
    }



}
