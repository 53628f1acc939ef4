/*
 * Wraps a single AlertDialog.Builder. Each setter forwards to the builder and returns this wrapper
 * so the calls can chain, and show() builds and displays the dialog.
 */
package com.rallarix.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * A confirmation dialog built in one chain: title, message and up to two buttons, then show().
 */
class MessageDialog(context: Context) {

    private val builder = AlertDialog.Builder(context)

    fun setTitle(title: String): MessageDialog {
        builder.setTitle(title)
        return this
    }

    fun setMessage(message: String): MessageDialog {
        builder.setMessage(message)
        return this
    }

    /**
     * The Kotlin lambda stands in for the builder's DialogInterface.OnClickListener and receives
     * the dialog and the id of the clicked button.
     */
    fun setPositiveButton(text: String, listener: (DialogInterface, Int) -> Unit): MessageDialog {
        builder.setPositiveButton(text, listener)
        return this
    }

    fun setNegativeButton(text: String, listener: (DialogInterface, Int) -> Unit): MessageDialog {
        builder.setNegativeButton(text, listener)
        return this
    }

    /**
     * Each call builds a new dialog from the same builder, so setters called after show() only
     * affect later calls.
     */
    fun show() {
        builder.show()
    }
}
