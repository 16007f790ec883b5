/*
 * Defines an abstract base for multi-frame 3D image readers, whose subclasses return a bitmap per
 * frame index through getFrame. Its static detectType classifies a path by asking each known
 * format check in turn.
 */
package com.peldavex.util.Image3D;

import android.graphics.Bitmap;

import app.render.HwImage3D;
import app.render.WzImage3D;

/**
 * 封装了3D图像的获取方式，通过帧索引获取其中的图片
 */
public abstract class Images3D {

    public static final int KIND_NONE = 0x00;
    public static final int KIND_ONE = 0x01;
    public static final int KIND_TWO = 0x02;

    /**
     * 3D文件类型
     */
    public static enum Images3DType {
        IMAGES_3_D_TYPE_UNDEFINE,  // 未初始化的类型
        IMAGES_3_D_TYPE_HW,        // HW 3D图片
        IMAGES_3_D_TYPE_GOOGLE,    // Google 3D图片
        IMAGES_3_D_TYPE_WZ,        // WZ格式3D图片
        IMAGES_3_D_TYPE_OTHERS,    // 其他类型
        IMAGES_3_D_TYPE_NOT_3D     // 不是3D图片
    }

    // 图片宽度
    protected int width;
    // 图片高度
    protected int height;

    // 帧的控制，图片总帧数，当前帧序号
    protected int frameCount;
    protected int frameIndex;

    // 图片旋转角度
    protected int rotation;

    protected byte[] data;
    protected int stride;


    public abstract Bitmap getFrame(int frameIndex);

    /**
     * 判断文件是否是3D图片及其类型
     * @param path 文件路径
     * @return IMAGES_3_D_TYPE_WZ --> WZ格式的深度图文件，
     *         IMAGES_3_D_TYPE_HW --> HW格式的3D照片
     *         IMAGES_3_D_TYPE_GOOGLE --> google生成的3D照片
     *         IMAGES_3_D_TYPE_NOT_3D -- > 不是3D图片
     */
    public static Images3DType detectType(String path) {
        // The checks run in the order WZ, HW, Google and the first match wins. UNDEFINE and OTHERS
        // are never returned from here.
        if (WzImage3D.isWzFile(path)) {
            return Images3DType.IMAGES_3_D_TYPE_WZ;
        }
        if (HwImage3D.isHwFile(path)) {
            return Images3DType.IMAGES_3_D_TYPE_HW;
        }
        if (GoogleImage3D.isGoogleImage3D(path)) {
            return Images3DType.IMAGES_3_D_TYPE_GOOGLE;
        }
        return Images3DType.IMAGES_3_D_TYPE_NOT_3D;
    }
}
