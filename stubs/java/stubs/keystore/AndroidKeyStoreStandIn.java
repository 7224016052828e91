/*
 * Stand-in for the device's "AndroidKeyStore" security provider, which Robolectric and the desktop JVM
 * lack (the app's X509CryptoUtils needs it to keep its preference key). On a device the platform
 * provides it; here the host side (the start program and the tests) calls install() first.
 * It holds an in-memory KeyStore and an RSA KeyPairGenerator that takes the app's
 * KeyPairGeneratorSpec (alias, key size, subject, serial, dates) and stores the new pair under the
 * alias with a self-signed X.509 certificate, so containsAlias, getKey, getEntry and getCertificate
 * find it. The keys are ordinary software keys from the JVM's providers.
 */
package stubs.keystore;

import android.security.KeyPairGeneratorSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

public final class AndroidKeyStoreStandIn extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private static final class StoredEntry {
        final PrivateKey key;
        final X509Certificate certificate;
        final Date created = new Date();

        StoredEntry(PrivateKey key, X509Certificate certificate) {
            this.key = key;
            this.certificate = certificate;
        }
    }

    /** The device's key store: shared by every KeyStore and KeyPairGenerator this provider makes. */
    private final Map<String, StoredEntry> entries = Collections.synchronizedMap(new LinkedHashMap<String, StoredEntry>());

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "Stand-in for the device's AndroidKeyStore (in memory)");
        putService(new Service(this, "KeyStore", NAME, InMemoryKeyStore.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new InMemoryKeyStore();
            }
        });
        // Only RSA key pairs are offered here, whereas the platform AndroidKeyStore also generates
        // EC key pairs.
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new RsaGenerator();
            }
        });
    }

    /**
     * Registers the provider (after the JVM's own, so plain KeyPairGenerator.getInstance("RSA") is
     * unaffected), replacing one installed before: each call gives an empty key store, as a fresh
     * install of the app on a device (whose preferences start empty too).
     */
    public static synchronized void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreStandIn());
    }

    private final class InMemoryKeyStore extends KeyStoreSpi {
        /**
         * Stream and password are ignored here; the platform AndroidKeyStore rejects a non-null
         * stream or password with IllegalArgumentException.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Nothing to read: the entries live in the provider.
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("AndroidKeyStore has no file to store");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            StoredEntry entry = entries.get(alias);
            return entry == null ? null : entry.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            StoredEntry entry = entries.get(alias);
            return entry == null ? null : new Certificate[]{entry.certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            StoredEntry entry = entries.get(alias);
            return entry == null ? null : entry.certificate;
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            StoredEntry entry = entries.get(alias);
            return entry == null ? null : new KeyStore.PrivateKeyEntry(entry.key, new Certificate[]{entry.certificate});
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            StoredEntry entry = entries.get(alias);
            return entry == null ? null : new Date(entry.created.getTime());
        }

        /**
         * Every set call fails here, whereas the platform AndroidKeyStore can import a private key
         * with its certificate chain and store trusted certificates.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("entries are made by the AndroidKeyStore KeyPairGenerator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("entries are made by the AndroidKeyStore KeyPairGenerator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("entries are made by the AndroidKeyStore KeyPairGenerator");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            entries.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (entries) {
                return Collections.enumeration(new ArrayList<String>(entries.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (entries) {
                for (Map.Entry<String, StoredEntry> e : entries.entrySet()) {
                    if (e.getValue().certificate.equals(cert)) {
                        return e.getKey();
                    }
                }
            }
            return null;
        }
    }

    private final class RsaGenerator extends KeyPairGeneratorSpi {
        private KeyPairGeneratorSpec spec;
        private SecureRandom random;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("AndroidKeyStore needs a KeyPairGeneratorSpec (it names the alias)");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("AndroidKeyStore needs a KeyPairGeneratorSpec");
            }
            this.spec = (KeyPairGeneratorSpec) params;
            this.random = random;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("KeyPairGenerator not initialized with a KeyPairGeneratorSpec");
            }
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                int keySize = spec.getKeySize() > 0 ? spec.getKeySize() : 2048;
                if (random != null) {
                    rsa.initialize(keySize, random);
                } else {
                    rsa.initialize(keySize);
                }
                KeyPair pair = rsa.generateKeyPair();
                X509Certificate certificate = selfSigned(pair, spec.getSubjectDN(), spec.getSerialNumber(),
                        spec.getStartDate(), spec.getEndDate());
                entries.put(spec.getKeystoreAlias(), new StoredEntry(pair.getPrivate(), certificate));
                return pair;
            } catch (GeneralSecurityException | IOException e) {
                throw new ProviderException("key pair generation failed", e);
            }
        }
    }

    // --- a minimal self-signed X.509 v1 certificate (DER by hand, signed SHA256withRSA) ---

    private static X509Certificate selfSigned(KeyPair pair, X500Principal subject, BigInteger serial, Date start, Date end)
            throws GeneralSecurityException, IOException {
        byte[] algorithm = der(0x30, der(0x06, new byte[]{0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B}),
                der(0x05));
        byte[] name = subject.getEncoded();
        // With no version field this builds an X.509 v1 certificate, while the platform generator
        // issues a v3 one.
        byte[] tbs = der(0x30,
                der(0x02, serial.toByteArray()),
                algorithm,
                name,
                der(0x30, time(start), time(end)),
                name,
                pair.getPublic().getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] certificate = der(0x30, tbs, algorithm, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate));
    }

    /** UTCTime for the years 1950-2049, GeneralizedTime otherwise (RFC 5280). */
    private static byte[] time(Date date) throws IOException {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        boolean utc = year >= 1950 && year < 2050;
        SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(utc ? 0x17 : 0x18, format.format(date).getBytes("US-ASCII"));
    }

    private static byte[] der(int tag, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = body.size();
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(length >>> (8 * i));
            }
        }
        body.writeTo(out);
        return out.toByteArray();
    }
}
