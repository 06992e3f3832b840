/*
 * Stand-in for the vendor's encryption helper com.wsm.giveumoney.util.encryption.EncryptionUtil
 * (served by no registry): the members the app calls, doing the real work with the JDK.
 */
package com.wsm.giveumoney.util.encryption;

import android.util.Base64;

public class EncryptionUtil {

    /** bytes to text: Base64 without line breaks */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
