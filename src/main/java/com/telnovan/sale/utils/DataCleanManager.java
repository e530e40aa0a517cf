/*
 * Measures and empties the app's internal and external cache directories. Both operations walk the
 * tree recursively: getFolderSize sums file lengths, and deleteContents removes entries depth
 * first. The total size is turned into a short readable string.
 */
package com.telnovan.sale.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * @ClassName DataCleanManager
 * @Description 缓存大小计算与清除（内部缓存和外部缓存目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        return getFormatSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // When the external cache directory is unavailable it comes back as null and counts as
        // zero.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /*删除目录下的全部内容，目录本身保留*/
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are removed first, so each directory is empty when it is deleted; for a
            // plain file listFiles is null and the call returns at once.
            deleteContents(f);
            f.delete();
        }
    }

    /*格式化大小，如 0K、512KB、1.2MB*/
    private static String getFormatSize(long size) {
        double value = size / 1024.0;
        if (value < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // The value is divided by 1024 until it is below 1024 or the unit is TB. For example,
        // 1,572,864 bytes is 1536 KB, then 1.5 MB, printed as "1.5MB". Exactly 2048 bytes prints
        // "2KB" once trailing zeros are stripped.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[i];
    }
}
