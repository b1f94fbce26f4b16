/*
 * Static helpers over java.io files, app assets, raw resources and the Android MediaStore. The
 * writers create the parent folder first and send the bytes through the shared 8 KB copy loop.
 * copyFile and copyResourceToPath write to a path through copyStream, while saveToMediaStore
 * writes to a content URI it inserts. Most failures are printed and turned into false, an empty
 * string or nothing, and saveToMediaStore instead throws IOException.
 */
package com.ixvavik.aiczmj.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File reading and writing.
 */
public class FileUtil {

    /**
     * Only a regular file counts, so a folder at path gives false.
     */
    public static boolean isExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isExistFolder(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * Deletes only when path is a regular file; a folder or a missing path gives false and is left
     * alone.
     */
    public static boolean delFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * The null check is needed because new File(null) throws a NullPointerException.
     */
    public static boolean deleteFileFromPath(String path) {
        return path != null && delFile(path);
    }

    /**
     * A missing path or a folder gives 0 rather than an error.
     */
    public static long getFileSize(Context context, String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The files in a folder, hidden ones included; empty when the folder is missing.
     */
    public static List<File> readfile(String dirPath) throws IOException {
        List<File> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and the check below
        // turns that into an empty list; subfolders are skipped, and the order is whatever
        // listFiles gives.
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * Writes content to path, creating its folder; append adds to the end.
     */
    public static void saveFile(String path, String content, boolean append) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // With append false any old content is replaced; with true the text goes after it.
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(content);
        } catch (IOException e) {
            // A failed write is only printed, so callers get no sign of it.
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the source cannot be opened or the copy fails; copyStream creates the
     * destination folder.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            copyStream(in, new File(destPath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * resId must name a raw resource; failures are printed and otherwise ignored.
     */
    public static void copyResourceToPath(Context context, int resId, String destPath) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            copyStream(in, new File(destPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a text file from assets; empty when it cannot be read.
     */
    public static String readJson(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            // The buffer is sized from available(), and the loop keeps reading because one read
            // may return fewer bytes than asked.
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so an early end of stream leaves no
            // trailing zero bytes in the text.
            return new String(buffer, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "a/b.mp4" gives "mp4"; a name without a dot gives "".
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Comparing with the last slash keeps a dot in a folder name from counting: "a.b/c" gives
        // slash 3 and dot 1, so the result is "".
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        return dot > slash ? fileName.substring(dot + 1) : "";
    }

    /**
     * Like getExtensionName, without the query or fragment of the URL.
     */
    public static String getExtensionNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        // The query is cut before the fragment, so "x.mp4?a=1#f" becomes "x.mp4" and gives "mp4".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return getExtensionName(path);
    }

    /**
     * Copies a picture or video into the shared gallery. Throws when it cannot be saved.
     */
    public static Uri saveToMediaStore(File file, Context context) throws IOException {
        // Lowercasing makes "JPG" and "jpg" look up the same MIME type.
        String ext = getExtensionName(file.getName()).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // A known MIME type decides by its "video/" prefix; with none, only "mp4" counts as video
        // and any other extension is filed as image/jpeg.
        boolean video = mime != null ? mime.startsWith("video/") : "mp4".equals(ext);
        if (mime == null) {
            mime = video ? "video/mp4" : "image/jpeg";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        String folder = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        // From Android 10 (Q) MediaStore places the file by RELATIVE_PATH; older versions need the
        // absolute DATA path inside the public folder, which is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(folder);
            dir.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(dir, file.getName()).getAbsolutePath());
        }
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // insert returns null when no row could be created, which is turned into an IOException.
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            throw new IOException("MediaStore insert failed: " + file);
        }
        // If opening or copying fails, the new row is deleted so the gallery keeps no empty entry,
        // and the error is rethrown.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("MediaStore open failed: " + uri);
            }
            copy(in, out);
        } catch (IOException | RuntimeException e) {
            resolver.delete(uri, null, null);
            throw e;
        }
        return uri;
    }

    /**
     * Creates the parent folder when dest has one, then overwrites any existing dest.
     */
    private static void copyStream(InputStream in, File dest) throws IOException {
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    /**
     * Copies until end of stream, since for a non-empty buffer read returns at least one byte or
     * -1; both streams stay open for the caller to close.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
