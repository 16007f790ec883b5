/*
 * Turns tracking results into calls to onSwitchMode, which is empty here and meant to be
 * overridden. Each success appends the face's Mx to xHistory and each failure appends -100, and
 * then the spread of recent samples is checked. On success, a low spread gives 1; otherwise
 * horizontal speed above speedThreshold gives 0, and slow but varying motion gives no call. On
 * failure, only a low spread, such as a run of -100 entries, gives 0.
 */
package com.peldavex.sdk.eye.callback;

import android.util.Log;

import com.peldavex.sdk.eye.model.K3DFaceResult;

import java.util.ArrayList;
import java.util.Collections;

public class VarianceModeSwitcher extends EyeTrackCallback {

    public static final String TAG4 = "com.peldavex.sdk.eye.d.d";

    /**
     * This is a sliding window: computeTrimmedStdDev drops the oldest entry whenever the list
     * holds more than 10, so once it fills, each check sees 11 samples.
     */
    ArrayList<Float> xHistory = new ArrayList<>();
    ArrayList<Float> yHistory = new ArrayList<>();
    float lastX = 0;
    float lastY = 0;
    float lastTime = 0;
    private long lastTimeNanos = 0;
    /**
     * Speed is in Mx units per nanosecond, so the default 1e-7 equals 100 units per second.
     */
    double speedThreshold = 0.0000001;

    /**
     * Returns the population standard deviation after dropping one highest and one lowest value,
     * so 11 samples leave 9. With 10 or fewer samples it returns 0, which isLowVariance counts as
     * low.
     */
    private double computeTrimmedStdDev(ArrayList<Float> input) {

        ArrayList<Float> trimmedList = new ArrayList<>();

        if (null != input && input.size() > 10) {

            trimmedList.addAll(input);

            float max = Collections.max(trimmedList);
            float min = Collections.min(trimmedList);

            trimmedList.remove(max);
            trimmedList.remove(min);

            float sum = 0;
            for (int i = 0; i < trimmedList.size(); i++) {

                sum += Float.parseFloat(trimmedList.get(i).toString());
            }
            float avg = sum / trimmedList.size();

            float ss = 0;
            for (int i = 0; i < trimmedList.size(); i++) {

                ss += (avg - Float.parseFloat(trimmedList.get(i).toString())) * (avg - Float.parseFloat(trimmedList.get(i).toString()));
            }

            double std = Math.sqrt(ss / trimmedList.size());
            input.remove(0);
            return std;
        }
        return 0;
    }
    //if std<2 then return 1
    //if speed > speedThreshold then return 0
    //else return 2

    private int classifySpeed(float speed) {

        double stdDeviation = computeTrimmedStdDev(xHistory);
        if (isLowVariance(stdDeviation)) {
            return 1;
        } else if (Math.abs(speed) > speedThreshold) {
            return 0;
        } else {
            return 2;
        }
    }

    private boolean isLowVariance(double stdDeviation) {

        Log.d(TAG4, "check variance" + stdDeviation);

        if (stdDeviation < 2) {

            return true;
        } else {
            return false;
        }
    }

    private int checkStability() {

        double stdDeviation = computeTrimmedStdDev(xHistory);
        if (isLowVariance(stdDeviation) == true) {

            return 0;
        } else {
            return 1;
        }
    }

    public void logState(float vSlant, float vPitch, float vCenterView) {

        Log.d(TAG4, "slant:" + vSlant + "pitch:" + vPitch + "centerView:" + vCenterView);
    }

    public void onSwitchMode(int flag) {
    }

    @Override
    public void onFailure(int viewpoint) {
        super.onFailure(viewpoint);

        xHistory.add(-100f);
        int flag = checkStability();

        if (flag == 0) {
            onSwitchMode(flag);
        }
    }

    @Override
    public void onSuccess(K3DFaceResult viewpoint) {
        super.onSuccess(viewpoint);

        long timeStart = System.nanoTime();
        float curX = viewpoint.getMx();
        float curY = viewpoint.getMy();


        float speedTime = curX - lastX;
        // On the first success lastTimeNanos is still 0, so the span is the whole nanoTime reading
        // and the speed comes out near zero.
        float speedSpan = timeStart - lastTimeNanos;
        float speed = speedTime / speedSpan;

        Log.d("show variance", "△Mx..................................Mx: " + (curX - lastX));
        Log.d("show variance", "△Mt..................................Mt: " + (timeStart - lastTimeNanos));
        Log.d("show variance", "△Mxs..................................Mxs: " + speed);

        lastTime = timeStart;
        lastTimeNanos = timeStart;
        lastX = curX;
        lastY = curY;
        xHistory.add(curX);

        int flag = classifySpeed(speed);

        if (flag < 2) {
            onSwitchMode(flag);
        }
    }

    public void setSpeedThreshold(double speedThreshold) {
        this.speedThreshold = speedThreshold;
    }
}
