/*
 * A VideoView whose measured size is fixed by setDimensions instead of by the size its parent
 * offers.
 */
package com.rallarix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PlayerVideoView extends VideoView {


    public PlayerVideoView(Context context, AttributeSet aAttrs) {
        this(context, aAttrs, 0);
    }
    /**
     * Both values start at zero, so until setDimensions is called the view measures 0 by 0 and
     * takes no space.
     */
    private int mForceHeight = 0;
    private int mForceWidth  = 0;

    public PlayerVideoView(Context context, AttributeSet aAttrs, int aDefaultStyle) {
        super(context, aAttrs, aDefaultStyle);
    }

    public PlayerVideoView(Context context) {
        super(context);
    }

    // Always measures to the size given through setDimensions, ignoring the specs
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mForceWidth, mForceHeight);
    }

    /**
     * Only stores the size, and the size takes effect at the next measure pass, which this method
     * does not request.
     */
    public void setDimensions(int w, int h) {
        this.mForceHeight = h;
        this.mForceWidth = w;
    }
}
