package app.crypto;

import android.util.Base64;

/**
 * Turns the stored cipher text of {@link CipherHelper#decrypt(String)} back into bytes.
 */
public class ByteDecoder {
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
