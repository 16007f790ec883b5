/*
 * Reads an InputStream fully into a String or a byte array; both methods return null for a null
 * stream or on IOException.
 */
package com.peldavex.sdk.stat.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtil {
	
	public static String readString(InputStream is) {
      if (is == null) {
          return null;
      }
	  
	  StringBuffer buf = new StringBuffer();
	  // Text is decoded with the platform default charset.
	  BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	  String line = null;
	  try {
	      // Lines are joined without separators, so "a\nb" becomes "ab".
	      while ((line = reader.readLine()) != null) {
	          buf.append(line);
	      }
	      reader.close();
	  } catch (IOException e) {
	      return null;
	  }
	  
	  return buf.toString();
	}
	
	public static byte[] readBytes(InputStream is) {
      if (is == null) {
          return null;
      }
	  
	  BufferedInputStream bis = new BufferedInputStream(is);
	  
	  // Copies in 128-byte chunks until read returns -1, and the stream is closed in finally on
	  // success and on failure alike.
	  byte [] buf = new byte[128];
	  int len = 0;
	  
	  ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
	  try {
	      while ((len = bis.read(buf)) != -1) {
	          bos.write(buf, 0, len);
	      }
	  } catch (IOException e) {
	      e.printStackTrace();
	      return null;
	  } finally {
	      if (bis != null) {
	          try {
	              bis.close();
	          } catch (IOException ioe) {
	              ioe.printStackTrace();
	          }
	      }
	  }
	  
	  return bos.toByteArray();
	}
}
