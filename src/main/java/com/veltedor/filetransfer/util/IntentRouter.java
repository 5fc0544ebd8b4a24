package com.veltedor.filetransfer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens files and links, and asks the device's router app, which answers through its content
 * provider at content://com.veltedor.router.
 */
public class IntentRouter {

    private static final Uri ROUTER_URI = Uri.parse("content://com.veltedor.router");

    /**
     * The router's answer to method, or null when the device has no router or it fails.
     */
    public static Bundle callRouter(Context context, String method, Bundle extras) {
        try {
            return context.getContentResolver().call(ROUTER_URI, method, null, extras);
        } catch (Exception e) {
            Logger.logError("router " + method + ": " + e);
            return null;
        }
    }

    /**
     * A view intent for the file with the type of its extension, or null when the file is missing.
     */
    public static Intent buildFileIntent(String path, Context context) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("no app opens " + url);
        }
    }
}
