/*
 * Checks that the Dais store keeps one JSON string per screen name. A second insert under
 * "categories" replaces the first, and the LiveData from getJsonData delivers the newer value once
 * Room's background write and query post it to the main looper.
 */
package com.rallarix.roomDataBase

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DaisRoomDatabaseTest {

    @Test
    fun storedJsonIsReadBackAndReplacedUnderItsScreenName() {
        val model = DaisViewModel(RuntimeEnvironment.getApplication())
        model.insert(Dais("categories", "[1]"))
        model.insert(Dais("categories", "[2]"))

        val json = model.getJsonData("categories")
        var seen: String? = null
        json.observeForever { seen = it }
        val end = System.currentTimeMillis() + 5000
        // Loops until "[2]" arrives, since the first emission may be "[1]" or nothing at all.
        // idle() delivers the posted values.
        while (seen != "[2]" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("[2]", seen)
    }
}
