/*
 * Hashes text or bytes with MD5 and returns the 128-bit digest as four decimal strings, one per
 * 32-bit slice, which AlarmUtil stores as fingerprint fields. Both getMD5Array overloads hand the
 * digest to convertBytes, and getString joins the four parts into one string.
 */
package com.ericsson.nfvo.icm.collect.forward;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {
    public static String[] getMD5Array(String inputString) {
        String[] md5Array = new String[4];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text such as the example in
            // main can hash differently on hosts with different defaults.
            md.update(inputString.getBytes());
            md5Array = convertBytes(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure, the returned array holds four nulls.
        return md5Array;
    }

    public static String[] getMD5Array(byte[] inputBytes) {
        String[] md5Array = new String[4];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(inputBytes);
            md5Array = convertBytes(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Array;
    }

    private static String[] convertBytes(byte[] bytes) throws Exception {
        String[] strArray = new String[4];
        if (bytes.length != 16) {
            throw new Exception("MD5 摘要长度不合法");
        }
        for (int i = 0; i < 4; i++) {
            // Each four-byte group is read big-endian as an unsigned 32-bit value from 0 to
            // 4294967295; & 0xff stops negative bytes from sign-extending. Bytes 00 00 01 02 give
            // 1*256 + 2 = 258.
            long fp = (long) Math.pow(2, 24) * (bytes[i * 4] & 0xff) + (long) Math.pow(2, 16) * (bytes[i * 4 + 1] & 0xff)
                    + (long) Math.pow(2, 8) * (bytes[i * 4 + 2] & 0xff) + (bytes[i * 4 + 3] & 0xff);
            strArray[i] = Long.toString(fp);
        }
        return strArray;
    }
    public static String getString(String str) {
        // A null input hashes the four-letter text "null", and the four parts are joined with no
        // separator.
        if(str==null)str="null";
        String[] strs=getMD5Array(str);
        return strs[0]+strs[1]+strs[2]+strs[3];
    }
    public static void main(String[] args) {
        String[] a = MD5Helper.getMD5Array("19:54643324:测试6553453:2018-09-19 10:00:00");
        for(String s:a) {
            System.out.println(s);
        }
        
    }

}
