/*
 * Timeouts in seconds for connect, read and write, used by all three HttpUtils client builders.
 */
package com.veltedor.filetransfer.net;

public class HttpConfig {
    public static final int CONNECT_TIME_OUT = 15;
    public static final int READ_TIME_OUT = 30;
    public static final int WRITE_TIME_OUT = 30;
}
