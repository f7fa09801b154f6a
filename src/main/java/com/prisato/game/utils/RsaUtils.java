/*
 * String crypto and parsing helpers: an MD5 digest rendered as lowercase hex, AES encryption in
 * ECB mode with PKCS5 padding rendered as uppercase hex, the reverse hex-to-bytes step, and a
 * lenient JSON parser. encrypt, Encrypt and getModel catch their errors and return an empty string
 * or null instead of throwing; the two hex converters do not.
 */
package com.prisato.game.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class RsaUtils {
    /**
     * MD5加密
     *
     * @param content 文本加密
     */
    public static String encrypt(String content) {

        // Stays empty if hashing fails, including for a null content, whose getBytes call throws
        // inside the try.
        String result = "";
        try {
            //生成实现指定摘要算法的 MessageDigest 对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组更新摘要
            md.update(content.getBytes());
            //完成哈希计算,获得摘要
            byte[] byteArray = md.digest();
            //转成16进制的字符串
            result = encode(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    private static String encode(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking turns the signed byte into 0 to 255, e.g. byte -1 becomes 255 and prints as
            // ff; single digits get a leading zero, so 10 prints as 0a and an MD5 digest always
            // yields 32 characters.
            int num = aByte & 0xff;
            String str = Integer.toHexString(num);
            if (str.length() == 1) {
                str = '0' + str;
            }
            stringBuilder.append(str);
        }
        return stringBuilder.toString().trim();
    }

    /**
     * AES加密
     *
     * @param sSrc 需要加密的文本
     * @param sKey key
     */
    public static String Encrypt(String sSrc, String sKey) {
        String result = null;
        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        try {
            // AES accepts only 16, 24 or 32 key bytes; any other UTF-8 length makes init throw,
            // and the method then returns null.
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
            result = convert16HexStr(encrypted);
        } catch (Exception e) {
        }
        return result;
    }

    public static String convert16HexStr(byte[] byt) {
        int len = byt.length;
        StringBuffer hexString = new StringBuffer(len);
        int i = 0;
        while (i < len) {
            String plainText = Integer.toHexString(0xff & byt[i]);
            // Pads single hex digits, e.g. 0x0A becomes 0A, so every byte takes exactly two
            // uppercase characters.
            if (plainText.length() < 2)
                hexString.append(0);
            hexString.append(plainText.toUpperCase());
            i++;
        }
        return hexString.toString();
    }


    public static JSONObject getModel(String json) {
        JSONObject jb = null;
        // Returns null for empty input and for text that is not a JSON object.
        if (!TextUtils.isEmpty(json)) {
            try {
                jb = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jb;
    }

    /**
     * Inverse of convert16HexStr: expects an even count of hex digits in either case, and each
     * pair becomes one byte, e.g. "1F" gives 1 shifted left 4 plus 15, which is 31.
     */
    public static byte[] convert16HexToByte(String hex16Str) {
        char[] c = hex16Str.toCharArray();
        byte[] b = new byte[c.length / 2];
        for (int i = 0; i < c.length; i = i + 2) {
            b[i / 2] = (byte) ((Character.digit(c[i], 16) << 4) + (Character.digit(c[i + 1], 16)));
        }
        return b;

    }

    public static String getAesKey(Context context) {
        String AES_KEY = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open("aeskey.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            bufReader.close();
            inputReader.close();
            Log.e("aeskey", "");
            return AES_KEY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AES_KEY;
    }


}
