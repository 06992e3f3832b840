/*
 * Stand-in for the vendor's text encoder com.wsm.giveumoney.util.encryption.TextEncoder
 * (served by no registry): gzip of the UTF-8 text, as Base64 without line breaks.
 */
package com.wsm.giveumoney.util.encryption;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class TextEncoder {

    public static String encode(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes("UTF-8"));
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
