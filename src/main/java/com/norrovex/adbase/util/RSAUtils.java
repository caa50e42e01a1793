/*
 * Turns Base64 key text into RSA key objects and encrypts or decrypts byte arrays with them. Any
 * failure from decoding, key parsing or the cipher propagates as an exception.
 */
package com.norrovex.adbase.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    private static final String RSA = "RSA";
    /**
     * Both directions use this one transformation, so bytes from encryptData decrypt with
     * decryptData and the matching private key.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static PublicKey loadPublicKey(String publicKey) throws Exception {
        // Expects Base64 text of an X.509 SubjectPublicKeyInfo encoding; the private key loader
        // below expects PKCS#8 instead.
        return KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
    }

    public static PrivateKey loadPrivateKey(String privateKey) throws Exception {
        return KeyFactory.getInstance(RSA).generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey)));
    }

    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // doFinal handles the whole array as one RSA block, so input longer than the key size
        // minus the 11 bytes of PKCS#1 padding throws; for a 2048-bit key that limit is 245 bytes.
        return cipher.doFinal(data);
    }

    public static byte[] decryptData(byte[] data, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }
}
