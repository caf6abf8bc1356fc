package app.crypto;

import android.util.Base64;

/**
 * Turns the stored cipher text back into bytes (Base64). It holds no key and decrypts nothing.
 */
public class ByteDecoder {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
