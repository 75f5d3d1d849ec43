package com.quasatec.gametimelibrary.util.cipher;

import android.app.Application;
import android.util.Base64;

import com.quasatec.gametimelibrary.Library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The location sent to the League Pass geo location server, as the server reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoCipherTest {

    @Test
    public void encryptedLocationDecryptsWithTheAppKeyAndIsNeverTheSameTwice() throws Exception {
        Library.setupLibrary(RuntimeEnvironment.getApplication(), Library.AppType.SUMMER_LEAGUE, Library.ClientType.ANDROID, false, null);
        GeoCipher cipher = new GeoCipher();

        String encrypted = cipher.encrypt("38.644763,-90.303497");

        assertEquals("38.644763,-90.303497", decrypt(encrypted, Library.getEncryptionKey()));
        assertNotEquals(encrypted, cipher.encrypt("38.644763,-90.303497"));
    }

    /** What the server does: the key from the app's key, the IV in front of the cipher text. */
    private static String decrypt(String encrypted, String appKey) throws Exception {
        byte[] data = Base64.decode(encrypted, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(appKey.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}
