/*
 * A single no-argument callback, onNoInternet, that returns nothing.
 */
package com.rallarix.newtork.listeners;

public interface NoInternetListener {
    void    onNoInternet();
}
