/*
 * Splits a file that holds two concatenated JPEGs at the start of the second one, decodes each
 * half with BitmapDecoder, and returns the result of ImageTypeResolver.combine. The split is found
 * by walking the first image's marker segments up to its start-of-scan, then searching forward for
 * the next FFD8. A parse failure, a null combine result or any exception yields null.
 */
package com.peldavex.util.Image3D;

import android.graphics.Bitmap;

import com.peldavex.util.BitmapDecoder;
import com.peldavex.util.ImageTypeResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 处理双目图片的格式，通过分割JPEG文件的方式实现
 *
 */
public class SplitJpegDecoder {

    /**
     * 把文件中的两张JPEG图片分割开并合成为一张图片
     *
     * @param imagePath 文件路径
     * @return 合成后的图片，失败时为null
     */
    public static Bitmap decodeSplit(String imagePath) {
        File file = new File(imagePath);
        byte[] cache = new byte[5 * 1024];
        Bitmap result = null;
        try {
            InputStream fis = new FileInputStream(file);
            ByteArrayOutputStream headOut = new ByteArrayOutputStream();
            ByteArrayOutputStream contentOut = new ByteArrayOutputStream();
            //把需要分割的jpeg存放到infoOut中
            ByteArrayOutputStream infoOut = new ByteArrayOutputStream();
            int readIndex;
            // The whole file is buffered in memory before parsing.
            while ((readIndex = fis.read(cache)) != -1) {
                infoOut.write(cache, 0, readIndex);
            }
            byte[] data = infoOut.toByteArray();
            fis.close();
            if (data != null && data.length > 1) {
                //根据jpeg文件格式分割
                int ff = (data[0] & 0xff) << 8 | data[1] & 0xff;
                int step;
                // Each pass reads the two-byte marker at splitPos. The walk stops at FFD9 or at
                // the end of the data; ff becomes 0 once fewer than two bytes remain.
                int splitPos;//分割位置
                //FFD9是jpeg文件的文件尾
                for (splitPos = 0; splitPos + 1 < data.length && ff != 0xFFD9;
                     splitPos += step, ff = splitPos + 1 < data.length
                             ? (data[splitPos] & 0xff) << 8 | data[splitPos + 1] & 0xff : 0) {
                    // The default advance of 2 covers markers without a length field: FFD8 and the
                    // restart markers FFD0 to FFD7.
                    step = 2;
                    if (ff != 0xFFD8) {
                        // At start-of-scan, the scan data is skipped by searching byte by byte for
                        // FF D8, starting at the FFDA itself. If none is found, splitPos stays on
                        // the FFDA.
                        if (ff == 0xFFDA) {
                            //定位到下一张图片
                            for (int j = 0; j < data.length - splitPos - 1; j++) {
                                int pos = splitPos + j;
                                if ((data[pos] & 0xff) == 0xFF && (data[pos + 1] & 0xff) == 0xD8) {
                                    splitPos = pos;
                                    break;
                                }
                            }
                            break;
                        }
                        if (ff == 0xFFDD) {
                            // An FFDD segment is always 6 bytes: the marker, a 2-byte length and a
                            // 2-byte value.
                            step = 6;
                        } else if (ff > 0xFFD7 || ff < 0xFFD0) {
                            // A length field needs bytes splitPos+2 and +3. For example, FF E0 00
                            // 10 advances 16 + 2 = 18 bytes.
                            if (splitPos + 3 >= data.length) {
                                return null;
                            }
                            // 段长度加上标记本身的两个字节
                            step = ((data[splitPos + 2] & 0xff) << 8 | data[splitPos + 3] & 0xff) + 2;
                        }
                    }
                }
                // Only the exit that runs off the end lands here; stopping on FFD9 or after the
                // FFDA search leaves splitPos on a marker inside the data.
                if (splitPos + 1 >= data.length) {
                    return null;
                }
                //第二张图片的大小
                int lastpos = data.length - splitPos;
                //把两张图的数据分别存入不同的输出流
                headOut.write(data, 0, splitPos);
                // Example: a 10000-byte file split at 6000 gives a 6000-byte first half and a
                // 4000-byte second half.
                contentOut.write(data, splitPos, lastpos);
                byte[] head1 = headOut.toByteArray();
                byte[] head2 = contentOut.toByteArray();
                headOut.close();
                contentOut.close();
                Bitmap head = BitmapDecoder.decodeByteArray(0, splitPos, head1);
                Bitmap content = BitmapDecoder.decodeByteArray(0, lastpos, head2);
                Bitmap combined = ImageTypeResolver.combine(head, content);
                // The halves are freed after combining. If either decode returned null, this call
                // throws and the catch leaves the result null.
                if (!head.isRecycled()) {
                    head.recycle();
                }
                if (!content.isRecycled()) {
                    content.recycle();
                }
                if (combined != null) {
                    result = combined;
                }
                return result;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
