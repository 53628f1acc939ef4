/*
 * Checks HandlerDispatcher under Robolectric. A plain dispatcher queues its block on the handler's
 * looper, while its immediate variant runs the block at once when already on that looper. toString
 * gives the given name, with ".immediate" added for the variant. MainLooperHandler.Main is built
 * on the main looper.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HandlerDispatcherTest {

    @Test
    fun blockRunsOnTheMainLooperAndAtOnceWhenImmediateThere() {
        val dispatcher = HandlerDispatcher(Handler(Looper.getMainLooper()), "main")
        var posted = false
        var immediate = false
        GlobalScope.launch(dispatcher) { posted = Looper.myLooper() == Looper.getMainLooper() }
        // The test runs on the main looper's thread, so launch runs this block before it returns.
        GlobalScope.launch(dispatcher.immediate) { immediate = true }

        assertTrue(immediate)
        // The plain dispatcher's block waits in the queue until idle() below runs it.
        assertFalse(posted)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(posted)
        assertEquals("main", dispatcher.toString())
        assertEquals("main.immediate", dispatcher.immediate.toString())
    }

    @Test
    fun immediateDispatcherPostsFromAnotherThread() {
        val immediate = HandlerDispatcher(Handler(Looper.getMainLooper()), null).immediate
        var needed = false
        // From a thread that does not own the main looper, the immediate dispatcher still needs to
        // post.
        val thread = Thread { needed = immediate.isDispatchNeeded(immediate) }
        thread.start()
        thread.join()
        assertTrue(needed)
        // On the test thread, which owns the main looper, no dispatch is needed.
        assertFalse(immediate.isDispatchNeeded(immediate))
    }

    @Test
    fun mainDispatcherIsBuiltOnTheMainLooper() {
        val main = MainLooperHandler.Main!!
        // False only if Main's handler is on the main looper, since the test runs there.
        assertFalse(main.immediate.isDispatchNeeded(main))
    }
}
