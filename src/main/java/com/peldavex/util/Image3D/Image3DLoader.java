/*
 * Produces a two-bitmap pair from a file. The type that Images3D.detectType returns picks the
 * source. WZ and HW files are read through WzImage3D and HwImage3D: WZ frames 1 and 2 are used as
 * they are, while for HW, frame 2 is run through SaturationScript on RenderScript to build the
 * second bitmap. Any other type is searched, as Latin-1 text, for XMP GImage and GDepth Base64
 * data. The RenderScript objects and the HW bitmaps live in instance fields, and loadPair creates
 * a fresh instance per call.
 */
package com.peldavex.util.Image3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import app.render.HwImage3D;
import app.render.ImageFormatDetector;
import app.render.WzImage3D;

import com.peldavex.mobile.SaturationScript;
import com.peldavex.util.BitmapDecoder;
import com.peldavex.util.Image3D.Images3D.Images3DType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Image3DLoader {
    private RenderScript renderScript;
    private Allocation inAllocation;
    private Allocation outAllocation;
    private SaturationScript processor;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    public static Bitmap[] loadPair(Context context, String imagePath) {
        return new Image3DLoader().load(context, imagePath);
    }

    /**
     * 获取3D图片
     *
     * @param imagePath 图片路径
     * @return 两张图片：0-第一张图片 1-第二张图片，读取失败时为null
     */
    public Bitmap[] load(Context context, String imagePath) {
        // Both slots stay null unless both halves decode; any exception is logged and the empty
        // pair is returned.
        Bitmap[] bitmap = new Bitmap[2];
        Images3DType image3DType = Images3D.detectType(imagePath);

        File file = new File(imagePath);
        if (file.exists()) {
            try {
                InputStream fis = new FileInputStream(file);
                // readBytes closes fis. The bytes are used only by the XMP branch.
                byte[] buffer = StreamUtils.readBytes(fis);
                ImageFormatDetector images3D = null;
                if (image3DType == Images3DType.IMAGES_3_D_TYPE_WZ) {
                    images3D = WzImage3D.fromFile(imagePath);
                } else if (image3DType == Images3DType.IMAGES_3_D_TYPE_HW) {
                    images3D = HwImage3D.fromFile(imagePath);
                }
                Bitmap firstBit = null;
                Bitmap secondBit = null;
                byte[] originData = null;
                byte[] secondData = null;
                if (images3D != null) {
                    firstBit = images3D.getFrame(1);
                    if (image3DType == Images3DType.IMAGES_3_D_TYPE_HW) {
                        // firstBitmap must be set before initRenderScript builds inAllocation from
                        // it. secondBitmap is created at the same size as the ARGB_8888 output
                        // target.
                        firstBitmap = images3D.getFrame(2);
                        if (firstBitmap == null) {
                            return bitmap;
                        }
                        secondBitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        initRenderScript(context);
                        // The script writes into outAllocation, and copyTo moves that result into
                        // secondBitmap.
                        processor.run(inAllocation, outAllocation);
                        outAllocation.copyTo(secondBitmap);
                        secondBit = secondBitmap;
                    } else {
                        secondBit = images3D.getFrame(2);
                    }

                    if (firstBit != null && secondBit != null) {
                        // Both halves go through the same ratio rule, so equal-size frames stay
                        // equal in size.
                        bitmap[0] = BitmapDecoder.downscale(firstBit);
                        bitmap[1] = BitmapDecoder.downscale(secondBit);
                    }
                } else {
                    // ISO-8859-1 maps each byte to exactly one char, so string positions match
                    // byte offsets and the Base64 text survives unchanged.
                    String xmlData = new String(buffer, "ISO-8859-1");
                    xmlData = XmpParser.stripApp1(xmlData);
                    if (XmpParser.hasDepthData(xmlData)) {
                        try {
                            // If extraction throws, the whole file is used as the depth bytes. A
                            // null from a failed Base64 decode leaves originData null and skips
                            // decoding below.
                            originData = XmpParser.extractDepthBase64(xmlData);
                        } catch (Exception e) {
                            // fall back to the raw file bytes
                            originData = buffer;
                        }

                        //get image data
                        secondData = XmpParser.extractImageBase64(xmlData);
                    }

                    if (originData != null && secondData != null) {
                        // Slot 0 gets the decoded GImage payload and slot 1 the GDepth payload.
                        bitmap[0] = BitmapDecoder.decodeByteArray(0,secondData.length,secondData);
                        bitmap[1] = BitmapDecoder.decodeByteArray(0,originData.length,originData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * The allocations are built from firstBitmap and secondBitmap, so both must be assigned before
     * this call.
     */
    private void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        inAllocation = Allocation.createFromBitmap(renderScript, firstBitmap);
        outAllocation = Allocation.createFromBitmap(renderScript, secondBitmap);
        processor = new SaturationScript(renderScript);
    }
}
