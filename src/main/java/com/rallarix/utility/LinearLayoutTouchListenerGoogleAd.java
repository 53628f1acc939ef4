/*
 * Tells taps apart from horizontal swipes on a view that carries ad images, using exact coordinate
 * equality instead of a distance threshold. onTouch stores the down position. On ACTION_UP it
 * either shows a "Click" toast and makes ivAdminFullAd clickable, or shows a direction toast and
 * calls a swipe handler. Both swipe handlers reveal the news-detail layout and make both ad images
 * unclickable. After that, a later tap restores clickability for ivAdminFullAd only. The
 * constructor's activity is the Context for every toast.
 */
package com.rallarix.utility;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallarix.ui.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LinearLayoutTouchListenerGoogleAd implements View.OnTouchListener {
    private final Activity activity;
    private LinearLayout llAd;
    private LinearLayout llNewsDetail;
    private ImageView ivAdminAd;
    private ImageView ivAdminFullAd;

    public LinearLayout getLlAd() {
        return llAd;
    }

    public void setLlAd(LinearLayout llAd) {
        this.llAd = llAd;
    }

    public LinearLayout getLlNewsDetail() {
        return llNewsDetail;
    }

    public void setLlNewsDetail(LinearLayout llNewsDetail) {
        this.llNewsDetail = llNewsDetail;
    }

    public ImageView getIvAdminAd() {
        return ivAdminAd;
    }

    public void setIvAdminAd(ImageView ivAdminAd) {
        this.ivAdminAd = ivAdminAd;
    }

    public ImageView getIvAdminFullAd() {
        return ivAdminFullAd;
    }

    public void setIvAdminFullAd(ImageView ivAdminFullAd) {
        this.ivAdminFullAd = ivAdminFullAd;
    }

    /**
     * The layouts come in the order news detail, then ad, which is the reverse of
     * LinearLayoutTouchListener's constructor. Passing them swapped would reveal the wrong layout.
     */
    @SuppressWarnings("SameParameterValue")
    public LinearLayoutTouchListenerGoogleAd(BaseActivity mainActivity, LinearLayout llNewsDetail, LinearLayout llAd,
                                             ImageView ivAdminAd, ImageView ivAdminFullAd) {
        super();
        this.llNewsDetail = llNewsDetail;
        this.llAd = llAd;
        this.ivAdminAd = ivAdminAd;
        this.ivAdminFullAd = ivAdminFullAd;
        activity = mainActivity;
    }

    // A release at the touch-down point counts as a click, otherwise as a horizontal swipe.
    @SuppressWarnings("ConstantConditions")
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true keeps the ACTION_UP of the same gesture coming to this listener.
                return true;
            }

            case MotionEvent.ACTION_UP: {

                upX = event.getX();
                upY = event.getY();

                // The float coordinates must match exactly. Down (200, 50) with up (200, 50) is a
                // click, but up at (199, 50) is a left swipe, because even a one-pixel drift
                // leaves this branch.
                if (downX == upX && downY == upY) {
                    Toast.makeText(activity, "Click", Toast.LENGTH_SHORT).show();
                    ivAdminFullAd.setClickable(true);
                } else {
                    // Either direction reveals the news detail and makes the ad images
                    // unclickable. Equal X with a different Y matches neither branch.
                    if (downX > upX) {
                        Toast.makeText(activity, "Left swipe", Toast.LENGTH_SHORT).show();
                        this.onRightToLeftSwipe();
                    } else if (upX > downX) {
                        Toast.makeText(activity, "Right swipe", Toast.LENGTH_SHORT).show();
                        this.onLeftToRightSwipe();
                    }
                }

                // ACTION_UP is consumed in every branch, including the equal-X case that changes
                // nothing.
                return true;
            }
        }
        return false;
    }

    /**
     * llAd is left as it is; only the news detail's visibility and the clickability of the two
     * images change.
     */
    public void onLeftToRightSwipe() {
        Log.i(logTag, "LeftToRightSwipe!");
        this.llNewsDetail.setVisibility(View.VISIBLE);  // make the newsdetail visibility to visible
        this.ivAdminAd.setClickable(false);
        this.ivAdminFullAd.setClickable(false);
    }

    public void onRightToLeftSwipe() {
        Log.i(logTag, "RightToLeftSwipe!");
        this.llNewsDetail.setVisibility(View.VISIBLE);  // make the newsdetail visibility to visible
        this.ivAdminAd.setClickable(false);
        this.ivAdminFullAd.setClickable(false);
    }

    @SuppressWarnings("unused")
    public void onTopToBottomSwipe() {

    }

    /**
     * Only logs the tag; no view is changed.
     */
    @SuppressWarnings("unused")
    public void onBottomToTopSwipe() {
        Log.i(logTag, "onBottomToTopSwipe!");
    }


    @SuppressWarnings("WeakerAccess")
    public static final class Companion {

        public final String getLogTag() {
            return LinearLayoutTouchListenerGoogleAd.logTag;
        }

        public final int getMIN_DISTANCE() {
            return LinearLayoutTouchListenerGoogleAd.MIN_DISTANCE;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker kotlinDefaultConstructorMaker) {
            this();
        }
    }

    public static final LinearLayoutTouchListenerGoogleAd.Companion Companion = new LinearLayoutTouchListenerGoogleAd.Companion((DefaultConstructorMarker) null);

    /**
     * The down values persist until the next ACTION_DOWN overwrites them.
     */
    private float downX, downY, upX, upY;
    private static final String logTag;
    private static final int MIN_DISTANCE;

    static {
        logTag = "ActivitySwipeDetector";
        MIN_DISTANCE = 100;
    }
}
