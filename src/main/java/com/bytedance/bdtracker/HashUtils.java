/*
 * Produces a lowercase hexadecimal MD5 digest of a string's UTF-8 bytes: md5 delegates to digest,
 * which hashes the bytes, and toHexString formats each digest byte as two hex digits, giving 32
 * characters for MD5's 16 bytes.
 */
package com.bytedance.bdtracker;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /** 
     * md5加密算法 
     * 
     * @param content 待加密的内容 
     * @return 加密后的内容 
     */
    public static String md5(String content) {
        return digest(content, "md5");
    }

    private static String digest(String content, String algorithm) {
        // Null, empty or whitespace-only input throws IllegalArgumentException instead of
        // returning a hash.
        if (null == content || "".equals(content.trim())) {
            throw new IllegalArgumentException("请输入要加密的内容");
        }
        if (null == algorithm || "".equals(algorithm.trim())) {
            algorithm = "md5";
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(content.getBytes("UTF8"));
            byte s[] = md.digest();
            return toHexString(s);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the algorithm or charset is unavailable, so callers can receive null.
        return null;
    }

    private static String toHexString(byte[] b) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1, 3) keeps the last two, e.g.
            // byte 0x0A gives "10a" then "0a", and byte -1 gives 0x1FF then "ff".
            hexString.append(Integer.toHexString(0x0100 + (b[i] & 0x00FF)).substring(1, 3));
        }
        return hexString.toString();
    }
}
