package galvetec.campagnamica.managers.preferences.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Both directions derive the AES key from the caller's bytes in the same way, so encrypt and
 * decrypt must be given the same key bytes.
 */
public class AESCryptoUtils {

	/**
	 * Encrypt the data with the specified key
	 * @param key
	 * @param data
	 */
    public static byte[] encrypt(final byte[] key, final byte[] data) throws Exception {
        return _encrypt(getRawKey(key), data);
    }
	
    /**
     * Decrypt the data with the specified key
     * @param key
     * @param encrypteddata
     */
    public static byte[] decrypt(final byte[] key, final byte[] encrypteddata) throws Exception {
        return _decrypt(getRawKey(key), encrypteddata);
    }

    
    /**
     * Data la chiave da usare per cifrare, ricavo la chiave effettiva
     * @param seed
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        // Asks for 16 bytes, which is an AES-128 key. Changing the length changes every derived
        // key, and data encrypted before the change can no longer be read.
        byte[] keybytes = InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(seed, 16); // 16 bytes (128 bit size)
        SecretKey key = new SecretKeySpec(keybytes, "AES");
        return key.getEncoded();
    }
     
    private static byte[] _encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKey skeySpec = new SecretKeySpec(raw, "AES");
        // Must use the same transformation string as _decrypt. "AES" alone leaves the mode and
        // padding to the provider default.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }
    
    private static byte[] _decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKey skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted; 
    }

}
