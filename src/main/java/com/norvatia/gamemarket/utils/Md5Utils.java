/*
 * Computes MD5 digests of files as 32-digit lowercase hex strings and checks a file against an
 * expected digest. Both file methods stream the file through a 4096-byte buffer into MessageDigest
 * until the byte count reaches File.length(). They then turn the digest into hex through a
 * positive BigInteger. computeFileMd5 pads the result by hand, while verifyFileMd5 pads with a
 * format string. bytesToHex turns a raw byte array into hex without BigInteger.
 */
package com.norvatia.gamemarket.utils;

import android.text.TextUtils;

import com.jiongbull.jlog.JLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

        /**
         * 计算文件的MD5值
         *
         * @param file
         * @return 文件MD5值
         * @throws FileNotFoundException
         */
        public static String computeFileMd5(File file) throws FileNotFoundException {
            MessageDigest messageDigest = null;
            FileInputStream fileInputStream = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                long total = 0L;
                long fileLength = file.length();
                // Reads until the count reaches the length taken before reading. An interrupt ends
                // the loop early, and Thread.interrupted() also clears the thread's interrupt
                // flag.
                while (total < fileLength && !Thread.interrupted()) {
                    int row = fileInputStream.read(buffer);
                    messageDigest.update(buffer, 0, row);
                    total += row;
                }
                // Signum 1 makes the digest a positive number, so toString(16) has no minus sign
                // but drops leading zero digits.
                BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
                String md5 = bigInteger.toString(16);
                // Restores the dropped zeros to reach 32 digits: a digest whose first byte is 0x0A
                // prints as 31 digits and gets one 0 in front.
                if (!TextUtils.isEmpty(md5) && md5.length() < 32) {
                    int prefixLength = 32 - md5.length();
                    StringBuffer sb = new StringBuffer(md5);
                    for (int i = 0; i < prefixLength; i++) {
                        sb.insert(0, "0");
                    }
                    md5 = sb.toString();
                }
                return md5;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        /**
         * The hex is padded to 32 digits, as computeFileMd5 gives it, and the comparison is
         * case-sensitive. Any exception, including a missing file, returns false.
         */
        public static boolean verifyFileMd5 (String filePath, String md5) {
            InputStream in = null;
            try {
                JLog.d("origin md5:" + md5);
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                File inputFile = new File(filePath);
                in = new FileInputStream(inputFile);
                byte[] buffer = new byte[4096];
                long total = 0L;
                long fileLength = inputFile.length();
                while (total < fileLength && !Thread.interrupted()) {
                    int row = in.read(buffer);
                    messageDigest.update(buffer, 0, row);
                    total += row;
                }
                BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
                // %032x pads with leading zeros in one step, giving the same string that
                // computeFileMd5 builds.
                String computedMd5 = String.format("%032x", bigInteger);
                JLog.d("file md5:" + computedMd5);
                if (computedMd5.equals(md5)) {
                    return true;
                }
                return false;
            } catch (Exception ex) {
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
        }

        
        
        /**
         * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0x0F after
         * the shift removes the sign bits, so byte -1 gives f then f. Null or empty input returns
         * null rather than an empty string.
         */
        public static String bytesToHex (byte[] byteArray) {   
             
            StringBuilder stringBuilder = new StringBuilder(""); 

            if (byteArray == null || byteArray.length <= 0) { 
                return null; 
            } 

            for (int i = 0; i < byteArray.length; i++) { 
                stringBuilder.append(Integer.toHexString(byteArray[i] >> 4 & 0x0F)); 
                stringBuilder.append(Integer.toHexString(byteArray[i] & 0x0F)); 
            } 
            return stringBuilder.toString(); 
        }   

}
