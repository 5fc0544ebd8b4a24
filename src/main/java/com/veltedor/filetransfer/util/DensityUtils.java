/*
 * Converts dp to rounded pixels using the app's display density.
 */
package com.veltedor.filetransfer.util;

import com.veltedor.filetransfer.MyApp;

public class DensityUtils {

    public static int dpToPx(float dpVal) {
        return (int) (dpVal * MyApp.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
