package com.zaldavex.maker.ui.home;

import android.os.Process;

/**
 * Ends the app after the second back press on the home screen.
 */
public final class ExitHelper {

    public static void exitApp() {
        // Kills the process at once, so lifecycle callbacks such as onDestroy do not run.
        Process.killProcess(Process.myPid());
    }
}
