package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * Creates handlers for a [Looper], asynchronous ones where requested and the platform allows it.
 * Also tries to build a dispatcher on the main looper when the class is loaded.
 *
 * @param looper the Looper the handler is bound to
 * @param async whether an asynchronous handler should be created when possible
 */
class MainLooperHandler {

    companion object {

        // Dispatcher on the main looper, or null when it could not be created.
        internal val Main: SealedDispatcher? = runCatching {
            // Any exception while building the handler is swallowed here, so Main is null instead
            // of class loading failing.
            HandlerDispatcher(createHandler(Looper.getMainLooper(), true), null)
        }.getOrNull()

        @JvmStatic
        @Throws(NoSuchMethodException::class, java.lang.reflect.InvocationTargetException::class, IllegalAccessException::class, InstantiationException::class)
        fun createHandler(looper: Looper, async: Boolean): Handler {
            if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28 and above, a lookup or invoke failure is not caught here and
                    // reaches the caller.
                    val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    return method.invoke(null, looper) as Handler
                }
                try {
                    // Hidden constructor taking an async flag; if it is absent, control falls
                    // through to a plain synchronous Handler.
                    val constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                    return constructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // fallback to a handler created the simple way
                }
            }

            return Handler(looper)
        }
    }
}
