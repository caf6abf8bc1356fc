/*
 * Static lookup table from uppercase file extensions to numeric media type ids, filled once by the
 * static initializer. register stores extension to TypeInfo and MIME type to id. getTypeInfo
 * resolves a path by the text after its last dot. isAudio, isVideo and isImage classify ids by
 * range: 1–13 audio, 21–30 video and 31–36 image.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.bean;

import android.mtp.MtpConstants;

import java.util.HashMap;
import java.util.Locale;

public class MediaTypes {
    public static class TypeInfo {
        public final int typeId;
        /**
         * The MIME type argument is accepted but not stored; only the id is kept.
         */
        TypeInfo(int id, String type) {
            typeId = id;
        }
    }

    private static HashMap<String, TypeInfo> extensionToType =
            new HashMap<>();

    private static HashMap<String, Integer> mimeToType =
            new HashMap<>();

    static void register(String extension, int typeCode, String mimeType) {
        extensionToType.put(extension, new TypeInfo(typeCode, mimeType));
        // A later registration overwrites an earlier one for the same key. "video/mp4" is
        // registered for MP4 (21) and then M4V (22), so this map ends with 22.
        mimeToType.put(mimeType, typeCode);
    }

    static void registerWithCode(String extension, int typeCode, String mimeType, int formatCode) {
        // The format code is accepted but not recorded anywhere.
        register(extension, typeCode, mimeType);
    }

    public static TypeInfo getTypeInfo(String path) {
        // "a.tar.jpg" yields "JPG" and id 31, and a path with no dot yields null. The last dot may
        // lie in a folder name: "/a.b/file" yields "B/FILE", which is not in the table, so the
        // result is null.
        int index = path.lastIndexOf(".");
        if (index < 0) return null;
        // Locale.ROOT keeps upper-casing independent of the device language, which would otherwise
        // change letters such as "i" in a Turkish locale.
        String extension = path.substring(index + 1).toUpperCase(Locale.ROOT);
        return extensionToType.get(extension);
    }

    public static boolean isAudio(int typeId) {
        // The two ranges together cover ids 1 to 13.
        return  (typeId >= 1 && typeId <= 10)
                || (typeId >= 11 && typeId <= 13);
    }

    public static boolean isVideo(int typeId) {
        return typeId >= 21 && typeId <= 30;
    }

    public static boolean isImage(int typeId) {
        return typeId >= 31 && typeId <= 36;
    }

    static {
        // Registration order matters where keys repeat, since the last put for an extension or
        // MIME type is the one kept.
        registerWithCode("MP3", 1, "audio/mpeg", MtpConstants.FORMAT_MP3);
        registerWithCode("M4A", 2, "audio/mp4", MtpConstants.FORMAT_MPEG);
        registerWithCode("WAV", 3, "audio/x-wav", MtpConstants.FORMAT_WAV);
        register("AMR", 4, "audio/amr");
        register("AWB", 5, "audio/amr-wb");
        // OGG and OGA share id 7 and the same MIME type.
        registerWithCode("OGG", 7, "application/ogg", MtpConstants.FORMAT_OGG);
        registerWithCode("OGA", 7, "application/ogg", MtpConstants.FORMAT_OGG);
        registerWithCode("AAC", 8, "audio/aac", MtpConstants.FORMAT_AAC);
        // AAC is registered twice. The extension entry is replaced, still with id 8, and both MIME
        // types map to 8.
        registerWithCode("AAC", 8, "audio/aac-adts", MtpConstants.FORMAT_AAC);
        register("MKA", 9, "audio/x-matroska");

        registerWithCode("MPEG", 21, "video/mpeg", MtpConstants.FORMAT_MPEG);
        registerWithCode("MPG", 21, "video/mpeg", MtpConstants.FORMAT_MPEG);
        registerWithCode("MP4", 21, "video/mp4", MtpConstants.FORMAT_MPEG);
        registerWithCode("M4V", 22, "video/mp4", MtpConstants.FORMAT_MPEG);
        registerWithCode("3GP", 23, "video/3gpp", MtpConstants.FORMAT_3GP_CONTAINER);
        registerWithCode("3GPP", 23, "video/3gpp", MtpConstants.FORMAT_3GP_CONTAINER);
        registerWithCode("3G2", 24, "video/3gpp2", MtpConstants.FORMAT_3GP_CONTAINER);
        registerWithCode("3GPP2", 24, "video/3gpp2", MtpConstants.FORMAT_3GP_CONTAINER);
        register("MKV", 27, "video/x-matroska");
        register("WEBM", 30, "video/webm");
        register("TS", 28, "video/mp2ts");
        register("AVI", 29, "video/avi");

        registerWithCode("JPG", 31, "image/jpeg",
                MtpConstants.FORMAT_EXIF_JPEG);
        registerWithCode("JPEG", 31, "image/jpeg",
                MtpConstants.FORMAT_EXIF_JPEG);
        registerWithCode("GIF", 32, "image/gif",
                MtpConstants.FORMAT_GIF);
        registerWithCode("PNG", 33, "image/png",
                MtpConstants.FORMAT_PNG);
        registerWithCode("BMP", 34, "image/x-ms-bmp",
                MtpConstants.FORMAT_BMP);

        register("WBMP", 35, "image/vnd.wap.wbmp");
        register("WEBP", 36, "image/webp");
    }
}
