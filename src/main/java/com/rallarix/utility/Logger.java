/*
 * Provides logging entry points that all end in LogIt, which takes an android.util.Log priority, a
 * tag and a message. The Companion instance holds the methods. The one-argument overloads use the
 * fixed tag "ContentValues", and the two-argument overloads take the tag from the caller. Every
 * overload rejects a null argument before forwarding. Only e also has plain static forwarders on
 * Logger itself.
 */
package com.rallarix.utility;

import android.util.Log;

import com.rallarix.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Logger {

    /**
     * Holds the int resource id of the app name string, not the name text.
     */
    @SuppressWarnings("PrivatePropertyName")
    private final int TAG = R.string.app_name;

    // Logging is disabled: messages are discarded.
    private static void LogIt(int priority, String tag, String msg) {
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class Companion {

        // A null Msg throws here, before LogIt is reached; the other one-argument methods follow
        // the same pattern.
        public final void i(String Msg) {
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.INFO, "ContentValues", Msg);
        }

        public final void e(String Msg) {
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.ERROR, "ContentValues", Msg);
        }

        public final void w(String Msg) {
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.WARN, "ContentValues", Msg);
        }

        public final void d(String Msg) {
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.DEBUG, "ContentValues", Msg);
        }

        public final void v(String Msg) {
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.VERBOSE, "ContentValues", Msg);
        }

        // Tag is checked before Msg, so when both are null the error names Tag.
        public final void i(String Tag, String Msg) {
            Intrinsics.checkNotNullParameter(Tag, "Tag");
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.INFO, Tag, Msg);
        }

        public final void e(String Tag, String Msg) {
            Intrinsics.checkNotNullParameter(Tag, "Tag");
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.ERROR, Tag, Msg);
        }

        public final void w(String Tag, String Msg) {
            Intrinsics.checkNotNullParameter(Tag, "Tag");
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.WARN, Tag, Msg);
        }

        public final void d(String Tag, String Msg) {
            Intrinsics.checkNotNullParameter(Tag, "Tag");
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.DEBUG, Tag, Msg);
        }

        public final void v(String Tag, String Msg) {
            Intrinsics.checkNotNullParameter(Tag, "Tag");
            Intrinsics.checkNotNullParameter(Msg, "Msg");
            LogIt(Log.VERBOSE, Tag, Msg);
        }

        private Companion() {
        }

        // The marker argument is ignored; this constructor only forwards to the private one.
        public Companion(DefaultConstructorMarker kotlinDefaultConstructorMaker) {
            this();
        }
    }

    // Kotlin callers write Logger.e(...): they reach the same instance methods.
    public static void e(String Msg) {
        Companion.e(Msg);
    }

    public static void e(String Tag, String Msg) {
        Companion.e(Tag, Msg);
    }

    /**
     * Created when Logger is initialized, so it exists before either static e method can run.
     */
    public static final Logger.Companion Companion = new Logger.Companion((DefaultConstructorMarker) null);
}
