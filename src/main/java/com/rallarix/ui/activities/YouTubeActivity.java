/*
 * Plays a YouTube video full-screen, taking the video id and title from the launching intent's
 * youtubeId and youtubeTitle extras. Nothing is wired up unless youtubeId is present, and then
 * only the layout is shown. The player view is initialized with the API key string resource. Its
 * callback either loads and plays the video or shows a toast on failure.
 */
package com.rallarix.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallarix.R;
import com.rallarix.widgets.CustomTextView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * The class extends YouTubeBaseActivity, which YouTubePlayerView needs as its host activity.
 */
public final class YouTubeActivity extends YouTubeBaseActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_you_tube);
      if (this.getIntent().hasExtra("youtubeId")) {
         ((CustomTextView) this.findViewById(R.id.youtitle)).setText(this.getIntent().getStringExtra("youtubeTitle"));
         ((ImageView) this.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               YouTubeActivity.this.finish();
            }
         });
         ((YouTubePlayerView) this.findViewById(R.id.ytPlayer)).initialize(this.getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean isRestored) {
               youTubePlayer.setFullscreen(true);
               // The id is read from the intent again when the callback runs, not captured in
               // advance.
               youTubePlayer.loadVideo(YouTubeActivity.this.getIntent().getStringExtra("youtubeId"));
               youTubePlayer.play();
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
               Toast.makeText(YouTubeActivity.this.getApplicationContext(), "Video player Failed", Toast.LENGTH_SHORT).show();
            }
         });
      }

   }
}
