package com.veltedor.filetransfer;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application {

    public static Context appContext;
    //    前后台状态，前台时保持唤醒
    public static AppStorage appStorage;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appStorage = new AppStorage();
        // The permission library asks through the activity that is in front.
        com.zyq.easypermission.c.a().init(this);
    }
}
