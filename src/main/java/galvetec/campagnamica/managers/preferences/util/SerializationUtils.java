package galvetec.campagnamica.managers.preferences.util;

import galvetec.campagnamica.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {
	
	protected static final String LOG_TAG 		= SerializationUtils.class.getSimpleName();
		
	
	/**
	 * Serializza l'oggetto in <code>byte[]</code>
	 * 
	 * @param instance		
	 */
	public byte[] serializeObject(Serializable instance){
		
		// Returns null when writing fails, for example when the object graph holds a field that is
		// not serializable, so callers must check.
		byte[] serializedObject 	= null;
		ObjectOutput objectOutput 	= null;
		try {
			ByteArrayOutputStream bos 	= new ByteArrayOutputStream();
			objectOutput 				= new ObjectOutputStream(bos);   
			objectOutput.writeObject(instance);
			// The bytes are taken after writeObject has returned and before the stream is closed
			// in finally.
			serializedObject 			= bos.toByteArray();
		} catch (IOException e) {
			Log.e(LOG_TAG, "[serializeObject] Error while trying to serialize input object", e);
		} finally {
			if (objectOutput != null) {
				try {
					objectOutput.close();
				} catch (Exception ex) {}
			}
		}
		return serializedObject;
	}


	/**
	 * Deserializza un oggetto di tipo <code>CLS</code> a partire dai dati in <code>byte[]</code>
	 * 
	 * @param serialized	datii serializzati
	 * @param cls			classe a cui le informazioni vanno castate 
	 * @return				un istanza dell'oggetto <code>CLS</code>
	 */
	public static <CLS> CLS deserializeObjectFromBytes(byte[] serialized, Class<CLS> cls) {

		ObjectInputStream in 	= null;
		// Any failure returns null: null or empty input, corrupt bytes, an unknown class, or a
		// ClassCastException from cls.cast when the stored type differs. A null result can also
		// mean that a null object was serialized.
		CLS obj					= null; 
	    try {
			in 			= new ObjectInputStream(new ByteArrayInputStream(serialized));
			Object o	= in.readObject();
			obj			= cls.cast(o);
		} catch (Exception e) {
			Log.e(LOG_TAG, "[deserializeObjectFromBytes] Error while trying to deserialize input object", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {}
			}
		}
	    return obj;
	}
	
}
