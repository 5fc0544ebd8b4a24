package com.veltedor.filetransfer.util;

import android.util.Base64;

import com.veltedor.filetransfer.download.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class FileDecryptor {

    private static BouncyCastleProvider provider = new BouncyCastleProvider();
    private static int chunkSize = 524288;

    /**
     * Reads ciphertext from inFilePath and writes plaintext to outFilePath. finalB64 is decrypted
     * last, after the file's bytes.
     */
    static public void decrypt(File inFilePath, File outFilePath, String finalB64, String ivB64, String keyB64) throws Exception {
        byte[] finalBytes = Base64.decode(finalB64, Base64.NO_WRAP);
        byte[] keyBytes = Base64.decode(keyB64, Base64.NO_WRAP);
        byte[] ivBytes = Base64.decode(ivB64, Base64.NO_WRAP);



        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", provider);
        SecretKey key = new SecretKeySpec(keyBytes, "AES");
        // The 128-bit GCM tag is checked in doFinal, so a tag mismatch throws from finish as an
        // IOException.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, ivBytes));


        FileInputStream fis = new FileInputStream(inFilePath);
        // The buffer is the file size capped at 1048576 bytes (1 MiB); a 300-byte file gets a
        // 300-byte buffer. An empty file gets one byte, as a read into no room returns 0 forever.
        int len = inFilePath.length() < 1048576 ? (int) inFilePath.length() : 1048576;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFilePath);
            byte[] bytesIn = new byte[Math.max(len, 1)];
            CipherOutputStream cipherOutputStream = new CipherOutputStream(fos, cipher);
            int read;
            while ((read = fis.read(bytesIn)) != -1) {
                cipherOutputStream.write(bytesIn, 0, read);
            }

            // finish also closes fos; a failure before it is closed below.
            cipherOutputStream.finish(finalBytes);
        } finally {
            IoUtils.closeQuietly(fis, fos);
        }
    }

}
