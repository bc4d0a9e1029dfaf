/* Stand-in for the in-app update library, which no registry here serves: no update is ever available. */
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    /** 1 is UpdateAvailability.UPDATE_NOT_AVAILABLE. */
    public int updateAvailability() {
        return 1;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }
}
