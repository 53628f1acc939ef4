package com.rallarix.ui.adapters

import com.rallarix.utility.Logger

import r4.a_2

class HomeAdapterAdListener : a_2() {

    /**
     * Only load failures are handled. The error code is logged and nothing is retried.
     */
    override fun onAdFailedToLoad(errorcode: Int) {
        Logger.e("ERROR->", "" + errorcode)
    }
}
