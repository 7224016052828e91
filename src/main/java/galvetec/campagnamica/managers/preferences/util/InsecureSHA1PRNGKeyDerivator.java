package galvetec.campagnamica.managers.preferences.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a seed into a key of the requested length, always the same for the same seed. Each block
 * is SHA-1(seed || block number), and the blocks are joined until len bytes are filled. It is a
 * plain derivation, not a password hash: the seed must already be secret.
 */
public class InsecureSHA1PRNGKeyDerivator {

    public static byte[] deriveInsecureKey(byte[] seed, int len) throws NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] key = new byte[len];
        int filled = 0;
        for (int counter = 0; filled < len; counter++) {
            sha1.reset();
            sha1.update(seed);
            sha1.update(new byte[] {(byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter});
            byte[] block = sha1.digest();
            int n = Math.min(block.length, len - filled);
            System.arraycopy(block, 0, key, filled, n);
            filled += n;
        }
        return key;
    }
}
