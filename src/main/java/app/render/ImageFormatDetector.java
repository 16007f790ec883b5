/*
 * Reads a 12-byte footer at the end of a file, an int type and then a long, and maps one byte of
 * the long to a format code. It returns -1 when the file cannot be read, the type is neither 1 nor
 * 2, the other bytes of the long do not match, or the byte is not one of the known commands. The
 * protected fields hold frame data for subclasses that implement getFrame.
 */
package app.render;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * check the image format in the magic code of 3D image support
 * 
 */
public abstract class ImageFormatDetector {

	protected byte[] pixelData;
	protected int frameCount;
	protected int frameWidth;
	protected int frameHeight;
	protected int width;
	protected int height;
	protected int bytesPerPixel;

	public static int detectFormat(String filename) {
		RandomAccessFile in = null;
		try {

			Log.d("Images3D", "Check the file "+filename+" for Other image 3D.");
			
			in = new RandomAccessFile(filename, "r");
			
			// footer: an int type followed by a long magic; the SDK's own writers put 2 there
			in.seek(in.length() - 4 - 8);
			// A file shorter than 12 bytes makes the seek offset negative, which throws and is
			// caught, so the result is -1.
			int intFooterType = in.readInt();
			if (1 == intFooterType || 2 == intFooterType) {
				long magic = in.readLong();
				// cmd is the second-lowest byte; a long ending in 0x4300 gives cmd 0x43.
				int cmd = (int) ((magic >> 8) & 0xFFL);
				// Setting the cmd byte to all ones lets one constant check the remaining seven
				// bytes whatever cmd is.
				long magic6 = magic | 0xFF00L;

				 if (magic6 != 6294398698441801472L) {
				 return -1;
				 }

				// 0x41 to 0x45 map to 0 to 4, and 0x46 and 0x47 map to 10 and 11; any other byte
				// falls through to -1.
				switch ((byte) cmd) {
				case 0x41:
					return 0;
				case 0x42:
					return 1;
				case 0x43:
					return 2;
				case 0x44:
					return 3;
				case 0x45:
					return 4;
				case 0x46:
					return 10;
				case 0x47:
					return 11;
				}
			 
			}
		} catch (Exception ex) {
			Log.d("Images3D", "The Exception occured: " + ex);
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("Images3D", "Exception: " + e);
				}
			}
		}

		return -1;
	}

	/**
	 * Get a frame
	 * 
	 * @param index
	 *            the index of the frame
	 * @return the frame bitmap
	 */
	public abstract Bitmap getFrame(int index);

}
