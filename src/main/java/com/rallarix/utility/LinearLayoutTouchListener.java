/*
 * Turns a press-and-release on a view into a horizontal swipe that switches a screen from its ad
 * layout to its news-detail layout. onTouch stores the position at ACTION_DOWN. At ACTION_UP it
 * compares the X distance with MIN_DISTANCE and then calls one of the two swipe handlers. Both
 * handlers hide the ad layout, the disabled bottom bar and the disabled toolbar, and show the news
 * detail, the enabled bottom bar and the enabled toolbar. All six layouts come from the
 * constructor or the setters, and all must be non-null when a swipe fires.
 */
package com.rallarix.utility;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rallarix.ui.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

// Detects horizontal swipes from the difference between the X coordinates of the down and up events.

public final class LinearLayoutTouchListener implements View.OnTouchListener {
    private final Activity activity;
    private LinearLayout llAd;
    private LinearLayout llNewsDetail;
    private LinearLayout llBottomEnabled;
    private LinearLayout llBottomDisabled;
    private LinearLayout llToolBarDisabled;
    private LinearLayout llToolBarEnabled;

    public LinearLayout getLlAd() {
        return llAd;
    }

    public void setLlAd(LinearLayout llAd) {
        this.llAd = llAd;
    }

    public LinearLayout getLlBottomDisabled() {
        return llBottomDisabled;
    }

    public void setLlBottomDisabled(LinearLayout llBottomDisabled) {
        this.llBottomDisabled = llBottomDisabled;
    }

    public LinearLayout getLlBottomEnabled() {
        return llBottomEnabled;
    }

    public void setLlBottomEnabled(LinearLayout llBottomEnabled) {
        this.llBottomEnabled = llBottomEnabled;
    }

    public LinearLayout getLlNewsDetail() {
        return llNewsDetail;
    }

    public void setLlNewsDetail(LinearLayout llNewsDetail) {
        this.llNewsDetail = llNewsDetail;
    }

    public LinearLayout getLlToolBarDisabled() {
        return llToolBarDisabled;
    }

    public void setLlToolBarDisabled(LinearLayout llToolBarDisabled) {
        this.llToolBarDisabled = llToolBarDisabled;
    }

    public LinearLayout getLlToolBarEnabled() {
        return llToolBarEnabled;
    }

    public void setLlToolBarEnabled(LinearLayout llToolBarEnabled) {
        this.llToolBarEnabled = llToolBarEnabled;
    }

    @SuppressWarnings("SameParameterValue")
    public LinearLayoutTouchListener(BaseActivity mainActivity, LinearLayout llAd, LinearLayout llNewsDetail,
                              LinearLayout llBottomEnabled, LinearLayout llBottomDisabled,
                              LinearLayout llToolBarDisabled, LinearLayout llToolBarEnabled) {
        super();
        this.llAd = llAd;
        this.llNewsDetail = llNewsDetail;
        this.llBottomEnabled = llBottomEnabled;
        this.llBottomDisabled = llBottomDisabled;
        this.llToolBarDisabled = llToolBarDisabled;
        this.llToolBarEnabled = llToolBarEnabled;
        activity = mainActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // getAction() is compared as a whole, so only the plain down and up actions match here.
        // Move, cancel and every other action fall through to the final return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true here keeps the rest of this gesture, including its ACTION_UP,
                // coming to this listener.
                return true;
            }

            case MotionEvent.ACTION_UP: {
                float deltaX;

                upX = event.getX();
                upY = event.getY();

                // swipe horizontal?
                deltaX = downX - upX;
                // Down at x=300 and up at x=150 gives deltaX=150, which is above 100, so
                // onRightToLeftSwipe runs. Down at 100 and up at 180 gives |-80| = 80, which is
                // logged and rejected. The test is strict, so a move of exactly 100 is not a
                // swipe.
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        this.onLeftToRightSwipe();
                        return true;
                    }
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe();
                        return true;
                    }
                } else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) +
                            " long horizontally, need at least " + MIN_DISTANCE);
                }

                // This is reached only when the horizontal distance is at most MIN_DISTANCE.
                return false; // no horizontal swipe
            }
        }
        return false;
    }

    /**
     * Each layout that is hidden is paired with its visible counterpart. A null field throws
     * partway through, and the views changed before it stay changed.
     */
    public void onLeftToRightSwipe() {
        Log.i(logTag, "LeftToRightSwipe!");
        this.llAd.setVisibility(View.GONE);                 // make the ads visibility to gone
        this.llNewsDetail.setVisibility(View.VISIBLE);      // make the newsdetail visibility to visible
        this.llBottomDisabled.setVisibility(View.GONE);
        this.llBottomEnabled.setVisibility(View.VISIBLE);
        this.llToolBarDisabled.setVisibility(View.GONE);
        this.llToolBarEnabled.setVisibility(View.VISIBLE);
    }

    /**
     * This sets exactly the same visibilities as onLeftToRightSwipe, so the swipe direction does
     * not change the result.
     */
    public void onRightToLeftSwipe() {
        Log.i(logTag, "RightToLeftSwipe!");
        this.llAd.setVisibility(View.GONE);                 // make the ads visibility to gone
        this.llNewsDetail.setVisibility(View.VISIBLE);      // make the newsdetail visibility to visible
        this.llBottomDisabled.setVisibility(View.GONE);
        this.llBottomEnabled.setVisibility(View.VISIBLE);
        this.llToolBarDisabled.setVisibility(View.GONE);
        this.llToolBarEnabled.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("WeakerAccess")
    public static final class Companion {

        public final String getLogTag() {
            return LinearLayoutTouchListener.logTag;
        }

        public final int getMIN_DISTANCE() {
            return LinearLayoutTouchListener.MIN_DISTANCE;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker kotlinDefaultConstructorMaker) {
            this();
        }
    }

    /**
     * Built once when the class is initialized; the marker argument is ignored and only forwards
     * to the private constructor.
     */
    public static final LinearLayoutTouchListener.Companion Companion = new LinearLayoutTouchListener.Companion((DefaultConstructorMarker) null);

    /**
     * Every view this listener is attached to shares these fields, so a down on one view would be
     * compared with an up on another.
     */
    private float downX, downY, upX, upY;
    private static final String logTag;
    private static final int MIN_DISTANCE;

    static {
        logTag = "ActivitySwipeDetector";
        MIN_DISTANCE = 100;
    }
}
