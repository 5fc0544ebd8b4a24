/*
 * Passes every written byte through a Cipher and writes whatever output it returns to the wrapped
 * stream. Output the cipher holds back comes out only in finish, which runs doFinal on trailing
 * bytes, writes the result, flushes and closes the stream. close alone never calls doFinal, so
 * finish must end the stream.
 */
package com.veltedor.filetransfer.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public  class CipherOutputStream extends FilterOutputStream {
    private Cipher cipher;
    private byte[] singleByte = new byte[1];
    private OutputStream sink;
    private byte[] pending = null;
    private boolean finished = false;

    public CipherOutputStream(OutputStream out, Cipher cipher) {
        super(out);
        this.sink = out;
        this.cipher = cipher;
    }

    public void write(int c) throws IOException {
        this.singleByte[0] = (byte) c;
        this.pending = this.cipher.update(this.singleByte, 0, 1);
        // update returns null when the input gives no new output yet; then nothing is written.
        if (this.pending != null) {
            this.sink.write(this.pending);
            this.pending = null;
        }

    }

    public void write(byte[] data) throws IOException {
        this.write(data, 0, data.length);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        this.pending = this.cipher.update(data, offset, length);
        if (this.pending != null) {
            this.sink.write(this.pending);
            this.pending = null;
        }

    }

    public void flush() throws IOException {
        if (this.pending != null) {
            this.sink.write(this.pending);
            this.pending = null;
        }

        this.sink.flush();
    }

    public void finish(byte[] finalData) throws Exception {
        // Runs once; later calls return without touching the cipher.
        if (this.finished) {
            return;
        }
        this.finished = true;
        try {
            pending = this.cipher.doFinal(finalData);
        } catch (IllegalBlockSizeException e) {
            this.pending = null;
            // A failed doFinal leaves the stream open, so the caller must close it.
            throw new IOException(e);
        } catch (BadPaddingException e) {
            this.pending = null;
            throw new IOException(e);
        }


        this.flush();
        this.pending = null;
        this.out.close();
    }
}
