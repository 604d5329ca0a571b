package com.privemex.utils;

import android.content.Context;
import android.os.Environment;

import com.privemex.base.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * The app's folders on external storage (books, downloads, head pictures, cache) and file helpers.
 */
public class FileUtils {

    /** Folder of the camera and cropped head pictures. */
    public static final String HEADDiR = getRootSaveFile() + File.separator + "head";

    public static boolean getsdState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's external files folder, created if missing. */
    public static String getRootSaveFile() {
        return mkdirs(BaseApp.getBaseApp().getExternalFilesDir(null)).getAbsolutePath();
    }

    /** The app's external cache folder, created if missing. */
    public static String getRootCatchFile() {
        return mkdirs(BaseApp.getBaseApp().getExternalCacheDir()).getAbsolutePath();
    }

    /** The downloaded books' folder, created if missing. */
    public static File getBookSaveFile() {
        return mkdirs(new File(getRootSaveFile(), "book"));
    }

    private static File mkdirs(File dir) {
        dir.mkdirs();
        return dir;
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Size in bytes of a file, or of everything in a folder; 0 when missing. */
    public static long getFileSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** A byte count for display, e.g. 0B, 512B, 1.50KB, 12.30MB, 1.02GB. */
    public static String getFileMString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** The text (UTF-8) of an asset, or null when it cannot be read. */
    public static String getJson(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
