/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, carrying ciphertext as
 * Base64 text. The constructor hashes a fixed seed with SHA-256 to get a 32-byte key and builds a
 * fixed IV, so equal plaintexts always give equal ciphertexts. newInstance hands out one shared
 * instance. encrypt and decrypt both re-init the same Cipher on each call, so concurrent use of
 * that instance needs outside locking.
 */
package lib.tan8.vip.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lib.tan8.util.TanDebug;

public class VipAESCrypt {
    /**
     * Shared instance, created on the first newInstance call.
     */
    private static VipAESCrypt sVipAESCrypt;

    /*AES加密秘钥，初始化时产生*/
    private Cipher cipher = null; //加载方式

    private SecretKeySpec key = null; //秘钥

    private AlgorithmParameterSpec spec;//IV 向量

    /**
     * Seed hashed into the AES key; changing it gives a different key, so text encrypted before
     * the change no longer decrypts to the same plaintext.
     */
    public final static String SEED_16_CHARACTER = "SEED_PLACEHOLDER";

    public VipAESCrypt() {
        try {
            //密钥256B/8=32B
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(SEED_16_CHARACTER.getBytes("UTF-8"));
            byte[] seedInt256 = new byte[32];//256B的seedStr
            // SHA-256 output is exactly 32 bytes, so the copy takes the whole digest and yields a
            // 256-bit AES key.
            System.arraycopy(sha.digest(), 0, seedInt256, 0, seedInt256.length);

            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            key = new SecretKeySpec(seedInt256, "AES");
            spec = getIV();
        } catch (NoSuchAlgorithmException e) {
            TanDebug.messageException(e);
        } catch (UnsupportedEncodingException e) {
            TanDebug.messageException(e);
        } catch (NoSuchPaddingException e) {
            TanDebug.messageException(e);
        } catch (Exception e) {
            TanDebug.messageException(e);
        }
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static VipAESCrypt newInstance() {
        if (sVipAESCrypt == null) {
            sVipAESCrypt = new VipAESCrypt();
        }

        return sVipAESCrypt;
    }

    /**
     * Returns a 16-byte IV, the AES block size; new Java byte arrays start zeroed, so every call
     * yields an identical IV.
     */
    public AlgorithmParameterSpec getIV() {
        byte[] iv = new byte[16];
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        return ivSpec;
    }

    /*
     * 加密
     */
    public String encrypt(String plainStr) {
        String result = null;
        try {
            // Re-initialized before each use because encrypt and decrypt share one Cipher whose
            // mode must be set each time.
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            // A null plainStr throws here and is caught below, giving a null result.
            byte[] encryptedData = cipher.doFinal(plainStr.getBytes("UTF-8"));

            // Base64.DEFAULT wraps long output and adds a trailing newline; decrypt decodes with
            // the same flag, which accepts them.
            result = new String(Base64.encode(encryptedData, Base64.DEFAULT), "UTF-8");
        } catch (InvalidKeyException e) {
            TanDebug.messageException(e);
        } catch (InvalidAlgorithmParameterException e) {
            TanDebug.messageException(e);
        } catch (IllegalBlockSizeException e) {
            TanDebug.messageException(e);
        } catch (BadPaddingException e) {
            TanDebug.messageException(e);
        } catch (UnsupportedEncodingException e) {
            TanDebug.messageException(e);
        } catch (Exception e) {
            TanDebug.messageException(e);
        }

        // Null whenever any step failed, so callers must check before using it.
        return result;
    }

    /*
     * 解密
     */
    public String decrypt(String encryptedStr) {
        String desSting = encryptedStr;
        // Null or empty input is returned unchanged instead of being decrypted.
        if (!TextUtils.isEmpty(encryptedStr)) {
            // Cleared so that any failure below returns null rather than echoing the ciphertext.
            desSting = null;
            try {
                cipher.init(Cipher.DECRYPT_MODE, key, spec);
                byte[] encryByte = Base64.decode(encryptedStr, Base64.DEFAULT);
                // A wrong key or corrupted text normally fails the padding check here and ends in
                // the BadPaddingException branch.
                byte[] plainBytes = cipher.doFinal(encryByte);
                desSting = new String(plainBytes, "UTF-8");
            } catch (InvalidKeyException e) {
                TanDebug.messageException(e);
            } catch (InvalidAlgorithmParameterException e) {
                TanDebug.messageException(e);
            } catch (IllegalBlockSizeException e) {
                TanDebug.messageException(e);
            } catch (BadPaddingException e) {
                TanDebug.messageException(e);
            } catch (UnsupportedEncodingException e) {
                TanDebug.messageException(e);
            } catch (Exception e) {
                TanDebug.messageException(e);
            }
        }

        return desSting;
    }
}
