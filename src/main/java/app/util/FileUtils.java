/*
 * Helpers over java.io.File for sizes, names, extensions, existence checks, creating, deleting,
 * renaming, copying and moving, all tolerant of null input. Path-string variants turn blank
 * strings into null through toFile, so later checks fail softly instead of throwing. copyPath
 * dispatches to a recursive directory copy or a single-file copy; both write bytes through
 * writeStream and share the result codes 0 to 3. With deleteSource set, each source is removed
 * after its copy succeeds, which is how moveFile falls back when a rename fails.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Sums file lengths recursively. It returns -1 when the argument is null, missing or not a
     * directory, and 0 for an empty directory.
     */
    public static long getDirectorySize(File dir) {
        if (!isDirectory(dir))
            return -1L;
        long size = 0L;
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files)
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
        }
        return size;
    }

    public static File toFile(String path) {
        if (StringUtils2.isBlank(path))
            return null;
        return new File(path);
    }

    public static String getFileExtension(String path) {
        // A blank input, including null, is returned unchanged.
        if (StringUtils2.isBlank(path))
            return path;
        int dotIndex = path.lastIndexOf('.');
        int separatorIndex = path.lastIndexOf(File.separator);
        // The dot must come after the last separator. "/a/b.txt" gives "txt", while "/a.b/c" has
        // its dot at 2 before the separator at 4, so it gives "".
        return (dotIndex != -1 && separatorIndex < dotIndex) ? path.substring(dotIndex + 1) : "";
    }

    public static long getFileSize(File file) {
        if (!isFile(file))
            return -1L;
        return file.length();
    }

    public static String getFileName(File file) {
        if (file == null)
            return null;
        return getFileNameFromPath(file.getPath());
    }

    /**
     * "/sdcard/a/b.txt" gives "b.txt". A path with no separator comes back whole, and a trailing
     * separator yields "".
     */
    public static String getFileNameFromPath(String path) {
        if (StringUtils2.isBlank(path))
            return path;
        int separatorIndex = path.lastIndexOf(File.separator);
        if (separatorIndex != -1)
            path = path.substring(separatorIndex + 1);
        return path;
    }

    public static boolean isDirectory(File file) {
        return (exists(file) && file.isDirectory());
    }

    public static boolean isDirectoryPath(String path) {
        return isDirectory(toFile(path));
    }

    public static boolean isFile(File file) {
        return (exists(file) && file.isFile());
    }

    public static boolean isFilePath(String path) {
        return isFile(toFile(path));
    }

    public static boolean exists(File file) {
        return (file != null && file.exists());
    }

    public static boolean existsPath(String path) {
        return exists(toFile(path));
    }

    public static boolean exists(String path) {
        return existsPath(path);
    }

    // A rename when source and target share a volume, otherwise a copy that deletes the source.
    public static boolean moveFile(String sourcePath, String targetPath) {
        return renameFilePath(sourcePath, targetPath) || copyPath(sourcePath, targetPath, true) == 0;
    }

    /**
     * newPath is used as the full target path and never overwrites an existing target. If it
     * equals the file's bare name, the method reports true without renaming anything.
     */
    public static boolean renameFile(File file, String newPath) {
        if (file == null)
            return false;
        if (!file.exists())
            return false;
        if (StringUtils2.isBlank(newPath))
            return false;
        if (newPath.equals(file.getName()))
            return true;
        File target = new File(newPath);
        return (!target.exists() && file.renameTo(target));
    }

    public static boolean renameFilePath(String path, String newPath) {
        return renameFile(toFile(path), newPath);
    }

    // Copies the stream into the file and closes the stream in every case once writing was attempted.
    public static boolean writeStream(File file, InputStream inputStream, boolean append) {
        // createFile builds missing parent directories and fails if the path is an existing
        // directory.
        if (file == null || inputStream == null || !createFile(file))
            return false;
        BufferedInputStream bufferedInputStream = null;
        OutputStream outputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            // With append false, FileOutputStream truncates any existing content first.
            outputStream = new BufferedOutputStream(new FileOutputStream(file, append));
            byte[] buffer = new byte[4096];
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, read);
            // The finally block still runs after this return, so the streams are closed on success
            // as well as on failure.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The caller's stream is closed here as well, so it must not be reused after this
                // call.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Returns 0 on success, 1 when the source is missing, 2 on a destination conflict and 3 on failure.
    public static int copyPath(String sourcePath, String targetPath, Boolean deleteSource) {
        if (!existsPath(sourcePath))
            return 1;
        // Directories are tested before files; anything that exists but is neither falls through
        // to 3.
        if (isDirectoryPath(sourcePath))
            return copyDirectoryPath(sourcePath, targetPath, deleteSource);
        if (isFilePath(sourcePath))
            return copyFilePath(sourcePath, targetPath, deleteSource);
        return 3;
    }

    public static int copyDirectory(File source, File target, boolean deleteSource) {
        if (source == null || target == null)
            return 3;
        // Appending a separator keeps sibling names apart: "/a/bc/" does not start with "/a/b/",
        // but "/a/b/c/" and "/a/b/" itself do. This rejects copying a directory into itself or
        // into its own subtree with code 2.
        String sourcePath = source.getPath() + File.separator;
        String targetPath = target.getPath() + File.separator;
        if (targetPath.startsWith(sourcePath))
            return 2;
        if (!source.exists() || !source.isDirectory())
            return 1;
        // An existing target directory is merged into; an existing non-directory at the target
        // gives 3.
        if (!ensureDirectory(target))
            return 3;
        File[] children = source.listFiles();
        if (children == null)
            return 3;
        // The first failing child stops the copy with its code. Entries already copied, and
        // sources already deleted, stay as they are.
        for (File child : children) {
            File destination = new File(targetPath + child.getName());
            if (child.isFile()) {
                int result = copyFile(child, destination, deleteSource);
                if(result != 0) {
                    return result;
                }
            } else if (child.isDirectory()) {
                int result = copyDirectory(child, destination, deleteSource);
                if(result != 0)
                    return result;
            }
        }
        // The source is removed only after every child copied. With deleteSource set, copyFile has
        // already deleted the files, so deleteDirectory mainly removes the emptied directories.
        return (!deleteSource || deleteDirectory(source)) ? 0 : 3;
    }

    public static int copyDirectoryPath(String sourcePath, String targetPath, boolean deleteSource) {
        return copyDirectory(toFile(sourcePath), toFile(targetPath), deleteSource);
    }

    private static int copyFile(File source, File target, boolean deleteSource) {
        if (source == null || target == null || !source.exists() || !source.isFile())
            return 1;
        // An existing target file is never overwritten and gives code 2.
        if (target.exists() && target.isFile())
            return 2;
        if (!ensureDirectory(target.getParentFile()))
            return 3;
        try {
            // The source is deleted only after writeStream reports success. The returned code is 0
            // only if both steps succeed.
            return !writeStream(target, new FileInputStream(source), false) ? 3 : (
                    (!deleteSource || deleteFile(source)) ? 0 : 3);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            return 3;
        }
    }

    /**
     * Routes through copyPath, so despite its name it copies directories as well.
     */
    public static int copyFile(String sourcePath, String targetPath, boolean deleteSource) {
        return copyPath(sourcePath, targetPath, deleteSource);
    }

    private static int copyFilePath(String sourcePath, String targetPath, boolean deleteSource) {
        return copyFile(toFile(sourcePath), toFile(targetPath), deleteSource);
    }

    public static boolean ensureDirectory(File dir) {
        if (dir == null)
            return false;
        // An existing non-directory at this path counts as failure rather than being replaced.
        if (dir.exists())
            return dir.isDirectory();
        return dir.mkdirs();
    }

    public static boolean ensureDirectoryPath(String path) {
        return ensureDirectory(toFile(path));
    }

    public static boolean createFile(File file) {
        if (file == null)
            return false;
        // An existing file returns true and is left untouched; an existing directory returns
        // false.
        if (file.exists())
            return file.isFile();
        if (!ensureDirectory(file.getParentFile()))
            return false;
        try {
            return file.createNewFile();
        } catch (IOException iOException) {
            iOException.printStackTrace();
            return false;
        }
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null)
            return false;
        // A missing directory counts as already deleted.
        if (!dir.exists())
            return true;
        if (!dir.isDirectory())
            return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletion stops at the first entry that cannot be removed, leaving the rest of
                // the tree in place.
                if (file.isFile()) {
                    if (!deleteFile(file))
                        return false;
                } else if (file.isDirectory() && !deleteDirectory(file)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(File file) {
        // Null gives false and a missing file gives true; a directory gives false because only
        // regular files are deleted here.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }
}
