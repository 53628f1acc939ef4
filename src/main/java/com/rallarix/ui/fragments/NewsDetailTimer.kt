/*
 * A countdown that does nothing on each tick and, when it finishes, reads the session's stored
 * usage list and then reloads the home data. The usage string is parsed only when it is a quoted
 * JSON array, starting with "[ and ending with ]"; otherwise the list stays empty. Every branch
 * ends in addData; when checkDate returns false for the first entry's date, the usage is cleared
 * first.
 */
package com.rallarix.ui.fragments

import android.os.CountDownTimer
import com.rallarix.models.PageSwipeCustomModel
import com.rallarix.utility.Logger
import com.google.gson.Gson
import java.lang.reflect.Type

class NewsDetailTimer(
    private val homeFragment: HomeFragment,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        var myUsages: ArrayList<PageSwipeCustomModel?>? = ArrayList()
        if (homeFragment.session?.usage.toString().startsWith("\"[")) {
            if (homeFragment.session?.usage != null) {
                if (homeFragment.session?.usage?.endsWith("]\"")!!) {
                    val type: Type =
                        NewsDetailItemType()
                            .getType()
                    // The stored usage is a quoted, escaped JSON string: drop the outer quotes and backslashes
                    myUsages = Gson().fromJson(
                        homeFragment.session?.usage?.substring(
                            1,
                            homeFragment.session?.usage?.length!! - 1
                        )
                            ?.replace("\\", ""),
                        type
                    )
                }
            }
        }
        // An empty list, including a usage string not in quoted-array form, skips the date check.
        if (myUsages!!.size > 0) {
            if (!homeFragment.checkDate(myUsages[0]?.currentDate!!)) {
                Logger.e("GET DATA::::::::::::" + myUsages[0]?.newsId)
                homeFragment.session?.usage = ""
                homeFragment.addData()
            } else {
                homeFragment.addData()
            }
        } else {
            homeFragment.addData()
        }
    }

}
