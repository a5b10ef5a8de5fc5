/*
 * getTotalCacheSize and clearAllCache visit the same two folders under the same MEDIA_MOUNTED
 * check, so the reported size matches what clearing touches. Sizing sums file lengths by
 * recursion, and clearing recursively empties each folder but leaves the folder itself.
 */
package com.callano.mall.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // Null or non-directory input is ignored, so the top cache folder is emptied but never
        // deleted.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete() fails on a non-empty directory. A
            // file that cannot be removed stays, and the loop goes on.
            deleteContents(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * For example, 512 bytes gives kilo 0.5 and "0K", 1536 gives "1.50KB", and 3145728 gives
     * "3.00MB". The decimal separator follows the default locale.
     */
    private static String getFormatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        double kilo = size / 1024.0;
        if (kilo < 1) {
            return "0K";
        }
        double mega = kilo / 1024;
        if (mega < 1) {
            return df.format(kilo) + "KB";
        }
        double giga = mega / 1024;
        if (giga < 1) {
            return df.format(mega) + "MB";
        }
        return df.format(giga) + "GB";
    }
}
