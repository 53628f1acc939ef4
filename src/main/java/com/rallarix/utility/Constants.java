package com.rallarix.utility;

public final class Constants {

    /**
     * True while one of the app's screens is resumed.
     */
    public static boolean isInForeground;

    private Constants() {
    }

    public static void setInForeground(boolean inForeground) {
        isInForeground = inForeground;
    }
}
