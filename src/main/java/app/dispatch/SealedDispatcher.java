/*
 * Abstract main-dispatcher base, built only through its public marker constructor delegating to
 * the private one.
 */
package app.dispatch;

import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SealedDispatcher extends MainCoroutineDispatcher {

    private SealedDispatcher() {}

    public SealedDispatcher(DefaultConstructorMarker marker) {
        this();
    }

}
