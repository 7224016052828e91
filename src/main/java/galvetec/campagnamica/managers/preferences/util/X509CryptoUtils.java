/*
 * Supplies the byte seed for the app's encryption key. When the version check is disabled or the
 * device runs below SDK 18, it returns a fixed seed decoded from an embedded Base64 constant.
 * Otherwise it relies on an RSA key pair kept in the Android keystore under a single alias. On
 * first use, with no such alias, a pair is generated, a random 56-byte seed is encrypted with its
 * public key, and the result is saved Base64-encoded in preferences under PrefKey.E_KEY. Every
 * later call reads that value back and decrypts it with the private key, so the stored value can
 * only be recovered through the pair of the same alias.
 */
package galvetec.campagnamica.managers.preferences.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import galvetec.campagnamica.managers.preferences.interfaces.LocalStorageSerializerInterface;
import galvetec.campagnamica.managers.preferences.objects.keys.PrefKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class X509CryptoUtils {
	// se true, non fa il check dell'SDK e forza il sistema a usare sempre la chiave di Android 4.0
	private static boolean disableAndroidVersionCheck = false;
	/**
	 * Global switch shared by every caller. Setting it to true makes getEncriptionKeySeed return
	 * the fixed seed whatever the SDK level, which changes which seed callers get on newer
	 * devices.
	 */
	public static void setDisableAndroidVersionCheck(boolean val) {
		disableAndroidVersionCheck = val;
	}

	/**
	 * Restituisce il seed della chiave di cifratura: sotto Android 18 (o con il check disabilitato)
	 * la chiave statica, altrimenti quella protetta dalla keystore Android.
	 */
	public static byte[] getEncriptionKeySeed(Context context, LocalStorageSerializerInterface storageSerializer) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchProviderException, CertificateException, IOException, UnrecoverableEntryException, NoSuchPaddingException, InvalidKeyException  {
		if(disableAndroidVersionCheck) {
			return getEncriptionKey_Android40();
		}
		// JELLY_BEAN_MR2 is SDK 18, the first level where the AndroidKeyStore provider used below
		// exists. For example, on SDK 17 this branch returns the fixed seed.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return getEncriptionKey_Android40();
		} else {
			// da Android 4.3 (SDK 18) si usa la keystore
			return getEncriptionKey_Android43(context, storageSerializer);
		}
	}
	
	
	/**
	 * This is Base64 text, not raw bytes. getEncriptionKey_Android40 decodes it on each call, so
	 * each caller gets its own array.
	 */
	private static final String ENCRYPTION_KEY_SEED    = "a2xhamhzZGlhbnhwb25hZHBvd25yw6g5MDIzOHlyMzI3bjA5cXdkdScx";

	private static byte[] getEncriptionKey_Android40() {
		return Base64.decode(ENCRYPTION_KEY_SEED.getBytes(), Base64.DEFAULT);
	}
	
	
	/**
	 * E' la versione per Android >=4.3. La prima volta crea la chiave e la cifra con la chiave di KeyStore Android-level e la salva
	 * poi recupera la chiave cifrata e chiama la Keystore per decifrarla.
	 * 
	 * Requisito minimo: Android 4.3 (SDK 18).
	 */
	private static byte[] getEncriptionKey_Android43(Context context, LocalStorageSerializerInterface storageSerializer) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchProviderException, CertificateException, IOException, UnrecoverableEntryException, NoSuchPaddingException, InvalidKeyException  {
		KeyStore androidKeyStoreInstance = getKeyStore();
		// Must run before the preference read below, because on first use it is the step that
		// writes E_KEY.
		checkAlias(context, androidKeyStoreInstance, storageSerializer); // se non esiste genera la chiave asimmetrica e salva una chiave cifrata a suo uso e consumo.
		
		// legge la chiave cifrata dalle preferenze
		final String encriptedKey        = storageSerializer.getValueAsString(context, PrefKey.E_KEY);
		PrivateKey privateKey;
		// From SDK 28 the key is fetched with getKey instead of reading a PrivateKeyEntry. Both
		// routes yield the private key of the same alias, with a null password.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			privateKey       = (PrivateKey) androidKeyStoreInstance.getKey("KPN_NextGen", null);
		} else {
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) androidKeyStoreInstance.getEntry("KPN_NextGen", null);
			privateKey       = privateKeyEntry.getPrivateKey();
		}
		// la chiave è pronta per decifrare la chiave salvata
		Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// The transformation must match the one used in createEncriptionKey, or the stored bytes
		// will not decrypt.
		output.init(Cipher.DECRYPT_MODE, privateKey);
		
		ArrayList<Byte> values;
		final byte[] workaroundKeyDecifrata;

		// The Base64-decoded ciphertext is streamed through the cipher. read() returns -1 only
		// after the cipher's final output has been drained.
		CipherInputStream cipherInputStream = new CipherInputStream(
		        new ByteArrayInputStream(Base64.decode(encriptedKey, Base64.DEFAULT)), output);
		values = new ArrayList<Byte>();
		int nextByte=-1;
		while ((nextByte = cipherInputStream.read()) != -1) {
		    values.add((byte)nextByte);
		}
		// Copies the boxed list into a primitive array. For the seed written at first use, valSize
		// is 56.
		int valSize = values.size();
		workaroundKeyDecifrata = new byte[valSize];
		for(int i = 0; i < valSize; i++) {
			workaroundKeyDecifrata[i] = values.get(i);
		}
		return workaroundKeyDecifrata;
	}
	
	/**
	 * load(null) opens the device keystore with no stream or password. The entries it exposes are
	 * those the platform holds for this app.
	 */
	private static KeyStore getKeyStore() throws CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException {
		KeyStore androidKeyStoreInstance = KeyStore.getInstance("AndroidKeyStore");
		androidKeyStoreInstance.load(null);
		return androidKeyStoreInstance;
	}



	
	private static void checkAlias(Context context, KeyStore androidKeyStoreInstance, LocalStorageSerializerInterface storageSerializer) throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException, NoSuchPaddingException, IOException {
		// The whole first-use setup hinges on the alias alone: if the pair already exists, nothing
		// is generated and the stored E_KEY value is not rewritten.
		if(! (androidKeyStoreInstance.containsAlias("KPN_NextGen")) ) {
			
			// The certificate wrapping the pair is made valid from 100 years before now to 100
			// years after, so its dates do not limit use.
			Calendar start      = Calendar.getInstance();
		    start.add(Calendar.YEAR, -100);
		    Calendar end        = Calendar.getInstance();
		    end.add(Calendar.YEAR, 100);
		
			KeyPairGeneratorSpec newKeyPairSpec = new KeyPairGeneratorSpec.Builder(context).
														setAlias("KPN_NextGen").
														setSubject(new X500Principal("CN=" + "Sample Name" + ", O=" + "Android Authority")).
														setSerialNumber(BigInteger.ONE).
														setStartDate(start.getTime()).
														setEndDate(end.getTime()).
			    										build();
			
		    // Generating through the AndroidKeyStore provider stores the pair under the alias
		    // named in the spec. The returned KeyPair is not kept, because later code reads the
		    // pair back from the keystore.
		    KeyPairGenerator asymmetricKeyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
		    asymmetricKeyPairGenerator.initialize(newKeyPairSpec);
		    asymmetricKeyPairGenerator.generateKeyPair();
		    
		    
		    // creo la chiave di cifratura
		    createEncriptionKey(context, androidKeyStoreInstance, storageSerializer);
		    
		}
	}
	
	/**
	 * Creates the random seed, encrypts it with the alias's public key, and saves the Base64 text
	 * under E_KEY. It is called only right after the pair is generated, so each new pair gets a
	 * new seed.
	 */
	private static void createEncriptionKey(Context context, KeyStore androidKeyStoreInstance, LocalStorageSerializerInterface storageSerializer) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, UnrecoverableEntryException, KeyStoreException {
		byte[] workaroundKey;
		String encriptedKey;
		workaroundKey    = createKeySeed();
		
		String workaroundKeyCrittata;
		// Both branches encrypt the same way. They differ only in how the public key is reached:
		// from SDK 28 through getCertificate, below it through the PrivateKeyEntry's certificate.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Certificate certificate = androidKeyStoreInstance.getCertificate("KPN_NextGen");
			PublicKey publicKey = certificate.getPublicKey();
			
			// ora cifro la chiave di criptazione
			Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			input.init(Cipher.ENCRYPT_MODE, publicKey);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, input);
			cipherOutputStream.write(workaroundKey);
			// close() makes the cipher emit its final block. Reading outputStream before this
			// would give empty or partial ciphertext.
			cipherOutputStream.close();
			
			byte[] vals = outputStream.toByteArray();
			// DEFAULT flags may insert line breaks; Base64.decode with the same flag in
			// getEncriptionKey_Android43 accepts them.
			workaroundKeyCrittata = Base64.encodeToString(vals, Base64.DEFAULT);
		} else {
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) androidKeyStoreInstance.getEntry("KPN_NextGen",null);
			PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();

			// ora cifro la chiave di criptazione
			Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			input.init(Cipher.ENCRYPT_MODE, publicKey);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			CipherOutputStream cipherOutputStream = new CipherOutputStream(
					outputStream, input);
			cipherOutputStream.write(workaroundKey);
			cipherOutputStream.close();

			byte[] vals = outputStream.toByteArray();
			workaroundKeyCrittata = Base64.encodeToString(vals, Base64.DEFAULT);

		}
		
		encriptedKey = workaroundKeyCrittata;
		storageSerializer.setValueAsString(context, PrefKey.E_KEY, encriptedKey);
	}

	/**
	 * The seed must fit in one RSA block under PKCS#1 padding (modulus length minus 11 bytes),
	 * which 56 bytes does for common RSA key sizes.
	 */
	private static byte[] createKeySeed() throws NoSuchAlgorithmException {
		byte[] seed = new byte[56];
		new SecureRandom().nextBytes(seed);
		return seed;
	}

}
