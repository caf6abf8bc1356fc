// Stand-in for the native key library com.cipher.CipherUtils (a JNI .so, not to be had). It holds
// no key: asking for one is refused with an Exception, which CipherHelper.decrypt catches.
package com.cipher;

public class CipherUtils {
    public static String getCipherKeyFromJNI() {
        throw new IllegalStateException("no cipher key: the native key library is not available");
    }
}
