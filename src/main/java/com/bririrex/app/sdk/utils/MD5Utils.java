/*
 * Computes MD5 digests as 32-character lowercase hex, for strings (md5, md5Hex) and for file
 * contents (fileMd5). The methods are independent and differ in encoding and failure results: md5
 * hashes UTF-8 bytes and returns its input on failure, md5Hex hashes platform-default bytes and
 * returns null, and fileMd5 returns null for a missing or unreadable file.
 */
package com.bririrex.app.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String md5(String s){
        // Null and empty input are returned as they are, not hashed.
        if(s==null||s.equals("")) return s;
        String result = s;
        char hexChars[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            byte defaultBytes[] = s.getBytes("UTF8");
            algorithm.update(defaultBytes);
            byte messageDigest[] = algorithm.digest();
            //format back to string 
            StringBuffer hexString = new StringBuffer();        
            for (int i=0; i<messageDigest.length; i++) {
                // Each byte is masked to 0..255 and split into two hex digits. For example, byte
                // -1 becomes 255, and 255/16 = 15 and 255%16 = 15 both map to 'f'.
                hexString.append(hexChars[(messageDigest[i]&0xFF)/16]);
                hexString.append(hexChars[(messageDigest[i]&0xFF)%16]);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException nsae) {
        }catch (Exception e) {}
        return result;
    }
    
    public static String fileMd5(File file) {
        String ret = null; 
        FileInputStream is = null;
        if(file.exists()) {
            try {
                
                int BUFFER_SIZE = 4096;
                byte[] hashBytes = new byte[BUFFER_SIZE];
                int numRead = 0;
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                is = new FileInputStream(file);
                while ((numRead = is.read(hashBytes, 0, BUFFER_SIZE)) != -1) {
                    md5Digest.update(hashBytes, 0, numRead);
                }
                is.close();
                // Signum 1 makes the digest read as non-negative. toString(16) drops leading
                // zeros, so the loop pads back to 32 characters; a digest whose first byte is 0x0a
                // yields 31 digits plus one '0'.
                BigInteger bInt = new BigInteger(1, md5Digest.digest());
                ret = bInt.toString(16);
                for(int i = ret.length(); i < 32; i++) {
                    ret = "0" + ret;
                }

             } catch (Exception e) {
                 Logger.logException("MD5Utils", e);
             }
             finally{
                 // This covers the exception path; on success the stream was already closed after
                 // the read loop.
                 IoUtils.closeQuietly(is);
             }
        }
        return ret;
    }
    public static String md5Hex (String message) {

        try {
            MessageDigest md =MessageDigest.getInstance("MD5");  
            md.update(message.getBytes());
            byte[] b = md.digest();

            StringBuilder buf = new StringBuilder();

            for (byte aB : b) {
                // The shift and mask give the high nibble and then the low one, each printed as
                // one lowercase digit. A null message throws NullPointerException, since only
                // NoSuchAlgorithmException is caught.
                buf.append(Integer.toHexString((aB >> 4) & 0xf));
                buf.append(Integer.toHexString((aB >> 0) & 0xf));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        return null;
    }
}
