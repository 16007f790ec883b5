/*
 * Detects and parses JPEG files whose XMP metadata carries a base64 image and a base64 depth map
 * in GImage:Data and GDepth:Data attributes. isGoogleImage3D runs a cheap header probe and then a
 * regex search over the whole file. parseFile walks the APP1 segments that follow SOI on disk.
 * loadFromAssets and parseJpegBytes instead scan an in-memory buffer for standard and extended XMP
 * APP1 segments. Both paths join the segment payloads into strings for parseXmp, which decodes the
 * two payloads into the nested info objects and builds cameraInfo; getFrame later turns the stored
 * bytes into bitmaps.
 */
package com.peldavex.util.Image3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import app.render.ImageFormatDetector;

import com.peldavex.util.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is for Google 3D images metadata.
 *
 */
public class GoogleImage3D extends ImageFormatDetector {
	public static final String LOG_TAG = "Images3DGoogle";
	public static final String DEPTH_PREFIX = "GDepth:";
	public static final int BUFFER_SIZE = 1024;
	public static final int SOI_MARKER = 0xFFD8;
	public static final int APP1_MARKER = 0xFFE1;
	public static final int EOI_MARKER = 0xFFD9;
	
	/**
	 * Bytes of namespace header dropped from the front of each APP1 payload before its XMP text;
	 * parseJpegBytes adds 4 for the marker and length field.
	 */
	public static final int XMP_HEADER_LENGTH = 75;
	public static final byte[] SPACE_INDENT = {' ',' ',' ',' ',' ',' '};
	public static final byte[] NEWLINE = {'\n'};
	
	public FocusInfo focusInfo = new FocusInfo();
	public ImageInfo imageInfo = new ImageInfo();
	public DepthInfo depthInfo = new DepthInfo();
	/**
	 * Filled by parseXmp with one indented line per focus and depth attribute; null if writing it
	 * failed.
	 */
	public byte[] cameraInfo = null;

	/**
	 * Frames 0 and 1 are the image, frame 2 the depth map; null when the XMP held none.
	 */
	@Override
	public Bitmap getFrame(int index) {
		// Frames 0 and 1 share the same image bytes; any other index yields null.
		byte[] bytes = index == 2 ? depthInfo.data : index == 0 || index == 1 ? imageInfo.data : null;
		// Decodes the whole array, starting at 0 and running for bytes.length bytes.
		return bytes == null ? null : BitmapDecoder.decodeByteArray(0, bytes.length, bytes);
	}

	public static boolean isGoogleImage3D(String filePath) {
		boolean yRet = false;
		Log.d(LOG_TAG, "Check the file " + filePath + " for Google image 3D.");
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(filePath, "r");
			// readInt reads the first four bytes big-endian; the mask clears the low five bits, so
			// any second marker byte from 0xE0 to 0xFF passes, e.g. 0xFFD8FFE1 & 0xFFFFFFE0 =
			// 0xFFD8FFE0.
			int marker = raf.readInt();
			// SOI followed by an APPn marker
			if ((marker & 0xFFFFFFE0) != 0xFFD8FFE0) {
				return false;
			}
			// check for xmp extension
			int app1Len = raf.readUnsignedShort();
			byte[] app1Buf = new byte[BUFFER_SIZE];
			raf.seek(4 + app1Len);
			raf.read(app1Buf);
			String bufStr = new String(app1Buf,"utf8");
			int begin = bufStr.indexOf(DEPTH_PREFIX);
			if (begin == -1) {
				return false;
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "The Exception occured: " + e);
			return false;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "Exception: " + e);
				}
			}
		}
		
		// Second stage, reached only when the probe succeeded. ISO-8859-1 maps every byte to one
		// char, so the regex sees the raw bytes unchanged, and yRet becomes true only when a
		// GDepth:Data attribute exists.
		try{
			byte[] filebuf = StreamUtils.readBytes(new FileInputStream(filePath));
			String bufferString = new String(filebuf,"ISO-8859-1");
			Pattern pat = Pattern.compile("GDepth:Data=\"", (Pattern.CASE_INSENSITIVE | Pattern.MULTILINE));
		    Matcher m = pat.matcher(bufferString);
		    if(m.find())
		    	yRet = true;
		}
		catch(FileNotFoundException e){
			Log.e(LOG_TAG, "ERROR" + e);
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "ISO-8859-1" + e);
		}
		
		return yRet;
	}

	public static GoogleImage3D loadFromAssets(Context c, String name) {
		InputStream is = null;
		try {
			is = c.getAssets().open(name);
		} catch (IOException e) {
			Log.d(LOG_TAG, "exception: " + e.toString());
		}
		if(is == null){
			return null;
		}
		
		// Buffers under 2 bytes cannot hold the SOI marker that parseJpegBytes checks.
		byte[] buffer = StreamUtils.readBytes(is);
		if (buffer == null || buffer.length < 2)
			return null;

		return parseJpegBytes(buffer);
	}

	/**
	 * Collects only the APP1 segments that directly follow SOI. The first marker of any other kind
	 * ends the scan, and the joined payloads go to parseXmp as xmpData with no extended data. Any
	 * read error yields null.
	 */
	public static GoogleImage3D parseFile(String filePath) {
		Log.d(LOG_TAG, "parse file " + filePath);

		RandomAccessFile raf = null;
		ByteArrayOutputStream s;

		try {
			raf = new RandomAccessFile(filePath, "r");
			s = new ByteArrayOutputStream();
			int flag = 0x01;
			raf.seek(0);
			while (flag != 0x00) {
				int marker = raf.readUnsignedShort();
				marker = marker & 0xFFFF;
				if (marker == SOI_MARKER) {
					// start of jpg file
					continue;
				}
				
				if (marker == APP1_MARKER) {
					// check for xmp extension
					int app1Len = raf.readUnsignedShort();
					// Subtracting the 2 length bytes gives the payload size: a length of 500
					// leaves 498, then the 75-byte header is skipped and 423 bytes are read.
					app1Len = app1Len - 2;
					int skipLength = 0;
					// Payloads no longer than the header are read whole, with nothing skipped.
					if(app1Len > XMP_HEADER_LENGTH){
						skipLength = XMP_HEADER_LENGTH;
						app1Len = app1Len - skipLength;
					}
					raf.skipBytes(skipLength);
					byte[] jpgData = new byte[app1Len];
					raf.read(jpgData);
					
					s.write(jpgData);
					
					continue;
				}
				// any other segment ends the scan
				flag = 0x00;
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "The Exception occured: " + e);
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "raf Exception: " + e);
				}
			}
		}
		
		// No APP1 payload means there is nothing to parse.
		if(s.size() == 0){
			return null;
		}
		return parseXmp(s.toString(),null);
	}

	/**
	 * Finds every APP1 segment whose payload begins with a fixed byte signature, then sorts them
	 * by the bytes after it into standard XMP and extended XMP lists. Each list's payloads are
	 * joined into one string and passed to parseXmp. Returns null unless the buffer starts with
	 * SOI.
	 */
	public static GoogleImage3D parseJpegBytes(byte[] buffer) {
		if (buffer == null || buffer.length < 2) {
			return null;
		} else {
			if (buffer[0] != (byte) 0xFF || buffer[1] != (byte) 0xD8) {
				return null;
			}
		}

		List<Integer> xmpPositionList = new ArrayList<Integer>();
		// extended XMP segments
		List<Integer> exPositionList = new ArrayList<Integer>();
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] == (byte) 0xFF && buffer[i + 1] == (byte) 0xE1
					&& buffer[i + 4] == (byte) 0x68
					&& buffer[i + 5] == (byte) 0x74
					&& buffer[i + 6] == (byte) 0x74
					&& buffer[i + 7] == (byte) 0x70
					&& buffer[i + 8] == (byte) 0x3A
					&& buffer[i + 9] == (byte) 0x2F
					&& buffer[i + 10] == (byte) 0x2F
					&& buffer[i + 11] == (byte) 0x6E
					&& buffer[i + 12] == (byte) 0x73
					&& buffer[i + 13] == (byte) 0x2E
					&& buffer[i + 14] == (byte) 0x61
					&& buffer[i + 15] == (byte) 0x64
					&& buffer[i + 16] == (byte) 0x6F
					&& buffer[i + 17] == (byte) 0x62
					&& buffer[i + 18] == (byte) 0x65
					&& buffer[i + 19] == (byte) 0x2E
					&& buffer[i + 20] == (byte) 0x63
					&& buffer[i + 21] == (byte) 0x6F
					&& buffer[i + 22] == (byte) 0x6D
					&& buffer[i + 23] == (byte) 0x2F
					&& buffer[i + 24] == (byte) 0x78) {
				// find the xmp data start
				if(buffer[i + 25] == (byte) 0x61
						&& buffer[i + 26] == (byte) 0x70){
					// Moving i forward steps past the matched header, so its bytes are not
					// rescanned.
					xmpPositionList.add(i);
					i += 32;
				}
				else if(buffer[i + 25] == (byte) 0x6D
						&& buffer[i + 26] == (byte) 0x70
						&& buffer[i + 28] == (byte) 0x65
						&& buffer[i + 29] == (byte) 0x78
						&& buffer[i + 30] == (byte) 0x74
						&& buffer[i + 31] == (byte) 0x65
						&& buffer[i + 32] == (byte) 0x6E
						&& buffer[i + 33] == (byte) 0x73
						&& buffer[i + 34] == (byte) 0x69
						&& buffer[i + 35] == (byte) 0x6F
						&& buffer[i + 36] == (byte) 0x6E){
					exPositionList.add(i);
					i += 38;
					i += 32;
				}
			}
		}
		
		// Sentinel so neither list is empty; the loops stop at size() - 1, so it is never read as
		// a segment.
		xmpPositionList.add(buffer.length);
		exPositionList.add(buffer.length);
		
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		for(int i=0; i<xmpPositionList.size()-1;i++){
			// combine xmp data
			if(buffer[xmpPositionList.get(i)] == (byte) 0xFF
					&& buffer[xmpPositionList.get(i)+1] == (byte) 0xE1){
				// Big-endian segment length from the two bytes after the marker, e.g. 0x01 0x2C
				// gives 300.
				int length = (int)((buffer[xmpPositionList.get(i)+2]&0xFF) <<8)
						| (int)(buffer[xmpPositionList.get(i)+3] & 0xFF);
				int skipped = 0;
				// Skipping XMP_HEADER_LENGTH + 4 = 79 bytes drops the marker, length field and
				// header. Segments shorter than that are copied whole, marker included.
				if(XMP_HEADER_LENGTH+4 > length){
					skipped = 0;
				}
				else{
					skipped = XMP_HEADER_LENGTH+4;
				}
				// Adding the 2 marker bytes gives the segment's full span: for a length of 300,
				// 302 - 79 = 223 bytes are copied from position + 79. Segments running past the
				// buffer end are skipped.
				length += 2;
				if (xmpPositionList.get(i) + length > buffer.length) {
					continue;
				}
				s.write(buffer, xmpPositionList.get(i)+skipped, length-skipped);
			}
		}
		String xmpData = s.toString();
		s.reset();
		for(int i=0; i<exPositionList.size()-1;i++){
			// combine extended data
			if(buffer[exPositionList.get(i)] == (byte) 0xFF
					&& buffer[exPositionList.get(i)+1] == (byte) 0xE1){
				// Same arithmetic as the standard segments above, applied to the extended ones.
				int length = (int)((buffer[exPositionList.get(i)+2]&0xFF) <<8)
						| (int)(buffer[exPositionList.get(i)+3] & 0xFF);
				int skipped = 0;
				if(XMP_HEADER_LENGTH+4 > length){
					skipped = 0;
				}
				else{
					skipped = XMP_HEADER_LENGTH+4;
				}
				length += 2;
				if (exPositionList.get(i) + length > buffer.length) {
					continue;
				}
				s.write(buffer, exPositionList.get(i)+skipped, length-skipped);
			}
		}
		String exData = s.toString();
		return parseXmp(xmpData, exData);
	}

	/**
	 * Searches for the base64 payloads in exData when it is non-empty, otherwise in xmpData, but
	 * always reads the attributes from xmpData. Returns null if either payload is missing, fails
	 * to decode or decodes to nothing.
	 */
	public static GoogleImage3D parseXmp(String xmpData, String exData) {
		if (xmpData == null || xmpData.isEmpty()) {
			return null;
		}
		
		String imageBase64;
		String depthBase64;
		String dataStr = xmpData;
		if (exData!=null && !exData.isEmpty()) {
			dataStr = exData;
		}
		
		// GImage:Data must be followed, with only whitespace between, by GDepth:Data; [\S]* means
		// a value containing whitespace does not match.
		Pattern pat = Pattern.compile("GImage:Data=\"([\\S]*)\"\\s*GDepth:Data=\"([\\S]*)\"", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
		Matcher m = pat.matcher(dataStr);
		if (m.find()) {
			imageBase64 = m.group(1);
			depthBase64 = m.group(2);
		} else {
			imageBase64 = null;
			depthBase64 = null;
		}

		if (imageBase64 == null || imageBase64.isEmpty() || depthBase64 == null
				|| depthBase64.isEmpty()) {
			return null;
		}

		byte[] imageData = null, depthData = null;
		try {
			imageData = Base64.decode(imageBase64, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "Image decode64 exception: " + e);
			return null;
		}

		if (imageData == null || imageData.length == 0)
			return null;

		try {
			depthData = Base64.decode(depthBase64, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "Depth decode64 exception: " + e);
			return null;
		}

		if (depthData == null || depthData.length == 0)
			return null;

		GoogleImage3D gimage = new GoogleImage3D();
		gimage.focusInfo.blurAtInfinity = findAttribute("GFocus:BlurAtInfinity", xmpData);
		gimage.focusInfo.focalDistance = findAttribute("GFocus:FocalDistance", xmpData);
		gimage.focusInfo.focalPointX = findAttribute("GFocus:FocalPointX", xmpData);
		// The lower-case key still matches GFocus:FocalPointY because the search is
		// case-insensitive.
		gimage.focusInfo.focalPointY = findAttribute("GFocus:focalPointY", xmpData);
		gimage.imageInfo.mime = findAttribute("GImage:Mime", xmpData);
		gimage.imageInfo.data = imageData;
		gimage.depthInfo.format = findAttribute("GDepth:Format", xmpData);
		gimage.depthInfo.near = findAttribute("GDepth:Near", xmpData);
		gimage.depthInfo.far = findAttribute("GDepth:Far", xmpData);
		gimage.depthInfo.mime = findAttribute("GDepth:Mime", xmpData);
		gimage.depthInfo.data = depthData;
		// Attributes that were not found are written as the text null, since %s formats a null
		// that way.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try{
			os.write(SPACE_INDENT);
			os.write(String.format("Focus:BlurAtInfinity=\"%s\"", gimage.focusInfo.blurAtInfinity).getBytes());
			os.write(NEWLINE);
			os.write(SPACE_INDENT);
			os.write(String.format("Focus:FocalDistance=\"%s\"", gimage.focusInfo.focalDistance).getBytes());
			os.write(NEWLINE);
			os.write(SPACE_INDENT);
			os.write(String.format("Focus:FocalPointX=\"%s\"", gimage.focusInfo.focalPointX).getBytes());
			os.write(NEWLINE);
			os.write(SPACE_INDENT);
			os.write(String.format("Focus:FocalPointY=\"%s\"", gimage.focusInfo.focalPointY).getBytes());
			os.write(NEWLINE);
			os.write(SPACE_INDENT);
			os.write(String.format("GDepth:Format=\"%s\"", gimage.depthInfo.format).getBytes());
			os.write(NEWLINE);
			os.write(SPACE_INDENT);
			os.write(String.format("GDepth:Near=\"%s\"", gimage.depthInfo.near).getBytes());
			os.write(NEWLINE);
			os.write(SPACE_INDENT);
			os.write(String.format("GDepth:Far=\"%s\"", gimage.depthInfo.far).getBytes());
			os.write(NEWLINE);
			gimage.cameraInfo = os.toByteArray();
		}
		catch(IOException e){
			Log.e(LOG_TAG,"Write CameraInfo Exception."+e);
			gimage.cameraInfo = null;
		}
		return gimage;
	}

	/**
	 * Returns the first value of key="..." in xmpData, matched case-insensitively, or null. key is
	 * placed into the regex as-is, and a value containing whitespace does not match.
	 */
	public static String findAttribute(String key, String xmpData) {
		String str = key + "=\"([\\S]*)\"";
		Pattern pat = Pattern.compile(str, Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
		Matcher m = pat.matcher(xmpData);
		if(m.find()) {
			return m.group(1);
		}
		else{
			return null;
		}
	}

	/**
	 * Attribute values as found in the XMP text, each null when absent.
	 */
	public class FocusInfo {
		String blurAtInfinity;
		public String focalDistance;
		String focalPointX;
		String focalPointY;
	}

	public class ImageInfo {
		public byte[] data;
		String mime;
	}

	public class DepthInfo {
		String format;
		public String near;
		public String far;
		String mime;
		public byte[] data;
	}

	@Override
	public String toString() {
		return "GFocus:BlurAtInfinity " + focusInfo.blurAtInfinity
				+ ", GFocus:focalDistance " + focusInfo.focalDistance
				+ ", GFocus:focalPointX " + focusInfo.focalPointX
				+ ", GFocus:focalPointY " + focusInfo.focalPointY
				+ "\n GImage:Mime " + imageInfo.mime + "\n GDepth:Format "
				+ depthInfo.format + ", GDepth:Near " + depthInfo.near
				+ ", GDepth:Far " + depthInfo.far + ", GDepth:Mime "
				+ depthInfo.mime;
	}
}
