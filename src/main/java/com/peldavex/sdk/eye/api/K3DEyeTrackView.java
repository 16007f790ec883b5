/*
 * Debug overlay view that draws a face bitmap and marks the tracked points from a K3DFaceResult on
 * top of it.
 */
package com.peldavex.sdk.eye.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.peldavex.sdk.eye.model.K3DFaceResult;

/**
 * 眼球追踪View
 *
 */
public class K3DEyeTrackView extends View {

    protected Bitmap faceBitmap;
    protected K3DFaceResult result;


    public K3DEyeTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    public K3DFaceResult getResult() {
        return result;
    }

    /**
     * The setters only store values, so a redraw with new data happens only when something
     * invalidates the view.
     */
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(Color.RED);
        try {
            // Any exception from drawing the bitmap is swallowed, so the point markers below are
            // still drawn.
            canvas.drawBitmap(faceBitmap,0,0,new Paint());
        } catch (Exception e) {
        }

        if (result != null) {
            // Draws red dots of radius 10 at the three result points, in the result's own
            // coordinates.
            canvas.drawCircle(result.getLx(),result.getLy(),10,p);
            canvas.drawCircle(result.getRx(),result.getRy(),10,p);
            canvas.drawCircle(result.getMx(),result.getMy(),10,p);
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            // Treats getX as the right edge: the outlined box spans x-width to x horizontally and
            // y to y+height vertically.
            canvas.drawRect(result.getX()-result.getWidth(),result.getY(),result.getX(),result.getY()+result.getHeight(),p);
        }
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
    }
    public void setResult(K3DFaceResult result) {
        this.result = result;
    }

}
