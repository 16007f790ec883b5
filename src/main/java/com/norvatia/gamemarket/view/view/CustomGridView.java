/*
 * A GridView that, by default, measures itself tall enough to show every row instead of scrolling.
 * Setting expandToContent to false brings back the normal GridView measuring.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomGridView extends GridView
{

    /**
     * Read on each measure pass, so a change takes effect on the next pass.
     */
    public boolean expandToContent = true;

    public CustomGridView( Context context )
    {

        this( context, null );
    }

    public CustomGridView( Context context , AttributeSet attrs )
    {

        super( context , attrs, 0 );
    }

    public CustomGridView( Context context , AttributeSet attrs , int defStyle )
    {

        super( context , attrs , defStyle );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec , int heightMeasureSpec )
    {

        if ( expandToContent )
        {
            //按全部内容的高度展开，不再滚动
            int expandSpec = View.MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2 , View.MeasureSpec.AT_MOST );
            // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to
            // be the largest value that fits. AT_MOST with that bound lets GridView report its
            // full content height.
            super.onMeasure( widthMeasureSpec , expandSpec );
        } else
        {
            super.onMeasure( widthMeasureSpec , heightMeasureSpec );
        }
    }

}
