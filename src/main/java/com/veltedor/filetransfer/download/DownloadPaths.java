/*
 * Holds the shared download directory, a Download folder under external storage.
 */
package com.veltedor.filetransfer.download;

import android.os.Environment;

public class DownloadPaths {

    public static final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
}
