// Stand-in for the permission library's manager (the library isn't served). It asks Android for
// the permissions through the activity in front and calls the result back: at once when all are
// granted, else from the activity's onRequestPermissionsResult.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c {

    private static final c instance = new c();
    private final Map<Integer, e> waiting = new HashMap<>();
    private Activity current;

    public static c a() {
        return instance;
    }

    /**
     * Follows the activities of the app, so a request goes through the one created last.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (current == activity) {
                    current = null;
                }
            }
        });
    }

    void request(a_2 request) {
        List<String> missing = new ArrayList<>();
        for (String permission : request.permissions) {
            if (ContextCompat.checkSelfPermission(current, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            request.result.a(request.requestCode);
            return;
        }
        waiting.put(request.requestCode, request.result);
        ActivityCompat.requestPermissions(current, missing.toArray(new String[0]), request.requestCode);
    }

    //    处理系统返回的授权结果
    public void a(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        e result = waiting.remove(requestCode);
        if (result == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            result.a(requestCode);
        } else {
            result.a(requestCode, denied);
        }
    }

    /**
     * Answers of the system settings screens. This stand-in asks for no permission there, so
     * there is nothing to do.
     */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
