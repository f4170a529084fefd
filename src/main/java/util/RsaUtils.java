/*
 * Encrypts a string with an RSA public key given as the Base64 of its X.509 encoding. The UTF-8
 * bytes are split into chunks that each fit one PKCS#1 v1.5 block, each chunk is encrypted, and
 * the joined ciphertext is returned as Base64.
 */
package util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a Base64 X.509 public key, for request bodies.
 */
public class RsaUtils {

    /**
     * Encrypts data in blocks with RSA/ECB/PKCS1Padding and returns the Base64 of the result.
     * Throws when the key is empty or invalid.
     */
    public static String encrypt(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] input = data.getBytes("UTF-8");
        // PKCS#1 v1.5 padding takes 11 bytes of each block, so a chunk holds the block size minus
        // 11. That is 245 bytes for a 2048-bit key (256-byte blocks). When the cipher reports no
        // output size, 117 is used, the figure for a 1024-bit key.
        int block = cipher.getOutputSize(0) > 0 ? cipher.getOutputSize(0) - 11 : 117;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Empty data gives no chunks and so returns an empty string.
        for (int offset = 0; offset < input.length; offset += block) {
            // Each chunk is finished on its own, so the output is a run of whole ciphertext
            // blocks, for example 256 bytes each with a 2048-bit key. A reader must split it the
            // same way to decrypt.
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        // NO_WRAP keeps the Base64 on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
