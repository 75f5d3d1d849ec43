package com.quasatec.gametimelibrary.util.cipher;

import android.util.Base64;

import com.quasatec.gametimelibrary.Library;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the user's location ("lat,lon") for the League Pass geo location server. AES-128 in CBC
 * mode with PKCS#5 padding; the key is the first 16 bytes of the SHA-256 of the app's encryption
 * key (Library.getEncryptionKey()), and a fresh random IV goes in front of the cipher text. The
 * result is IV + cipher text in URL-safe Base64 without padding or line breaks.
 */
public class GeoCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private final SecureRandom random = new SecureRandom();

    public String encrypt(String value) throws FailedToEncryptException, FailedToDecryptException {
        SecretKeySpec key = getKey();
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));

            byte[] output = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, output, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, output, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(output, BASE64_FLAGS);
        } catch (GeneralSecurityException e) {
            throw new FailedToEncryptException("Unable to encrypt the location", e);
        } catch (UnsupportedEncodingException e) {
            throw new FailedToEncryptException("Unable to encrypt the location", e);
        }
    }

    /**
     * Reads the app's key; an app set up without one can't encrypt.
     */
    private SecretKeySpec getKey() throws FailedToDecryptException {
        String encryptionKey = Library.getEncryptionKey();
        if (encryptionKey == null || encryptionKey.length() == 0) {
            throw new FailedToDecryptException("No encryption key");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(encryptionKey.getBytes("UTF-8"));
            return new SecretKeySpec(Arrays.copyOf(digest, KEY_LENGTH), "AES");
        } catch (GeneralSecurityException e) {
            throw new FailedToDecryptException("Unable to read the encryption key");
        } catch (UnsupportedEncodingException e) {
            throw new FailedToDecryptException("Unable to read the encryption key");
        }
    }
}
