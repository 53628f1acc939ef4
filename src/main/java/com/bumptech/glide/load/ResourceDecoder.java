package com.bumptech.glide.load;


import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * An interface for writing a class to decode and transform resources streamed from disk cache.
 *
 * @param <T> The type of the data that will be decoded.
 * @param <Z> The type of resource that will be decoded (Currently {@link android.graphics.Bitmap}
 *     for example).
 */
public interface ResourceDecoder<T, Z> {

  /** Returns true if this decoder can decode the given source. */
  boolean handles(T source, Options options) throws IOException;

  /** Decodes the given source into a resource of the given width and height. */
  Resource<Z> decode(T source, int width, int height, Options options)
      throws IOException;
}
