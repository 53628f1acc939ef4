/*
 * A Glide listener for GIF loads that makes a loaded animation play once and keeps load failures
 * away from the target.
 */
package com.rallarix.ui.activities;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.target.Target;

public final class MyRequestListener implements RequestListener<GifDrawable> {
   @Override
   public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
      resource.setLoopCount(1);
      // Returning false lets Glide hand the drawable to the target as usual.
      return false;
   }

   @Override
   public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
      // Returning true marks the failure as handled, so the target's own failure handling is not
      // called.
      return true;
   }
}
