/*
 * Checks KeyStoreCipher round trips against the Android key store: encrypting the same text twice
 * gives different output that still decrypts back to it. Text sealed in the older form without an
 * IV prefix must also decrypt. Damaged input must decrypt to an empty string instead of throwing.
 */
package com.pelravel.lithiumuser.login;

import android.content.Context;
import android.util.Base64;

import com.pelravel.lithiumuser.utilities.KeyStoreCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreCipherTest {

    @Test
    public void encryptedTextDecryptsBackAndDamagedTextGivesEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // initKeyStore must run first so the key under the alias read below exists.
        KeyStoreCipher.initKeyStore(context);
        String first = KeyStoreCipher.encryptString(context, "token-42");
        String second = KeyStoreCipher.encryptString(context, "token-42");
        assertNotEquals(first, second);
        assertEquals("token-42", KeyStoreCipher.decryptString(context, first));
        assertEquals("token-42", KeyStoreCipher.decryptString(context, second));

        // The earlier stored form: the whole text sealed with the fixed IV, no IV prefix.
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        // Uses the key created by initKeyStore, so this text is sealed with the same key
        // KeyStoreCipher uses.
        Key key = store.getKey("intrackeyalias", null);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit tag with the fixed 12-byte IV.
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, "randomizemsg".getBytes()));
        String legacy = Base64.encodeToString(cipher.doFinal("emp1".getBytes()), Base64.DEFAULT);
        assertEquals("emp1", KeyStoreCipher.decryptString(context, legacy));

        byte[] damaged = Base64.decode(first, Base64.DEFAULT);
        // Flipping one bit of the last byte breaks the GCM tag check, so decryption fails.
        damaged[damaged.length - 1] ^= 1;
        assertEquals("", KeyStoreCipher.decryptString(context, Base64.encodeToString(damaged, Base64.DEFAULT)));
    }
}
