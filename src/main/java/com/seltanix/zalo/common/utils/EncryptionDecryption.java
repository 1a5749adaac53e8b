/*
 * AES in CBC mode with PKCS5 padding, offered through three separate paths. encode and decode use
 * the secretKey and IV constants directly and carry the ciphertext as Base64. encrypt and decrypt
 * build the key through getSecretKey and initialise the Cipher with the key alone. encryptFile and
 * decryptFile stream whole files through a Cipher that initFileAESCipher sets up from a
 * caller-supplied key. Every failure is logged and turned into a null return rather than a thrown
 * exception.
 */
package com.seltanix.zalo.common.utils;

import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionDecryption {
    /**
     * Prefix used on every line logged by handleException.
     */
    private static final String TAG = EncryptionDecryption.class.getSimpleName() + " --> ";

    /**
     * 默认kay值
     */
    private static final String DEFAULT_VALUE = "0";
    /**
     * encode and decode use this string's bytes directly as the key. AES accepts only 16, 24 or 32
     * byte keys, and CBC needs the IV below to be exactly 16 bytes.
     */
    private static final String secretKey = "YOUR_AES_KEY_16B";
    private static final String IV = "YOUR_AES_KEY_16B";
    private static final String KEY_ALGORITHM = "AES";
    /**
     * 算法/ 模式/ 补码方式
     */
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    /**
     * 密钥长度（字节）
     */
    public static final int SECRET_KEY_LENGTH = 16;
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    //加密

    public static String encode(String str) {
        SecretKeySpec skeySpec;
        try {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            skeySpec = new SecretKeySpec(secretKey.getBytes(), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // PKCS5 padding rounds the ciphertext up to a multiple of 16 bytes, so a 5-byte input
            // becomes 16 bytes and then 24 Base64 characters on one line.
            return base64Encode(cipher.doFinal(str.getBytes()));//此处使用BASE64做转码。
        } catch (Exception e) {
            // Any failure, including a null str, is logged and reported as null.
            LLog.i("Exception:{}", e.getMessage());
            return null;
        }
    }

    //解密
    public static String decode(String sSrc) {
        try {
            // Malformed Base64 raises IllegalArgumentException here, and a wrong key or altered
            // data usually fails in doFinal; both end in a null return.
            byte[] encrypted1 = base64Decode(sSrc); //先用base64解密
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(encrypted1);
            // Uses the platform default charset, the same one encode relies on in str.getBytes().
            String originalString = new String(original);
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
            LLog.i("Exception{}", e.getMessage());
            return null;
        }
    }

    /*********************************************************************************
     * 1. 加解密所用
     *********************************************************************************/

    /**
     * 加密
     *
     * @param original
     * @return
     */
    public static String encrypt(String original) {
        try {
            // 实例化Cipher 对象，它用于完成实际的加密操作
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            // 根据密钥，对Cipher 对象进行初始化，ENCRYPT_MODE 表示加密模式
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(secretKey));

            // 执行加密的步骤
            byte[] resultBytes = cipher.doFinal(original.getBytes(CHARSET_UTF8));

            return base64Encode(resultBytes);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    /**
     * 解密
     *
     * @param decrypt
     * @return
     */
    public static String decrypt(String decrypt) {
        try {
            // base64Decode 解码
            byte[] bytesRresult = base64Decode(decrypt);

            // 实例化Cipher 对象，它用于完成实际的解密操作
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            // 根据密钥，对Cipher 对象进行初始化，DECRYPT_MODE 表示解密模式
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(secretKey));

            // 执行解密操作
            byte[] resultBytes = cipher.doFinal(bytesRresult);

            return new String(resultBytes, CHARSET_UTF8);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    /**
     * 获取密钥
     *
     * @param secretKey 密钥
     * @return Secret Key
     */
    public static SecretKeySpec getSecretKey(final String secretKey) {
        //按SECRET_KEY_LENGTH长度补0
        String key = toMakeKey(secretKey, SECRET_KEY_LENGTH, DEFAULT_VALUE);
        // For example, key "abc" becomes "abc" followed by thirteen "0" characters, which is 16
        // bytes. Padding counts characters rather than bytes, so non-ASCII keys produce more
        // bytes, and AES rejects lengths other than 16, 24 or 32.
        return new SecretKeySpec(key.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
    }

    /**
     * 将指定的主秘钥 strKey  转成长度为 intLength 的秘钥
     *  如 AES EncryptionDecryption key 只支持128/256 bits
     *
     * @param strKey secretKey
     * @param intLength secretKey length
     * @param strDefault if secretKey length less than intLength, use strDefault instead
     * @return key
     */
    private static String toMakeKey(String strKey, int intLength, String strDefault) {
        StringBuilder builder = new StringBuilder();
        int intKeyLength = strKey.length();
        // Only keys shorter than intLength are changed; equal or longer keys are returned as
        // given, never truncated.
        if (intKeyLength < intLength) {
            builder.append(strKey);
            for (int i = 0; i < intLength - intKeyLength; i++) {
                builder.append(strDefault);
            }

            return builder.toString();
        }

        return strKey;
    }


    /**
     * 解码
     *
     * @param value
     * @return
     */
    public static byte[] base64Decode(String value) {
        // NO_WRAP matches base64Encode, so encoded text carries no line breaks for the decoder to
        // handle.
        return Base64.decode(value, Base64.NO_WRAP);
    }

    /**
     * 加密
     *
     * @param bytes
     * @return
     */
    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 日志打印，开发时可以采用 printStackTrace ，切包或上线时建议采用下面两行打印
     *
     * @param e Exception
     */
    private static void handleException(Exception e) {
        //匹配使用日志框架
        e.printStackTrace();
        // The exception is both printed and sent to LLog, and the caller then returns null.
        LLog.e(TAG, TAG + e);
    }




    /*********************************************************************************
     * 2. 文件加密
     *********************************************************************************/

    /**
     * 文件加密
     *
     * @param originalFile  需要加密的文件
     * @param encryptedFileDir      加密文件的保存目录
     * @param encryptedFileName 加密文件的文件名
     * @param secretKey     密钥
     * @return 加密后的文件
     */
    public static File encryptFile(File originalFile, String encryptedFileDir, String encryptedFileName,
                                   String secretKey) {
        FileOutputStream encrypted = null;
        FileInputStream inputStream = null;
        try {
            // encrypted file
            File encryptFile = new File(encryptedFileDir, encryptedFileName);
            // FileOutputStream creates the file or truncates an existing one before any data is
            // written.
            encrypted = new FileOutputStream(encryptFile);

            // Plain
            Cipher cipher = initFileAESCipher(secretKey, Cipher.ENCRYPT_MODE);
            inputStream = new FileInputStream(originalFile);
            CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);

            byte[] buffer = new byte[2048];
            int len;
            // read EncryptionDecryption file
            while ((len = cipherInputStream.read(buffer)) != -1) {
                // write EncryptionDecryption file
                encrypted.write(buffer, 0, len);
                encrypted.flush();
            }

            // Closing the cipher stream also closes the underlying input. The finally block closes
            // both streams again, which closeStream handles without error.
            cipherInputStream.close();
            closeStream(encrypted);

            return encryptFile;
        } catch (Exception e) {
            // On any exception, the finally block still releases both streams and the method
            // returns null.
            handleException(e);
        } finally {
            closeStream(inputStream);
            closeStream(encrypted);
        }

        return null;
    }

    /**
     * 文件解密
     *
     * @param encryptedFile  需要解密的文件
     * @param decryptedFileDir       解密文件的保存目录
     * @param decryptFileName    解密后文件的文件名
     * @param secretKey      密钥
     * @return 解密后的文件
     */
    public static File decryptFile(File encryptedFile, String decryptedFileDir, String decryptFileName,
                                   String secretKey) {
        FileInputStream inputStream = null;
        CipherOutputStream cipherOutputStream = null;
        try {

            File decryptFile = new File(decryptedFileDir, decryptFileName);

            Cipher cipher = initFileAESCipher(secretKey, Cipher.DECRYPT_MODE);

            inputStream = new FileInputStream(encryptedFile);
            // Plain reads go in, and decrypted bytes are written to decryptFile as the cipher
            // produces them.
            cipherOutputStream = new CipherOutputStream(new FileOutputStream(decryptFile), cipher);
            byte[] buffer = new byte[2048];
            int len;
            // read DecryptionEncryption file
            while ((len = inputStream.read(buffer)) >= 0) {
                //write DecryptionEncryption file
                cipherOutputStream.write(buffer, 0, len);
                cipherOutputStream.flush();
            }

            // close runs the cipher's final step, writing the last block with its padding removed;
            // the output would be missing its tail without it.
            cipherOutputStream.close();
            closeStream(inputStream);

            return decryptFile;

        } catch (IOException e) {
            handleException(e);
        } finally {
            closeStream(inputStream);
            closeStream(cipherOutputStream);
        }

        return null;
    }


    /**
     * 文件加密|解密 - 初始化密码算法
     *
     * @param secretKey 密码
     * @param cipherMode 密码模式(加密模式/解密模式)
     * @return AES 密码算法
     */
    private static Cipher initFileAESCipher(String secretKey, int cipherMode) {
        Cipher cipher;
        try {
            // Secret key for Plaintext secret key
            SecretKeySpec secretKeySpec = getSecretKey(secretKey);

            cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            // The IV is one block of zero bytes (16 for AES). encryptFile and decryptFile build it
            // the same way, so a file round-trips when both calls use the same key.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);

            cipher.init(cipherMode, secretKeySpec, ivParameterSpec);

            return cipher;
        } catch (Exception e) {
            handleException(e);
        }

        // Reached only when key building or cipher setup threw, after the error has been logged.
        return null;
    }

    /**
     * @param closeable
     */
    private static void closeStream(Closeable closeable) {
        try {
            // The null check lets the finally blocks pass streams that never opened, and close
            // errors are logged rather than thrown.
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            handleException(e);
        }
    }



}
