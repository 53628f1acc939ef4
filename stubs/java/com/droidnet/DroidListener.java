// Stand-in for DroidNet (not served here): told when internet connectivity changes.
package com.droidnet;

public interface DroidListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
