/*
 * Base for preference beans that persist themselves as encrypted JSON. store serializes the
 * subclass with Gson, encrypts it with AES under a key seed from X509CryptoUtils, Base64-encodes
 * the result and saves it as a string. retrieve reverses these steps for a given class, and remove
 * deletes the key. Both static helpers run without an instance, so they take the class and key as
 * arguments, and subclasses wrap them with their fixed key.
 */
package galvetec.campagnamica.managers.preferences.objects;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import galvetec.campagnamica.managers.preferences.interfaces.LocalStorageSerializerInterface;
import galvetec.campagnamica.managers.preferences.objects.keys.PrefKey;
import galvetec.campagnamica.managers.preferences.util.AESCryptoUtils;
import galvetec.campagnamica.managers.preferences.util.X509CryptoUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

abstract class AbstractPrefs implements Serializable
{
	private static final long serialVersionUID = 1L;

    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * store writes under this key, while retrieve and remove receive theirs as an argument, so a
     * subclass must pass the same key to them.
     */
    abstract protected PrefKey getPreferencesKey();

	public void store(Context context, LocalStorageSerializerInterface localStorageSerializerInterface)
	{
		// serializeNulls writes null fields as explicit JSON nulls, so every serialized field
		// appears in the stored text.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String jsonString = gson.toJson(this);
		byte[] plain = jsonString.getBytes();

		if(plain != null)
		{
			try
			{
                // If key derivation, encryption or storage throws, the error is only logged, and
                // any value stored earlier stays in place.
                byte[] encrypted = AESCryptoUtils.encrypt(X509CryptoUtils.getEncriptionKeySeed(context, localStorageSerializerInterface), plain);
				localStorageSerializerInterface.setValueAsString(context,this.getPreferencesKey(),Base64.encodeToString(encrypted, Base64.DEFAULT));
			}
			catch(Exception e)
			{
				Log.e(LOG_TAG, "An error occurred while saving " + this.getPreferencesKey(), e);
			}
		}
	}

	protected static <T> void remove(Context context, Class<T> clazz, PrefKey preferencesKey, boolean encryptRequested, LocalStorageSerializerInterface localStorageSerializerInterface)
	{
		try
		{
            localStorageSerializerInterface.removeKey(context, preferencesKey);

		}
		catch (Exception e)
		{
			Log.e(clazz.getSimpleName(), "An error occurred while removing " + preferencesKey, e);
		}
	}

	protected static <T> T retrieve(Context context, Class<T> clazz, PrefKey preferencesKey, boolean encryptRequested, LocalStorageSerializerInterface localStorageSerializerInterface)
	{
		T preferencesBean = null;

		try
		{
            String preferenceValue = localStorageSerializerInterface.getValueAsString(context, preferencesKey);
			// An absent or empty value returns null, as does an exception during Base64 decoding,
			// decryption or JSON parsing.
			if (preferenceValue != null && !preferenceValue.isEmpty())
			{
				byte[] encrypted = Base64.decode(preferenceValue, Base64.DEFAULT);
                byte[] decrypted = AESCryptoUtils.decrypt(X509CryptoUtils.getEncriptionKeySeed(context, localStorageSerializerInterface),encrypted);

				Gson gson = new GsonBuilder().serializeNulls().create();
				// The decrypted bytes are read as UTF-8 and mapped onto clazz, so the stored JSON
				// field names must match that class's fields.
				preferencesBean = gson.fromJson(new String(decrypted, "UTF-8"), clazz);
			}
		}
		catch (Exception e)
		{
			Log.e(clazz.getSimpleName(), "An error occurred while retrieving the Preference Bean: ", e);
		}

		return preferencesBean;
	}
}
