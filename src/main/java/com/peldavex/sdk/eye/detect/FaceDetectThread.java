/*
 * Runs one face detection on its own thread. It converts a fixed 320×240 frame to ARGB, mirrors
 * it, runs Android's FaceDetector for at most one face, and stores a K3DFaceResult that getResult
 * exposes. The static referenceEyeDistance is shared by every instance and scales the distance
 * estimate.
 */
package com.peldavex.sdk.eye.detect;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.peldavex.sdk.eye.model.K3DFaceResult;

/**
 * YUV420格式转换
 */
public class FaceDetectThread extends Thread {
    private byte[] yuvData;
    public static float referenceEyeDistance = 45;
    private Bitmap bitmap;
    public FaceDetectThread(byte[] yuvData){
        super();
        this.yuvData = yuvData;
    }

    /**
     * Expects a full Y plane followed by interleaved V,U byte pairs, with one pair per two pixels
     * and one chroma row per two luma rows, so yuv must hold width*height*3/2 bytes.
     */
    public static int[] yuv420ToArgb(byte[] yuv, int width, int height) {
        final int frameSize = width * height;
        int[] rgba = new int[frameSize];

        int uvp, u, v;
        for (int j = 0, yp = 0; j < height; j++) {
            uvp = frameSize + (j >> 1) * width;
            u = 0;
            v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & (yuv[yp])) - 16;
                if (y < 0)
                    y = 0;
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }

                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                // Channels are clamped to 0..262143 (18 bits), and the shifts keep bits 10..17.
                // For a Y byte of 235 with neutral chroma, each channel is 219*1192=261048, which
                // gives 254 and the pixel 0xFFFEFEFE.
                if (r < 0)
                    r = 0;
                else if (r > 262143)
                    r = 262143;
                if (g < 0)
                    g = 0;
                else if (g > 262143)
                    g = 262143;
                if (b < 0)
                    b = 0;
                else if (b > 262143)
                    b = 262143;

                rgba[yp] = 0xff000000 | ((r << 6) & 0xff0000)
                        | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }

        return rgba;
    }

    //检测人脸
    private K3DFaceResult result;
    public K3DFaceResult getResult(){
        return this.result;
    }
    private void detectFaces() {
        K3DFaceResult faceResult = new K3DFaceResult();
        System.currentTimeMillis();
        int[] rgb = this.yuv420ToArgb(this.yuvData, 320, 240);
        System.currentTimeMillis();


        Bitmap bmp = Bitmap.createBitmap(rgb, 320, 240, Bitmap.Config.RGB_565);
        Matrix m = new Matrix();
        // preScale(-1,1) mirrors the image left to right, so Mx is measured in the mirrored frame.
        m.preScale(-1, 1);
        bitmap = Bitmap.createBitmap(bmp, 0,0,320,240, m, false);
        bmp.recycle();
        FaceDetector fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
        FaceDetector.Face[] face = new FaceDetector.Face[1];
        fd.findFaces(bitmap, face);
        bitmap.recycle();
        // When no face is found, result is a fresh K3DFaceResult with no setters called.
        if (null != face[0]) {
            faceResult.setEyeDistance(face[0].eyesDistance());
            PointF pt = new PointF();
            face[0].getMidPoint(pt);
            faceResult.setMx(pt.x);
            faceResult.setMy(pt.y);
            faceResult.setPhotoWidth(320);
            faceResult.setPhotoHeight(240);
            if (0 != faceResult.getEyeDistance()) {
                // Distance is inversely proportional to eye spacing: with reference 45, a measured
                // 45 gives 31 and a measured 90 gives 15.5.
                faceResult.setActualDistance(310 * (referenceEyeDistance /faceResult.getEyeDistance()) / 10);
            }
        }
        result = faceResult;
    }

    @Override
    public void run() {
        this.detectFaces();
    }
}
