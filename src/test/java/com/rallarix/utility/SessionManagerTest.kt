/*
 * Robolectric tests check that SessionManager keeps its values in shared preferences: one instance
 * writes the user, token, login flag, switches and a keyed string, fresh instances read them back,
 * and clearSession removes user, token and login. A second test reads the secure_prefs file
 * directly to show that neither the key nor the value is stored as written.
 */
package com.rallarix.utility

import com.rallarix.models.UserModel
import com.rallarix.utility.pref.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun userTokenLoginAndSwitchesOutliveTheInstance() {
        val user = UserModel()
        user.setFullName("Ada")
        user.setCategoryIds("3,7")
        val auth = user.Auth()
        auth.setToken("t0k3n")
        // Written through one instance and read through new ones, so nothing rests on an in-memory
        // copy.
        SessionManager(context).apply {
            setUser(user)
            setToken(auth)
            setLogin(true)
            setHdMediaOnOff(1)
            setNightModeOnOff(1)
            setReadOfflineOnOff(1)
            storeDataByKey("news_id", "42")
        }

        val session = SessionManager(context)
        assertEquals("Ada", session.getUser()!!.getFullName())
        assertEquals("3,7", session.getUser()!!.getCategoryIds())
        assertEquals("t0k3n", session.getToken())
        assertTrue(session.getLogin())
        assertEquals(1, session.getHdMediaOnOff())
        assertEquals(1, session.getNightModeOnOff())
        assertEquals(1, session.getReadOfflineOnOff())
        // The lock-screen switch was never set and reads as 0.
        assertEquals(0, session.getLockScreenOnOff())
        assertEquals("42", session.getDataByKey("news_id"))

        session.clearSession()
        assertNull(SessionManager(context).getToken())
        assertNull(SessionManager(context).getUser())
        assertFalse(SessionManager(context).getLogin())
    }

    @Test
    fun valuesAreNotStoredInPlainText() {
        SessionManager(context).storeDataByKey("referral_code_invite", "SECRET42")
        // Mode 0 is Context.MODE_PRIVATE; the dump holds every stored key and value as text.
        val raw = context.getSharedPreferences("secure_prefs", 0).all.toString()
        assertFalse(raw.contains("SECRET42"))
        assertFalse(raw.contains("referral_code_invite"))
    }
}
