/*
 * Runs coroutine blocks on the thread behind an Android Handler by posting each block to that
 * handler. Every instance holds a paired immediate twin, built in the private constructor, which
 * getImmediate returns; the twin points to itself. A non-immediate dispatcher always asks for a
 * dispatch, while the immediate one skips it when the caller already runs on the handler's Looper.
 * Two dispatchers are equal exactly when they wrap the same Handler object, so a dispatcher and
 * its twin compare equal.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dispatches execution onto an Android Handler
 */
public final class HandlerDispatcher extends SealedDispatcher {

    private volatile HandlerDispatcher _immediate;

    private final Handler handler;

    private final String name;

    private final boolean immediate;

    private final HandlerDispatcher immediateDispatcher;

    /**
     * Constructs a new HandlerDispatcher
     * <p>
     * We provide an internal constructor that allows us to perform certain optimization
     * to "immediate" dispatchers.
     */
    private HandlerDispatcher(Handler handler, String name, boolean immediate) {
        super(null);
        this.handler = handler;
        this.name = name;
        this.immediate = immediate;
        // An immediate instance is its own twin; otherwise one extra immediate instance is built
        // here, and that one ends the recursion because its _immediate is already set.
        this._immediate = immediate ? this : null;
        HandlerDispatcher immediateDispatcher = _immediate;
        if (immediateDispatcher == null) {
            immediateDispatcher = new HandlerDispatcher(handler, name, true);
            _immediate = immediateDispatcher;
        }
        this.immediateDispatcher = immediateDispatcher;
    }
    // Bit 2 of the mask selects the default (null) name
    public HandlerDispatcher(Handler handler, String name, int mask, DefaultConstructorMarker marker){
        this(handler, (mask & 2) != 0 ? null : name);
    }
    public HandlerDispatcher(Handler handler,String name){
        this(handler,name,false);
    }
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {

        handler.post(block);

    }
    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        // Example: on the handler's own thread an immediate dispatcher returns false and the block
        // runs in place, while a non-immediate one returns true on any thread.
        return !immediate || !Intrinsics.areEqual(Looper.myLooper(), handler.getLooper());
    }
    @Override
    public HandlerDispatcher getImmediate() {
        return immediateDispatcher;
    }
    @Override public boolean equals(Object o) {
        return o instanceof HandlerDispatcher && ((HandlerDispatcher) o).handler == handler;
    }
    @Override public int hashCode() {
        return System.identityHashCode(handler);
    }
    @Override
    public String toString() {
        // A non-null superclass string wins; otherwise the name, or the handler when the name is
        // null, is used, so a twin named "ui" prints "ui.immediate".
        String result = toStringInternalImpl();
        if (result != null) return result;
        result= name != null ? name : handler.toString();
        if (immediate){
            result+=".immediate";
        }
        return result;
    }
}
