/* Stand-in for the session tracking library, which no registry here serves: it logs each event. */
package com.appsession.tracker.core.manager;

import android.content.Context;
import android.util.Log;

public class SessionManager {
    private static final String TAG = "SessionManager";

    public SessionManager(Context context) {
    }

    public void onDownloadClicked() {
        Log.i(TAG, "download clicked");
    }

    public void onDownloadCompleted() {
        Log.i(TAG, "download completed");
    }
}
