/*
 * A VideoView that tells an optional PlayPauseListener after each start or pause call made on it.
 * One field holds the listener, and setting a new one replaces the old. With no listener set, both
 * calls behave as in VideoView.
 */
package com.rallarix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomVideoView extends VideoView {

    /**
     * Callback pair fired after this view's start and pause overrides have called the base
     * methods.
     */
    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    public CustomVideoView(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context)
    {
        super(context);
    }

    public CustomVideoView(@NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    private PlayPauseListener mListener;

    /**
     * There is no method to clear the listener, because passing null is disallowed by the
     * annotation.
     */
    public final void setPlayPauseListener(@NotNull PlayPauseListener listener) {
        this.mListener = listener;
    }

    @Override
    public void start() {
        // The base call runs first, so the listener is told only after playback has been asked to
        // start.
        super.start();
        if (this.mListener != null) {
            Intrinsics.checkNotNull(this.mListener);
            this.mListener.onPlay();
        }

    }

    @Override
    public void pause() {
        // As in start, the base pause runs before the listener hears of it.
        super.pause();
        if (this.mListener != null) {
            Intrinsics.checkNotNull(this.mListener);
            this.mListener.onPause();
        }

    }
}
