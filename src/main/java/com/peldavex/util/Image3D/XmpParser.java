/*
 * Pulls values out of XMP text held in a String, where each value lies between an attribute tag
 * such as GDepth:Data=" and the next double quote. Image and depth payloads are Base64 and are
 * decoded with android.util.Base64. The two APP1 patterns remove marker runs that interrupt the
 * text: one is applied to the whole file, the other inside an extracted depth value.
 */
package com.peldavex.util.Image3D;

import android.util.Base64;

public class XmpParser {
    /**
     * 数据解析字符串标记
     */
    public static final String IMAGE_DATA_TAG = "GImage:Data=\"";
    public static final String DEPTH_DATA_TAG = "GDepth:Data=\"";
    /**
     * In a Latin-1 string, \xFF\xE1 matches the bytes FF E1. The match then extends to the first
     * 32 uppercase letters or digits plus 8 more characters, and [\s\S] also spans line breaks,
     * which '.' in APP1_MARKER_PATTERN does not.
     */
    public static final String APP1_MARKER_PATTERN_LAZY = "\\xFF\\xE1[\\s\\S]*?[A-Z0-9]{32}[\\s\\S]{8}";
    public static final String APP1_MARKER_PATTERN = "\\xFF\\xE1.*?[A-Z0-9]{32}[\\s\\S]{8}";

    public static boolean hasDepthData(String xmlData) {
        int pos = xmlData.indexOf(DEPTH_DATA_TAG);
        // This only tests for the tag; the value may still be empty or invalid Base64.
        return pos != -1;
    }

    public static String stripApp1(String imageString) {
        //需要去掉app1的数据
        imageString = imageString.replaceAll(APP1_MARKER_PATTERN, "");
        return imageString;
    }

    public static byte[] extractDepthBase64(String imageString) throws Exception {
        //获取实际数据的位置
        int startPos = imageString.indexOf(DEPTH_DATA_TAG);
        // If the tag is absent, indexOf gives -1 and the substring starts 12 characters in, so
        // Image3DLoader calls hasDepthData first.
        imageString = imageString.substring(startPos + DEPTH_DATA_TAG.length());
        // A missing closing quote gives -1 here, and the substring below then throws
        // StringIndexOutOfBoundsException.
        int endPos = imageString.indexOf("\"");
        //获取实际数据
        imageString = imageString.substring(0, endPos);
        //需要去掉app1的数据
        imageString = imageString.replaceAll(APP1_MARKER_PATTERN_LAZY, "");
        //base64解码
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; that is caught
            // here and turned into null.
            return Base64.decode(imageString.getBytes("ISO-8859-1"), Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] extractDepthBytes(String imageString) {
        //获取实际数据的位置
        int startPos = imageString.indexOf(DEPTH_DATA_TAG);
        imageString = imageString.substring(startPos + DEPTH_DATA_TAG.length());
        int endPos = imageString.indexOf("\"");
        //获取实际数据
        imageString = imageString.substring(0, endPos);
        //需要去掉app1的数据
        imageString = imageString.replaceAll(APP1_MARKER_PATTERN_LAZY, "");
        // Returns the still-encoded Base64 text as bytes in the platform default charset.
        return imageString.getBytes();
    }

    public static byte[] extractImageBytes(String imageString) {
        //获取实际数据的位置
        int startPos = imageString.indexOf(IMAGE_DATA_TAG);
        // Unlike the depth extractors, this one strips no APP1 runs, and a decode failure throws
        // instead of returning null.
        imageString = imageString.substring(startPos + IMAGE_DATA_TAG.length());
        int endPos = imageString.indexOf("\"");
        //获取实际数据
        imageString = imageString.substring(0, endPos);
        //base64解码
        return Base64.decode(imageString, Base64.DEFAULT);
    }

    public static byte[] extractImageBase64(String imageString) throws Exception {
        //获取实际数据的位置
        int startPos = imageString.indexOf(IMAGE_DATA_TAG);
        // Only the decode is guarded; a missing quote still throws out of the substring calls,
        // which the throws clause allows.
        imageString = imageString.substring(startPos + IMAGE_DATA_TAG.length());
        int endPos = imageString.indexOf("\"");
        //获取实际数据
        imageString = imageString.substring(0, endPos);
        //base64解码
        try {
            return Base64.decode(imageString, Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析深度图中记录的深度范围的下限
     *
     * @param imageString xmp信息
     */
    public static float parseNear(String imageString) {
        // Example: GDepth:Near="0.5" returns 0.5f; a non-numeric value throws
        // NumberFormatException.
        int startPos = imageString.indexOf("GDepth:Near=\"");
        imageString = imageString.substring(startPos + "GDepth:Near=\"".length());
        int endPos = imageString.indexOf("\"");
        //获取实际数据
        imageString = imageString.substring(0, endPos);
        return Float.parseFloat(imageString);
    }

    /**
     * 解析深度图中记录的深度范围的上限
     *
     * @param imageString xmp信息
     */
    public static float parseFar(String imageString) {
        // Same extraction as parseNear, keyed on the GDepth:Far tag.
        int startPos = imageString.indexOf("GDepth:Far=\"");
        imageString = imageString.substring(startPos + "GDepth:Far=\"".length());
        int endPos = imageString.indexOf("\"");
        //获取实际数据
        imageString = imageString.substring(0, endPos);
        return Float.parseFloat(imageString);
    }

    /**
     * 解析深度图中记录的对焦距离
     *
     * @param imageString xmp信息
     */
    public static float parseFocalDistance(String imageString) {
        // Same extraction as parseNear, keyed on the GFocus:FocalDistance tag.
        int startPos = imageString.indexOf("GFocus:FocalDistance=\"");
        imageString = imageString.substring(startPos + "GFocus:FocalDistance=\"".length());
        int endPos = imageString.indexOf("\"");
        //获取实际数据
        imageString = imageString.substring(0, endPos);
        return Float.parseFloat(imageString);
    }
}
