package com.veltedor.bmeso;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server's answer encoding: the Base64 of the UTF-8 answer text.
 */
public class Bmeso {

    private static final Bmeso instance = new Bmeso();

    public static Bmeso getInstance() {
        return instance;
    }

    //    解码服务器返回的数据
    public String setDataNokey(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
