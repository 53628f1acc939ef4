package com.rallarix.dialogs

import android.content.Context
import com.rallarix.R

/**
 * A blocking spinner dialog with the message given, or R.string.please_wait.
 */
class ProgressDialog(context: Context, message: String?) : android.app.ProgressDialog(context) {

    init {
        setMessage(message ?: context.getString(R.string.please_wait))
        setCancelable(false)
    }
}
