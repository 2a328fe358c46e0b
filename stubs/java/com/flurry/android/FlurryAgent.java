/*
 * Stand-in for Flurry's FlurryAgent (an analytics service), written from the project's callers. It
 * sends nothing: it keeps the session state, the number of open sessions, and logs its changes.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
        Log.i(TAG, "Session started, " + openSessions + " open");
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
        Log.i(TAG, "Session ended, " + openSessions + " open");
    }
}
