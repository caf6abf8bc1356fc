/*
 * Turns an encoded string back into text. decrypt gets a key string from CipherUtils, hashes it
 * with md5Hex (which formats the digest through bytesToHex), and repeats the resulting hex
 * characters to match the data length. Each output byte is the data byte minus the key byte,
 * modulo 256.
 */
package app.crypto;

import com.cipher.CipherUtils;

import java.security.MessageDigest;

public class CipherHelper {
    /**
     * 字节转换成Hex
     *
     * @param data
     * @return String
     */
    public static String bytesToHex(byte[] data) {
        StringBuffer buffer = null;
        // Each input byte becomes exactly two hex characters, so the buffer is sized to twice the
        // byte count.
        buffer = new StringBuffer(data.length * 2);
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                int value = data[i];
                // Maps the signed byte into 0 to 255; for example, byte -1 becomes 255 and prints
                // as "ff".
                if (value < 0) {
                    value = value + 256;
                }
                String hex = Integer.toHexString(value);
                // Pads values below 16 to two digits; for example, byte 10 gives "a", which is
                // stored as "0a".
                if (hex.length() % 2 == 1) {
                    hex = "0" + hex;
                }
                buffer.append(hex);
            }
        }
        return buffer.toString();
    }

    /**
     * 解密
     *
     * @param dataStr 密文
     * @return String 明文
     */
    public static String decrypt(String dataStr) {
        try {

            String key = md5Hex(CipherUtils.getCipherKeyFromJNI().getBytes());
            byte[] data = ByteDecoder.decode(dataStr);
            int datalen = data.length;
            int keylen = key.length();
            byte[] keys = key.getBytes();
            byte[] newkey = new byte[datalen];
            byte[] newdata = new byte[datalen];
            int j = 0;
            // Repeats the key bytes cyclically up to the data length; for example, 40 data bytes
            // use key positions 0 to 31 and then 0 to 7.
            for (int i = 0; i < datalen; i++) {
                if (j == keylen) {
                    j = 0;
                }
                newkey[i] = keys[j];
                j++;
            }
            for (int i = 0; i < datalen; i++) {
                Integer da = (int) data[i];
                Integer ke = (int) newkey[i];
                // Does subtraction modulo 256: data 65 and key 97 give 65 + 256 - 97 = 224, which
                // the byte cast stores as -32.
                if (da < ke) {
                    newdata[i] = (byte) Integer
                            .parseInt(((((da + 256) - (ke))) + ""));
                } else {
                    newdata[i] = (byte) Integer.parseInt(((da - (ke)) + ""));
                }
            }
            // The bytes are read with the platform default charset.
            return new String(newdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including a failed decode, ends here with an empty string.
        return "";
    }

    /**
     * md5 16 字节摘要，转成 Hex
     *
     * @param b
     * @return String
     */
    public static String md5Hex(byte[] b) {
        MessageDigest md;
        String result = null;
        try {
            // The digest is 16 bytes, so the result is 32 hex characters. It stays null if MD5
            // cannot be obtained.
            md = MessageDigest.getInstance("MD5");
            md.update(b);
            result = bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
