/*
 * RecyclerView decoration that pads each item with fixed spacing, arranged according to the
 * LinearLayoutManager's orientation. The parent must use a LinearLayoutManager or a subclass of
 * it, because the cast throws otherwise.
 */
package com.norvatia.gamemarket.view.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int sideSpacing;
    private int verticalSpacing;

    public SpaceItemDecoration(int sideSpacing, int verticalSpacing) {
        this.sideSpacing = sideSpacing;
        this.verticalSpacing = verticalSpacing;
    }

   @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            if(parent.getChildAdapterPosition(view)==(layoutManager.getItemCount()-1)) {
                outRect.bottom = verticalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        } else {
            if(parent.getChildAdapterPosition(view)==(layoutManager.getItemCount()-1)) {
                outRect.right = sideSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = sideSpacing;
            outRect.bottom = verticalSpacing;
        }
    }

}
