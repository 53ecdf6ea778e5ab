package com.fennevia.zhenhuixiu.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录名和验证码的传输加密：AES/ECB/PKCS5Padding，密钥是类里固定的16字节，
 * 服务端用同一把密钥解密。配合 {@link HexTransfer} 以十六进制字符串发送。
 * 同样的明文总是得到同样的密文，保存在配置里的登录名因此可以原样再次提交。
 */
public class EncrypAES {

    /** 协议约定的密钥（16字节，AES-128） */
    private static final byte[] KEY = {
            'z', 'h', 'h', 'x', '.', 'e', 'n', 'g',
            'i', 'n', 'e', 'e', 'r', '.', '1', '6'};

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static EncrypAES instance;

    private final SecretKeySpec deskey;
    /**
     * Both methods share this one Cipher, which keeps state, so they are synchronized and call
     * init before each use.
     */
    private final Cipher c;

    private EncrypAES() {
        deskey = new SecretKeySpec(KEY, "AES");
        try {
            c = Cipher.getInstance(TRANSFORMATION);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(TRANSFORMATION + " unavailable", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized EncrypAES getInstance() {
        if (instance == null) {
            instance = new EncrypAES();
        }
        return instance;
    }

    /**
     * 加密字符串（按UTF-8取字节）
     */
    public synchronized byte[] Encrytor(String str) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        c.init(Cipher.ENCRYPT_MODE, deskey);
        try {
            // PKCS5 padding fills up to the next 16-byte block: 5 input bytes give 16, and 16 give
            // 32, which is 32 or 64 hex characters.
            return c.doFinal(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密，返回明文字节
     */
    public synchronized byte[] Decryptor(byte[] buff) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        c.init(Cipher.DECRYPT_MODE, deskey);
        return c.doFinal(buff);
    }
}
