// Stand-in for the device's router app (another program on the device), registered at
// content://com.veltedor.router. isDoubleSystem answers the "isDoubleSystem" flag of its own
// "router" settings; openwith and openwith_url start the view intent of a path or a URL.
package router;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;

public class RouterProvider extends ContentProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle answer = new Bundle();
        switch (method) {
            case "isDoubleSystem":
                answer.putBoolean("isDoubleSystem", getContext()
                        .getSharedPreferences("router", Context.MODE_PRIVATE).getBoolean("isDoubleSystem", false));
                break;
            case "openwith":
                String path = extras.getString("path");
                String type = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                view(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type));
                break;
            case "openwith_url":
                view(new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("url"))));
                break;
            default:
                return null;
        }
        return answer;
    }

    private void view(Intent intent) {
        getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
