// Stand-in for DroidNet (not served here): answers from the platform's ConnectivityManager and tells its
// listeners, on the main thread, when a network callback changes that answer.
package com.droidnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class DroidNet {
    private static DroidNet instance;

    private final ConnectivityManager connectivityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DroidListener> listeners = new ArrayList<>();
    private boolean connected;

    private DroidNet(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = isConnected();
        NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(DroidNet.this::update);
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(DroidNet.this::update);
            }
        });
    }

    /** Called once as the app starts; answers from that app's ConnectivityManager. */
    public static synchronized DroidNet init(Context context) {
        instance = new DroidNet(context);
        return instance;
    }

    public static synchronized DroidNet getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DroidNet is not initialised: call DroidNet.init(context) first");
        }
        return instance;
    }

    public void addInternetConnectivityListener(DroidListener listener) {
        listeners.add(listener);
        connected = isConnected();
        boolean now = connected;
        mainHandler.post(() -> { if (listeners.contains(listener)) listener.onInternetConnectivityChanged(now); });
    }

    public void removeInternetConnectivityChangeListener(DroidListener listener) {
        listeners.remove(listener);
    }

    private void update() {
        boolean now = isConnected();
        if (now != connected) {
            connected = now;
            for (DroidListener listener : new ArrayList<>(listeners)) {
                listener.onInternetConnectivityChanged(now);
            }
        }
    }

    /**
     * Only asks whether the active network is connected; DroidNet itself also checks that the
     * internet can actually be reached before reporting a connection.
     */
    private boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
