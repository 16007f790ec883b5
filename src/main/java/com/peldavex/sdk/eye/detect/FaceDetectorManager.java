/*
 * Keeps at most one FaceDetectThread running and hands back each detection one call late.
 */
package com.peldavex.sdk.eye.detect;

import com.peldavex.sdk.eye.model.K3DFaceResult;

public class FaceDetectorManager {
    private float referenceEyeDistance = 45;

    private FaceDetectThread detectThread;
    /**
     * Returns null on the first call and while a detection is still running, in which case data is
     * dropped. Otherwise it returns the finished thread's result and starts a new thread on data.
     */
    public K3DFaceResult detectFace(byte[] data){
        if(null == detectThread || !detectThread.isAlive()){
            K3DFaceResult ret = null;
            if(null != detectThread){
                ret = detectThread.getResult();
            }
            detectThread = new FaceDetectThread(data);
            detectThread.start();
            return ret;
        }
        else {
            return null;
        }
    }

    public void setReferenceEyeDistance(float eyeDistance){
        this.referenceEyeDistance = eyeDistance;
        FaceDetectThread.referenceEyeDistance = eyeDistance;
    }
}
