package com.brivetia.shareling.util.codec;

import android.util.Base64;

/**
 * Base64 解码 (与 EncryptionUtil.encode 相对)
 */
public class CodecUtil {

    public static byte[] decode(String text) {
        // DEFAULT accepts line breaks. Malformed input throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
