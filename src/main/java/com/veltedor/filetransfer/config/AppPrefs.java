/*
 * Typed getters and setters over two keys in PrefsHelper's default store: the refresh tip flag and
 * the bound device id. Each call goes straight to PrefsHelper, so nothing is cached here.
 */
package com.veltedor.filetransfer.config;

import com.veltedor.filetransfer.util.PrefsHelper;

/**
 * The app's settings, kept in PrefsHelper's default file.
 */
public class AppPrefs {

    private static final String KEY_SHOW_REFRESH_TIP = "show_refresh_tip";
    private static final String KEY_DEVICE_ID = "device_id";

    //    是否已不再显示刷新提示
    public static boolean isShowRefreshTip() {
        // False until setShowRefreshTip stores a value.
        return PrefsHelper.getDefault().getBoolean(KEY_SHOW_REFRESH_TIP, false);
    }

    public static void setShowRefreshTip(boolean show) {
        PrefsHelper.getDefault().putBoolean(KEY_SHOW_REFRESH_TIP, show);
    }

    //    绑定的设备ID，未绑定时为空
    public static String getDeviceId() {
        return PrefsHelper.getDefault().getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(String deviceId) {
        PrefsHelper.getDefault().putString(KEY_DEVICE_ID, deviceId);
    }
}
