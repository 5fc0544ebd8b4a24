package com.veltedor.filetransfer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class FileOpener {

    /**
     * Opens the file with the app that views its type; a missing file opens nothing.
     */
    public static void openFile(Context context, String path) {
        Intent intent = IntentRouter.buildFileIntent(path, context);
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("no app opens " + path);
        }
    }
}
