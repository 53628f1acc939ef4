/*
 * A TextureVideoView that remembers the last path given to setVideoPath and carries a prepared
 * flag that callers set. setVideoPath forwards to the library view first and then stores the path.
 * getVideoPath and getVideoPathNew both return the stored path and throw if none has been set.
 */
package com.rallarix.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.sprylab.android.widget.TextureVideoView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTextureVideoView extends TextureVideoView {

    public CustomTextureVideoView(Context context)
    {
        super(context);
    }

    public CustomTextureVideoView(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureVideoView(@NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until setVideoPath or setVideoPathNew runs; the getters throw in that state.
     */
    public String videoPathNew;

    /**
     * Changed only through setPrepared, and setting a new path does not reset it.
     */
    private boolean isPrepared;

    /**
     * Returns the path stored by this class, not one read back from the library view.
     */
    public final String getVideoPath() {
        return this.getVideoPathNew();
    }

    @NotNull
    public final String getVideoPathNew() {
        String path = this.videoPathNew;
        if (path != null) {
            return path;
        } else {
            // Fails when the path is read before any video was set
            Intrinsics.throwUninitializedPropertyAccessException("videoPathNew");
            return null;
        }
    }

    public final boolean isPrepared() {
        return this.isPrepared;
    }

    public final void setPrepared(boolean prepared) {
        this.isPrepared = prepared;
    }

    @Override
    public void setVideoPath(@Nullable String uri) {
        super.setVideoPath(uri);
        // A null uri is still handed to the library view above before this check throws, and the
        // stored path keeps its previous value.
        Intrinsics.checkNotNull(uri);
        this.setVideoPathNew(uri);
    }

    /**
     * Stores the path without passing it to the library view, so playback is unaffected.
     */
    public final void setVideoPathNew(@NotNull String path) {
        this.videoPathNew = path;
    }
}
