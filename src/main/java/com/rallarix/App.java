/*
 * Application class that wires app-wide services at process start and exposes them through static
 * fields reached via Companion. onCreate stores the instance first, then starts memory,
 * connectivity, network and SDK setup, creates the session manager and installs a network callback
 * that adds auth headers from the session token. The preference object is created lazily on first
 * request, and onLowMemory asks the memory manager to clear memory.
 */
package com.rallarix;

import androidx.multidex.MultiDexApplication;

import com.rallarix.newtork.NetworkCall;
import com.rallarix.newtork.listeners.DefaultActionPerformer;
import com.rallarix.utility.AppPreference;
import com.rallarix.utility.pref.SessionManager;
import com.droidnet.DroidNet;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

import memory.MemoryManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class App extends MultiDexApplication {

    /**
     * Set in onCreate; Companion.getInstance throws if it is read before then.
     */
    public static App instance;

    private static AppPreference mAppPref, mAppPreference;

    public static SessionManager sessionManager;

    public static final Companion Companion = new Companion(null);

    private final void initialization() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        Companion.setSessionManager(new SessionManager(this));
        // Runs for each network call: when a token is stored it sets the authorization header to
        // the bearer string, a space and the token, plus an accept header; with no token the
        // headers stay unchanged.
        NetworkCall.Companion.setActionPerformer(new DefaultActionPerformer() {
            @Override
            public void onActionPerform(HashMap<String, String> headers, HashMap<String, String> params) {
                if (Companion.getSessionManager().getToken() != null) {
                    String token = App.this.getString(R.string.strBearer) + " " + Companion.getSessionManager().getToken();
                    headers.put(App.this.getString(R.string.strAuth), token);
                    headers.put(App.this.getString(R.string.accept), "Application/json");
                }
            }
        });
    }

    /**
     * Returns an instance of preferences
     *
     * @return {@link AppPreference}
     */
    public final AppPreference getPreferenceInstance() {
        // Created on the first call and reused after; it reads Companion.getInstance, so onCreate
        // must already have run.
        if (mAppPref == null) {
            mAppPref = new AppPreference(Companion.getInstance());
        }
        return mAppPref;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so any later setup step that calls Companion.getInstance finds it.
        Companion.setInstance(this);
        MemoryManager.initialize(this);
        DroidNet.init(this);
        NetworkCall.Companion.setIsDebuggable(true);
        FirebaseApp.initializeApp(this);
        // Runs after the SDK and network setup above so the session manager and header callback
        // exist before requests are made.
        initialization();

        // Uses the app initialized above; persistence can only be switched on before the database
        // instance is otherwise used.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees memory held by the manager initialized in onCreate when the system reports low
        // memory.
        MemoryManager.getInstance().clearMemory();
    }

    public static final class Companion {
        private Companion() {
        }


        public final SessionManager getSessionManager() {
            SessionManager sessionManager = App.sessionManager;
            if (sessionManager != null) {
                return sessionManager;
            }
            // Throws UninitializedPropertyAccessException when onCreate has not yet set the
            // manager; the null return after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            return null;
        }

        public final void setSessionManager(SessionManager sessionManager) {
            App.sessionManager = sessionManager;
        }

        public final AppPreference getMAppPref() {
            return mAppPref;
        }

        public final void setMAppPref(AppPreference appPreference) {
            mAppPref = appPreference;
        }

        public final void setMAppPreference(AppPreference appPreference) {
            mAppPreference = appPreference;
        }

        public final App getInstance() {
            App app = App.instance;
            if (app != null) {
                return app;
            }
            // Same rule as the session manager: reading before onCreate throws, and the null
            // return is unreachable.
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            return null;
        }

        public final AppPreference getMAppPreference() {
            return mAppPreference;
        }

        public final void setInstance(App app) {
            App.instance = app;
        }

        /**
         * Only delegates to the private constructor, so the single instance lives in the static
         * Companion field.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
