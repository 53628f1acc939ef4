package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ImageHeaderParserUtils {

  /**
   * Traverses the given list of {@link ImageHeaderParser}s and tries to parse an image orientation.
   * Returns on the first response other than -1, and returns -1 if no orientation can be obtained.
   *
   * <p>See #getType for more information.
   *
   * @param parsers The parsers to traverse.
   * @param is A new or recently obtained InputStream.
   * @param byteArrayPool A {@link ArrayPool} to obtain a buffer for moving bytes
   *     from the stream to the parser.
   */
  public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    // A null stream yields -1 without wrapping the stream or taking a pool buffer.
    if (is == null) {
      return -1;
    }

    // Parsers need mark/reset, so a stream without it is wrapped in a pooled buffer. The mark
    // limit is 5242880 bytes (5 × 1024 × 1024). A parser that reads past it may make reset() fail.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Mark the current position in the stream so we can reset it later.
    is.mark(5242880);

    // Rewind and return the first orientation other than -1 we get.
    int result;
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        result = parser.getOrientation(is, byteArrayPool);
      } finally {
        // Rewinds even when the parser throws, so each parser starts from the marked position. The
        // exception still propagates after the reset.
        is.reset();
      }
      // -1 means "unknown". Parsers are tried in list order, so earlier ones take priority. An
      // empty list returns -1.
      if (result != -1) {
        return result;
      }
    }
    return -1;
  }

  /**
   * Traverses the given list of {@link ImageHeaderParser}s and tries to parse an image type.
   * Returns on the first non-{@link ImageHeaderParser.ImageType#UNKNOWN} response, and
   * returns {@link ImageHeaderParser.ImageType#UNKNOWN} if no type can be obtained.
   *
   * <p>After each parser attempts to read bytes from the stream, the InputStream is reset to its mark.
   * Subclasses <em>MUST</em> not invalidate this or modify the position of the stream permanently in
   * any other way.
   *
   * <p>See #getOrientation for additional details.
   *
   * @param parsers The list of {@link ImageHeaderParser}s to
   *     traverse.
   * @param is A new or recently obtained InputStream.
   * @param byteArrayPool A {@link ArrayPool} to obtain a buffer for moving bytes
   *     from the stream to the parser.
   */
  public static ImageType getType(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    // A null stream yields UNKNOWN without wrapping the stream or taking a pool buffer.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Mark the current position in the stream so we can reset it later.
    is.mark(5242880);

    // Rewind and return the first non UNKNOWN type we get.
    ImageType result;
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        result = parser.getType(is);
      } finally {
        is.reset();
      }
      // The first parser to return something other than UNKNOWN wins, so list order sets priority.
      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }
    return ImageType.UNKNOWN;
  }

  /** Returns the first non-UNKNOWN image type the parsers read from the buffer. */
  public static ImageType getType(List<ImageHeaderParser> parsers, ByteBuffer buffer)
      throws IOException {
    // A null buffer yields UNKNOWN, and so does an empty parser list.
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }
    ImageType result;
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      result = parser.getType(buffer);
      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageType.UNKNOWN;
  }
}
