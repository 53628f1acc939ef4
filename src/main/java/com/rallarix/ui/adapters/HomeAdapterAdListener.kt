/*
 * Logs the error code of a failed ad load; all other ad callbacks keep AdListener's default
 * behaviour.
 */
package com.rallarix.ui.adapters

import com.rallarix.utility.Logger

import com.google.android.gms.ads.AdListener

class HomeAdapterAdListener : AdListener() {

    override fun onAdFailedToLoad(errorcode: Int) {
        Logger.e("ERROR->", "" + errorcode)
    }
}
