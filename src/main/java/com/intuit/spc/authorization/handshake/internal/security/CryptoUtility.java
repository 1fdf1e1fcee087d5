/*
 * Provides symmetric and keystore-backed crypto helpers. These cover AES-GCM encryption with the
 * IV returned separately, GCM and deprecated CBC decryption, HMAC-SHA256, and PBKDF2
 * password-based AES key derivation. It also supports a passwordless scheme in which a random
 * 256-bit AES key is wrapped and unwrapped with an RSA key pair held in AndroidKeyStore under one
 * fixed alias. generateKeyPair must have created that pair before encryptPasswordlessAesKey or
 * decryptPasswordlessAesKey can find it. A typical round trip generates an AES key, runs
 * encryptData, and stores the wrapped key with the IV; the reverse unwraps the key, rebuilds it
 * with getPasswordlessAesKeyFromBytes, and calls decryptData with the stored IV.
 */
package com.intuit.spc.authorization.handshake.internal.security;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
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
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class CryptoUtility {


    /**
     * Pairs the ciphertext with the IV the cipher chose; decryption needs both, so callers must
     * store them together.
     */
    public static class EncryptionResult {
        public byte[] initializationVector;
        public byte[] encrypedData;
    }

    public static final int AES_KEY_SIZE = 256;

    /**
     * The IV is passed as an IvParameterSpec for both the GCM and CBC callers. doFinal throws
     * BadPaddingException, which for GCM is its AEADBadTagException subclass, when the data, key
     * or IV don't match.
     */
    public static byte[] decryptWithCipher(byte[] cipherText, SecretKey secret, byte[] initializationVector, String cipherTransformation) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(initializationVector));
        byte[] plainText = cipher.doFinal(cipherText);
        return plainText;
    }

    /**
     * The alias here must match the one used in the keystore lookups below, or the generated pair
     * won't be found. The serial number is fixed at one.
     */
    public static AlgorithmParameterSpec buildKeyPairSpec(Context context, Calendar notBefore, Calendar notAfter) {
        return new KeyPairGeneratorSpec.Builder(context)
                .setAlias("com.intuit.spc.authorization.key")
                .setSubject(new X500Principal("CN=com.intuit.spc.authorization.key, O=Example Org, OU=OII, C=US"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(notBefore.getTime())
                .setEndDate(notAfter.getTime())
                .build();
    }

    /**
     * Keys HMAC-SHA256 with secret and computes it over the preSharedKey bytes, giving a 32-byte
     * MAC.
     */
    public static byte[] calculateHmacWithKey(SecretKey secret, byte[] preSharedKey) throws InvalidKeyException, NoSuchAlgorithmException {

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(secret);
        byte[] calculatedMac = mac.doFinal(preSharedKey);

        return calculatedMac;
    }

    public static byte[] decryptData(byte[] cipherText, SecretKey secret, byte[] initializationVector) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        return decryptWithCipher(cipherText, secret, initializationVector, "AES/GCM/NoPadding");
    }

    @Deprecated
    public static byte[] decryptDataInCBC(byte[] cipherText, SecretKey secret, byte[] initializationVector) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        return decryptWithCipher(cipherText, secret, initializationVector, "AES/CBC/PKCS7Padding");
    }

    /**
     * Unwraps an AES key that encryptPasswordlessAesKey wrapped with the keystore's RSA public
     * key, using the matching private key.
     */
    public static byte[] decryptPasswordlessAesKey(byte[] cipherText, final KeyStore keyStore) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchPaddingException {

        int attemptsCounter = 0;
        KeyStore.PrivateKeyEntry privateKeyEntry;
        // The key store lookup is tried twice before giving up.
        while (true) {
            try {
                privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(
                        "com.intuit.spc.authorization.key",
                        null);
                break;
            } catch (UnrecoverableEntryException | NoSuchAlgorithmException | KeyStoreException | NullPointerException e) {
                // The first failure retries at once; the second failure rethrows that exception to
                // the caller.
                if (++attemptsCounter == 2) {
                    throw e;
                }
            }
        }

        PrivateKey privateKey = privateKeyEntry.getPrivateKey();

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(cipherText), cipher);

        // Reads into a 32-byte buffer, the size of the 256-bit key that generatePasswordlessAesKey
        // produces.
        byte[] bytes = new byte[32];
        cipherInputStream.read(bytes);

        cipherInputStream.close();
        return bytes;
    }

    public static EncryptionResult encryptData(byte[] plainText, SecretKey secret) throws InvalidKeyException, NoSuchAlgorithmException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is given, so the cipher generates a random one on init. It is read from the
        // cipher's parameters and returned, because decryption can't recover it otherwise.
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        AlgorithmParameters params = cipher.getParameters();

        // Below API 26 the IV is read through IvParameterSpec instead of GCMParameterSpec.
        byte[] iv = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            iv = params.getParameterSpec(IvParameterSpec.class).getIV();
        } else {
            iv = params.getParameterSpec(GCMParameterSpec.class).getIV();
        }
        // For GCM, the authentication tag is appended to the ciphertext, so the output is longer
        // than the plaintext.
        byte[] ciphertext = cipher.doFinal(plainText);

        EncryptionResult encryptResult = new EncryptionResult();
        encryptResult.initializationVector = iv;
        encryptResult.encrypedData = ciphertext;

        return encryptResult;
    }

    public static byte[] encryptPasswordlessAesKey(byte[] plainText, final KeyStore keyStore) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchPaddingException {

        int attemptsCounter = 0;
        PublicKey publicKey;

        // The key store lookup is tried twice before giving up.
        while (true) {
            try {
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(
                        "com.intuit.spc.authorization.key",
                        null);

                // The public key comes from the certificate stored with the private key entry
                // under the same alias.
                publicKey = privateKeyEntry.getCertificate().getPublicKey();
                break;
            } catch (UnrecoverableEntryException | NoSuchAlgorithmException | KeyStoreException | NullPointerException e) {
                if (++attemptsCounter == 2) {
                    throw e;
                }
            }
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);

        cipherOutputStream.write(plainText);
        // Closing the stream runs the cipher's doFinal and writes the RSA block, so the buffer is
        // read only after close. The output length equals the RSA modulus size.
        cipherOutputStream.close();

        byte[] encryptedKey = byteArrayOutputStream.toByteArray();

        return encryptedKey;
    }

    /**
     * The same password, salt and iteration count always derive the same 256-bit key. The salt and
     * count must therefore be stored to re-derive it; getRandomSalt and secureKeyIterationCount
     * supply them.
     */
    public static SecretKey generateAesKeyForPassword(char[] password, byte[] salt, int iterationCount) throws NoSuchAlgorithmException, InvalidKeySpecException {

        PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, iterationCount, AES_KEY_SIZE);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);

        // Wrap the derived key bytes as an AES key.
        SecretKey secret = new SecretKeySpec(secretKey.getEncoded(), "AES");
        return secret;
    }

    /**
     * If the alias already exists the keystore is returned unchanged, so repeated calls keep the
     * same key pair. Otherwise a new RSA pair is created, valid from now for 30 years.
     */
    public static KeyStore generateKeyPair(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (keyStore.containsAlias("com.intuit.spc.authorization.key")) {
            return keyStore;
        }

        Calendar notBefore = Calendar.getInstance();
        Calendar notAfter = Calendar.getInstance();
        notAfter.add(Calendar.YEAR, 30);

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        keyPairGenerator.initialize(buildKeyPairSpec(context, notBefore, notAfter));
        // The generated pair is stored in AndroidKeyStore under the alias, so the return value can
        // be ignored.
        keyPairGenerator.generateKeyPair();

        return keyStore;
    }

    /**
     * Produces a fresh random 256-bit AES key on each call; it is the key that
     * encryptPasswordlessAesKey wraps.
     */
    public static SecretKey generatePasswordlessAesKey() throws NoSuchAlgorithmException {

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(AES_KEY_SIZE);
        SecretKey secret = keyGenerator.generateKey();

        return secret;
    }

    /**
     * Rebuilds an AES key from raw bytes, such as the 32 bytes returned by
     * decryptPasswordlessAesKey.
     */
    public static SecretKey getPasswordlessAesKeyFromBytes(final byte[] secretBytes) {

        return new SecretKeySpec(secretBytes, "AES");
    }

    public static byte[] getRandomSalt() {

        SecureRandom random = new SecureRandom();
        // Each call yields 8 new random bytes, so a derived key's salt must be saved alongside it.
        byte[] salt = new byte[8];
        random.nextBytes(salt);

        return salt;
    }

    public static int secureKeyIterationCount() {

        // Changing this count changes every key derived from an existing password and salt.
        return 10000;
    }
}
