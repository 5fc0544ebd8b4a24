/*
 * Converts dp to pixels and reports the display's width in pixels.
 */
package com.veltedor.filetransfer.util;

import com.veltedor.filetransfer.MyApp;

public class ScreenUtils {
    public static int dpToPx(float dpValue) {
        float scale = MyApp.appContext.getResources().getDisplayMetrics().density;//屏幕密度
        // Adding 0.5 before truncating rounds: 1 dp at density 2.75 is 3.25, giving 3.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        return MyApp.appContext.getResources().getDisplayMetrics().widthPixels;
    }
}
