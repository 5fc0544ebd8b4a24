/*
 * Writes debug and error messages to logcat, all under one fixed tag.
 */
package com.veltedor.filetransfer.util;

import android.util.Log;

public class Logger {

    /**
     * 调试日志
     */
    public static void  logDebug(String s) {
        Log.d("xrz_file_transfer", s);
    }

    /**
     * 错误日志
     */
    public static void logError(String s) {
        Log.e("xrz_file_transfer", s);
    }

}
