/*
 * Classifies a file from the extension of its name alone and never reads its contents. The media
 * tests turn the extension into a MIME type through Android's MimeTypeMap and check its prefix.
 * isDocument instead matches the extension against a fixed list.
 */
package com.common.utils.junk.file;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File kinds and MIME types judged by the file name's extension.
 */
public class FileTypeChecker {
    private static final List<String> DOCUMENT_EXTENSIONS = Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "csv", "odt", "ods", "odp");

    /**
     * Takes the text after the last dot and lowercases it with Locale.ROOT so the result does not
     * depend on the device's locale: "Photo.JPG" gives "jpg", "a.tar.gz" gives "gz", and a name
     * with no dot gives "".
     */
    private static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    // "*/*" when the extension names no known type.
    public static String getMimeType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file));
        return type == null ? "*/*" : type;
    }

    public static boolean isImage(File file) {
        return getMimeType(file).startsWith("image/");
    }

    public static boolean isVideo(File file) {
        return getMimeType(file).startsWith("video/");
    }

    public static boolean isAudio(File file) {
        return getMimeType(file).startsWith("audio/");
    }

    public static boolean isDocument(File file) {
        return DOCUMENT_EXTENSIONS.contains(getExtension(file));
    }
}
