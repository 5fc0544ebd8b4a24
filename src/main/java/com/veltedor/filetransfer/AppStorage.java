package com.veltedor.filetransfer;

import com.veltedor.filetransfer.util.WakeLockHelper;

/**
 * Holds the wake lock while a screen is in front and lets it go in the background.
 */
public class AppStorage {

    private final WakeLockHelper wakeLockHelper = new WakeLockHelper();

    public void onForeground() {
        wakeLockHelper.acquire();
    }

    public void onBackground() {
        wakeLockHelper.release();
    }
}
