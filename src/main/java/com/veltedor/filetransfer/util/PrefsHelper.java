/*
 * Wraps one static SharedPreferences behind a single instance. Every getInstance call after the
 * first repoints that shared field to the named file, so all holders read and write whichever file
 * was requested last.
 */
package com.veltedor.filetransfer.util;

import android.content.SharedPreferences;

import com.veltedor.filetransfer.MyApp;

public class PrefsHelper {
    private static SharedPreferences preferences;
    private static  PrefsHelper instance;


    private PrefsHelper(String filename, int mode) {
        preferences = MyApp.appContext.getSharedPreferences(filename, mode);
    }
    public  static  PrefsHelper getInstance(String filename, int mode){
        // The first call's filename and mode create the instance; later calls only swap the
        // preferences file.
        if(instance == null)
            instance = new PrefsHelper(filename ,mode);
        else
            preferences = MyApp.appContext.getSharedPreferences(filename, mode);
        return instance;
    }

    /**
     * 获取默认配置实例
     */
    public  static  PrefsHelper getDefault(){
        // Mode 0 is Context.MODE_PRIVATE.
        return getInstance( "xrz_file_transfer" ,0);
    }


    /**
     * 写入String值
     */
    public void putString(String key, String value) {
        // commit writes synchronously. putBoolean uses apply, which returns before the value
        // reaches disk.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * 写入Boolean值
     */
    public  void putBoolean(String key, boolean value){
        preferences.edit().putBoolean(key,value).apply();
    }
    public  String getString(String key, String defaultValue){
        // Returns defaultValue when the key is absent; a value of another type under the key
        // throws ClassCastException.
        return  preferences.getString(key, defaultValue);
    }

    public  boolean getBoolean(String key , boolean defaultValue){
        return  preferences.getBoolean(key ,defaultValue);
    }
}
