package memory;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Frees the app's memory caches (Glide's images) when the system runs low on memory.
 */
public final class MemoryManager {

    private static MemoryManager instance;

    private final Context context;

    private MemoryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        instance = new MemoryManager(context);
    }

    public static MemoryManager getInstance() {
        return instance;
    }

    public void clearMemory() {
        Glide.get(context).clearMemory();
    }
}
