/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using the public key string and
 * iv bytes. String helpers wrap this as UTF-8 to encrypt to Base64, and the reverse. Callers must
 * assign iv and key before any call. Each byte method builds a fresh javax.crypto cipher, so no
 * cipher state carries between calls. The string helpers catch every exception and return ERROR
 * instead.
 */
package com.renrovan.systems.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cipher
{
    /**
     * Sentinel returned by both string helpers on any failure; callers compare against it instead
     * of catching exceptions.
     */
    public static final String ERROR = "encoding/decoding_error";

    public byte[] iv;
    public String key;

    public Cipher()
    {
        iv = new byte[] {};
        key = "";
    }

    public final byte[] encrypt(byte[] bytes) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
    {
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        // The key string's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or
        // 32 bytes long and iv must be 16 bytes, or init throws.
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, newKey, ivspec);
        return cipher.doFinal(bytes);
    }

    public final byte[] decrypt(byte[] bytes) throws
            UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, newKey, ivspec);
        return cipher.doFinal(bytes);
    }

    public String getSecuredString(String plainText)
    {
        try
        {
            byte[] bytes = plainText.getBytes("UTF-8");
            bytes = encrypt(bytes);
            // DEFAULT flags insert line breaks into long output; getUnsecuredString decodes with
            // the same flags, so the two stay symmetric.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        catch (Exception ex)
        {
            return ERROR;
        }
    }

    public String getUnsecuredString(String securedText)
    {
        try
        {
            byte[] bytes = securedText.getBytes("UTF-8");
            bytes = Base64.decode(bytes, Base64.DEFAULT);
            // Built with the platform default charset, which on Android is UTF-8, matching the
            // encoding used in getSecuredString.
            return new String(decrypt(bytes));
        }
        catch (Exception ex)
        {
            return ERROR;
        }
    }

    public void setKey(String key)
    {
        this.key = key;
    }
}
