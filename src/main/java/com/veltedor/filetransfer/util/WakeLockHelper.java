/*
 * Holds at most one wake lock per helper: acquire drops any earlier lock, then takes a new one
 * that lapses after 30 minutes, and release frees and forgets it.
 */
package com.veltedor.filetransfer.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.veltedor.filetransfer.MyApp;

public class WakeLockHelper {

    private PowerManager.WakeLock wakeLock = null;

    public void acquire() {
        release();
        PowerManager pm = (PowerManager) MyApp.appContext.getSystemService( Context . POWER_SERVICE ) ;
        // Android 13 及以上保持屏幕常亮，其余版本只保持CPU运行
        wakeLock = pm.newWakeLock(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
                        : PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getCanonicalName()
        );
        Log.i("dev","setting add wakelock");
        if (wakeLock != null) {
            wakeLock.acquire(30 * 60 * 1000L /*30 minutes*/);
        }
    }

    public void release() {
        if (wakeLock != null) {
            Log.i("dev","setting release wakelock");
            // A lock that has already lapsed by timeout is no longer held, and releasing it again
            // would throw.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }


}
