/*
 * Gathers device identity for requests and shares response handling between network models. The
 * serial is looked up once from a private file or from system properties, then cached in a static
 * field. getReqParamsJson puts it into deviceSn. Errors become DataCallback codes. Response text
 * that does not look like a JSON object goes through Bmeso before use.
 */
package com.veltedor.filetransfer.net;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.veltedor.bmeso.Bmeso;
import com.veltedor.filetransfer.MyApp;
import com.veltedor.filetransfer.R;
import com.veltedor.filetransfer.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class BaseModel {
    public static String getVersionCode() {
        return getProperty("ro.build.versionCode", "unknow");
    }


    /**
     * Calls the hidden SystemProperties.get through reflection; the static method ignores the
     * receiver passed to invoke. If anything throws, defaultValue is returned instead of the
     * lookup result.
     */
    private static String getProperty(String key, String defaultValue) {
        String value = "unknow";
        try {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method getMethod = clazz.getMethod("get", String.class);
                value = (String) getMethod.invoke(clazz, key);
            } catch (Exception e) {
                e.printStackTrace();
                value = defaultValue;
            }
        } catch (Throwable th) {
            return defaultValue;
        }
        return value;
    }


    /**
     * Tries /private/sn.bin, then /private/sn.txt, then vendor.gsm.serial. It falls back to
     * ro.boot.serialno when that value is empty or shorter than 10 characters, so a 9-character
     * vendor serial is passed over. When a file exists, its trimmed first line is used and no
     * property is read.
     */
    public static String readSN() {
        if (!TextUtils.isEmpty(sn)) {
            return sn;
        }
        BufferedReader bf;
        String str = "unknow";
        try {
            File f1 = new File("/private/sn.bin");
            if (!f1.exists()) {
                f1 = new File("/private/sn.txt");
                Logger.logDebug("f1:" + f1.getPath());
                if (!f1.exists()) {
                    str = getProperty("vendor.gsm.serial", "");
                    Logger.logDebug("f1 str:" + str);
                    if (TextUtils.isEmpty(str) || str.length() < 10) {
                        str = getProperty("ro.boot.serialno", "unknow");
                        Logger.logDebug("f1 str2:" + str);
                    }
                }
            }
            if (f1.exists()) {
                Logger.logDebug("f2 exists:" + str);
                bf = new BufferedReader(new FileReader(f1));
                // An empty file makes readLine return null; the exception is caught and str stays
                // "unknow". The reader is closed either way.
                try {
                    str = bf.readLine().trim();
                    Logger.logDebug("f2 read:" + str);
                } finally {
                    bf.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any non-empty result, even "unknow", is cached for later calls. An empty value from
        // ro.boot.serialno fails the isEmpty check above, so the whole lookup runs again next
        // time.
        sn = str;
        return str;
    }

    private static String sn;

    /**
     * Returns a new object on each call, holding only deviceSn.
     */
    protected static JsonObject getReqParamsJson() {
        JsonObject json = new JsonObject();
        json.addProperty("deviceSn",readSN());
        return json;
    }

    /**
     * 统一处理异常
     *
     * @param t
     * @param dataCallback error callback
     */
    protected static void handleError(Throwable t, DataCallback dataCallback) {
        // ApiException keeps its own code and message. Any other throwable is reported as code
        // 100000 with the localized network-error text.
        if (t instanceof ApiException) {
            ApiException exception = (ApiException) t;
            dataCallback.onError(exception.getCode(), exception.getMsg());
        } else {
            dataCallback.onError(100000, MyApp.appContext.getResources().getString(R.string.error_network));
        }
    }

    /**
     * Non-empty text counts as encoded unless it both starts with '{' and ends with '}'. A JSON
     * array such as [1] therefore counts as encoded, while null or empty input gives false.
     */
    public static boolean isEncodeResp(String resp) {
        if(TextUtils.isEmpty(resp))return false;
        return !resp.startsWith("{") || !resp.endsWith("}");
    }

    public static String getRespString(String resp) throws IOException {

        // Null or empty input is returned unchanged because isEncodeResp gives false for it.
        if(isEncodeResp(resp)) {
            return Bmeso.getInstance().setDataNokey(resp);
        }

        return resp;
    }
}
