// Stand-in for the YouTube Android Player API (not served here): checks the key's form and hands out a
// player that records the video and its state; it plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Answers on the main thread, as the real service does: a key of the Google API key form succeeds. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        boolean valid = developerKey != null && developerKey.length() == 39 && developerKey.startsWith("AIza");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                listener.onInitializationSuccess(this, new RecordingPlayer(), false);
            } else {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            }
        });
    }

    private static final class RecordingPlayer implements YouTubePlayer {
        String videoId;
        boolean fullscreen;
        boolean playing;

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
        }

        @Override
        public void play() {
            playing = videoId != null;
        }
    }
}
