/*
 * Samples 32 by 32 points at matching positions in each half of a bitmap, converts them to luma,
 * and returns the Pearson correlation of the two sets.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * How alike the left and right halves of a picture are: the correlation of their grey levels on a
 * coarse grid, from -1 to 1. A side-by-side stereo pair scores near 1.
 */
final class SimilarityChecker {

    private static final int GRID = 32;

    static float computeSimilarity(Bitmap bm) {
        int half = bm.getWidth() / 2;
        int height = bm.getHeight();
        // A bitmap narrower than 2 px, or with no height, scores 0.
        if (half < 1 || height < 1) {
            return 0f;
        }
        int n = GRID * GRID;
        double[] left = new double[n];
        double[] right = new double[n];
        for (int y = 0; y < GRID; y++) {
            int py = y * height / GRID;
            for (int x = 0; x < GRID; x++) {
                // Integer division spreads the samples evenly. A 640 px half is sampled every 20
                // px from 0 to 620, so half + px stays inside the right half.
                int px = x * half / GRID;
                left[y * GRID + x] = grey(bm.getPixel(px, py));
                right[y * GRID + x] = grey(bm.getPixel(half + px, py));
            }
        }
        double meanL = 0, meanR = 0;
        for (int i = 0; i < n; i++) {
            meanL += left[i];
            meanR += right[i];
        }
        meanL /= n;
        meanR /= n;
        double cov = 0, varL = 0, varR = 0;
        for (int i = 0; i < n; i++) {
            double dl = left[i] - meanL;
            double dr = right[i] - meanR;
            cov += dl * dr;
            varL += dl * dl;
            varR += dr * dr;
        }
        // A flat half has no variance. Two equal flat halves score 1 and any other case scores 0,
        // which avoids dividing by zero.
        if (varL == 0 || varR == 0) {
            return varL == varR && meanL == meanR ? 1f : 0f;
        }
        return (float) (cov / Math.sqrt(varL * varR));
    }

    private static double grey(int color) {
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
    }
}
