/*
 * encryptString and decryptString are the entry points. Each uses AES when the device is on API 23
 * or above and the stored key is not a PrivateKey, and RSA otherwise. Each turns any failure into
 * an empty string. AES output is Base64 of a random 12-byte IV followed by the GCM ciphertext and
 * tag. decryptAes reads that form first, then falls back to treating the whole input as ciphertext
 * under a constant IV. RSA output is Base64 of the PKCS#1 ciphertext.
 */
package com.pelravel.lithiumuser.utilities;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.security.auth.x500.X500Principal;

/**
 * Encrypts strings with a key held in AndroidKeyStore under one alias: AES/GCM on API 23 and
 * above, and an RSA key pair on API 18 to 22. A pair made before an upgrade to API 23 stays in
 * use, so data stored with it stays readable. Below API 18, text passes through unchanged.
 * initKeyStore must run first, because the other methods dereference the static keyStore.
 */
public class KeyStoreCipher {

    /**
     * Loaded once by initKeyStore and shared by every static method. On API 18 and above, while it
     * is null, the other methods throw NullPointerException, which the entry points and decryptAes
     * turn into empty or null results.
     */
    private static KeyStore keyStore;

    public static void initKeyStore(Context context) {
        try {
            // The null check makes repeat calls do nothing. A key is generated only when the alias
            // is missing, so existing ciphertext stays decryptable across launches.
            if (keyStore==null){
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                // load(null) opens AndroidKeyStore, which takes no file or password.
                keyStore.load(null);
                if (!keyStore.containsAlias("intrackeyalias")) {
                    // Generate a key if it does not exist
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                        // Randomized encryption is turned off so the keystore accepts a
                        // caller-supplied IV, which both encryptAes and decryptAes pass in.
                        kg.init(new KeyGenParameterSpec.Builder("intrackeyalias", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                .setRandomizedEncryptionRequired(false)
                                .build());
                        kg.generateKey();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // The self-signed certificate for the pair is valid for 30 years from now.
                        Calendar start = Calendar.getInstance();
                        Calendar end = Calendar.getInstance();
                        end.add(Calendar.YEAR, 30);

                        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                                .setAlias("intrackeyalias")
                                .setSubject(new X500Principal("CN=intrackeyalias"))
                                .setSerialNumber(BigInteger.TEN)
                                .setStartDate(start.getTime())
                                .setEndDate(end.getTime())
                                .build();
                        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                        kpg.initialize(spec);
                        kpg.generateKeyPair();

                    }
                }else{
                    Log.d("keyStore", "key available");
                }
            }else{
                Log.d("keystore", "available");
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a SecretKey for the AES setup and the pair's PrivateKey for the RSA setup. The entry
     * points use that difference to choose a cipher.
     */
    private static Key loadSecretKey(Context context)
            throws  KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        return keyStore.getKey("intrackeyalias", null);
    }

    /**
     * Encrypts the platform-default-charset bytes of text with a fresh random 12-byte IV and a
     * 128-bit tag. The IV is prepended so decryptAes can recover it: a 5-byte text gives 12 + 5 +
     * 16 = 33 bytes before Base64. Any failure is printed and returns the empty string.
     */
    public static String encryptAes(Context appContext, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, loadSecretKey(appContext), new GCMParameterSpec(128, iv));
            byte[] encryptionResult = cipher.doFinal(text.getBytes());
            byte[] combined = new byte[iv.length + encryptionResult.length];
            System.arraycopy(iv, 0, combined, 0, iv.length);
            System.arraycopy(encryptionResult, 0, combined, iv.length, encryptionResult.length);
            return Base64.encodeToString(combined, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] decryptAes(Context appContext, String text) {
        try {
            byte[] encryptedBytesString = Base64.decode(text, Base64.DEFAULT);
            Key key = loadSecretKey(appContext);
            // 28 is the 12-byte IV plus the 16-byte tag, the smallest possible IV-prefixed
            // message. Anything shorter can only be in the fallback form.
            if (encryptedBytesString.length >= 12 + 16) {
                try {
                    Cipher ivCipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // The first 12 bytes are the IV and the rest is ciphertext plus tag. A tag
                    // mismatch throws AEADBadTagException, a subclass of BadPaddingException,
                    // which leads to the fallback.
                    ivCipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, encryptedBytesString, 0, 12));
                    return ivCipher.doFinal(encryptedBytesString, 12, encryptedBytesString.length - 12);
                } catch (BadPaddingException e) {
                    // Not in IV-prefixed form; fall back to the earlier stored format.
                }
            }
            // The fallback treats the whole decoded input as ciphertext, using the 12 bytes of
            // that literal as the IV. If this also fails, the result is null.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, "randomizemsg".getBytes()));
            return cipher.doFinal(encryptedBytesString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts with the public key from the alias's certificate using PKCS#1 v1.5 padding. Closing
     * the CipherOutputStream runs the cipher's final step, so the output is complete only after
     * close. Exceptions propagate to encryptString.
     */
    public static String encryptRsa(byte[] textByte)throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("intrackeyalias", null);
        Cipher inCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        inCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream mCipherOutputStream = new CipherOutputStream(outputStream, inCipher);
        mCipherOutputStream.write(textByte);
        mCipherOutputStream.close();

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decrypts with the private key, reading the plaintext one byte at a time through
     * CipherInputStream, then copies the boxed bytes into an array. Exceptions propagate, and
     * decryptString catches them.
     */
    public static byte[] decryptRsa(String textString)throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("intrackeyalias", null);
        Cipher outCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        outCipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        byte[] byteText = Base64.decode(textString, Base64.DEFAULT);
        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(byteText), outCipher);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;

        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

    /**
     * Below API 18 the input comes back unchanged, matching encryptString. Otherwise the same key
     * test routes to AES or RSA, and the bytes are decoded as UTF-8. A null from decryptAes makes
     * the String constructor throw, which ends in the empty string. An RSA failure leaves the
     * empty array, which also gives the empty string.
     */
    public static String decryptString(Context context, String encryptedString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String decryptedString;
            try {
                byte[] decryptedBytes = new byte[0];
                // A PrivateKey under the alias means an RSA pair exists even on API 23 or above,
                // so RSA is used.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(loadSecretKey(context) instanceof PrivateKey)) {
                    decryptedBytes = decryptAes(context, encryptedString);
                } else {
                    try {
                        decryptedBytes = decryptRsa(encryptedString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                assert decryptedBytes != null;
                decryptedString = new String(decryptedBytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return decryptedString;
        }else
            return encryptedString;
    }

    /**
     * Below API 18 the text is returned as plaintext. The routing mirrors decryptString so each
     * value is decrypted with the scheme that encrypted it. Any exception becomes the empty
     * string.
     */
    public static String encryptString(Context context, String toEncryptString) {
        String encryptedString;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(loadSecretKey(context) instanceof PrivateKey)) {
                    encryptedString = encryptAes(context, toEncryptString);
                    assert encryptedString != null;
                } else {
                    // getBytes uses the platform default charset while decryptString decodes as
                    // UTF-8. The two agree on Android, whose default charset is UTF-8.
                    encryptedString = encryptRsa(toEncryptString.getBytes());
                    assert encryptedString != null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return encryptedString;
        }else
            return toEncryptString;
    }
}
