/*
 * Maps a Bundle key to "key=value" text; a missing value prints as null.
 */
package com.rallarix.ui.fragments

import android.os.Bundle

internal class BundleEntryFormatter(private val bundle: Bundle?) : (String) -> CharSequence {
    override fun invoke(key: String): CharSequence {
        return key + "=" + bundle!![key]+""
    }
}
