/*
 * Static file helpers: recursive size and delete of a path, size formatting into value and unit,
 * resolving a Uri to a file-system path, and copying an InputStream into a file. getPathSize() and
 * deleteRecursively() walk directories by calling themselves on each child's absolute path.
 * formatSize() joins the two strings that formatSizeParts() produces with scale 1.
 */
package com.bytedance.bdtracker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件相关工具类
 */

public class FileHelper {


    ///////////////////////////////////////////////////////////////////////////
    // 递归遍历文件夹下所有文件，统计占用内存大小
    ///////////////////////////////////////////////////////////////////////////
    public static long getPathSize(String path) {
        // Missing paths and directories that cannot be read (listFiles() returns null) add 0.
        long size = 0;

        // For example, a directory with files of 100 and 200 bytes plus a subdirectory holding one
        // 50-byte file returns 350. Directory entries themselves add nothing, only file lengths.
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                for (File aChildFile : fileList != null ? fileList : new File[0]) {
                    size += getPathSize(aChildFile.getAbsolutePath());
                }
            } else {
                size += file.length();
            }
        }

        return size;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 递归删除文件夹下所有文件
    ///////////////////////////////////////////////////////////////////////////
    public static boolean deleteRecursively(String path) {
        // For a directory only the contents are removed; the directory itself is kept. The result
        // is that of the last child tried, because the loop stops at the first failure. A missing
        // path or an empty or unreadable directory yields false.
        boolean isSuccess = false;

        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                // 如果包含文件进行递归删除
                for (File aChildFileList : fileList != null ? fileList : new File[0]) {
                    isSuccess = deleteRecursively(aChildFileList.getAbsolutePath());
                    if (!isSuccess) {
                        break;
                    }
                }
            } else {
                isSuccess = file.delete();
            }
        }

        return isSuccess;
    }

    /**
     * 删除单个文件，文件不存在时返回 false
     */
    public static boolean deleteFile(String path) {
        // A directory that still has contents is not removed either; File.delete() then returns
        // false.
        return new File(path).delete();
    }

    /**
     * 对大小进行格式化
     */
    public static String formatSize(long size) {
        // For example, 1536 gives "1.5" and "KB", joined as "1.5KB".
        String[] formatSizes = formatSizeParts(size, 1);
        if (formatSizes != null && formatSizes.length == 2) {
            return formatSizes[0] + formatSizes[1];
        }
        return null;
    }

    /**
     * 格式化大小，返回数值和单位两部分
     */
    public static String[] formatSizeParts(long size, int scale) {
        String[] formatSizes = new String[2];
        // Sizes below 1024 keep the raw byte count. Larger sizes are replaced by size divided by
        // 1024, 1024² or 1024³ as a float, chosen by the thresholds below.
        BigDecimal numSize = new BigDecimal((double) size);

        if (size < 1024L) { //小于1K
            formatSizes[1] = "B";
        } else if (size < 1048576L) { //大于1K, 小于1M
            numSize = new BigDecimal(size / 1024.0F);
            formatSizes[1] = "KB";
        } else if (size < 1073741824L) { //大于1M, 小于1G
            numSize = new BigDecimal(size / 1048576.0F);
            formatSizes[1] = "MB";
        } else { //大于1G
            numSize = new BigDecimal(size / 1073741824.0F);
            formatSizes[1] = "GB";
        }

        // Whole values print without decimals: 2048 gives 2.0, then "2". Others are rounded
        // half-up to scale places: 1536 gives "1.5", and 1,500,000 / 1,048,576 ≈ 1.4305 gives
        // "1.4" MB.
        if (numSize.doubleValue() % 1 == 0) {
            formatSizes[0] = String.valueOf((long) numSize.floatValue());
        } else {
            formatSizes[0] = String.valueOf(numSize.setScale(scale, RoundingMode.HALF_UP).floatValue());
        }

        return formatSizes;
    }

    public static String getPathFromUri(Uri uri, Context context) {
        String result = null;
        if (uri != null) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Content URIs are answered from the MediaStore DATA column of the first row only;
                // file URIs use their path without any query.
                String[] projection = {MediaStore.Images.Media.DATA};
                ContentResolver resolver = context.getContentResolver();

                // The result is null when there is no row or when the scheme is neither content nor
                // file.
                Cursor cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        result = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                result = uri.getPath();
            }
        }

        return result;
    }

    /**
     * Copies the stream into the file in 8 KB chunks, replacing any existing content, and always
     * tries to close the input stream, on failure too. Returns false when reading, writing or
     * closing the output fails; a failure to close the input is only printed.
     */
    public static boolean writeStreamToFile(File targetFile, InputStream inputStream) {
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            byte[] byteArray = new byte[8192];

            int len = 0;
            // read() returns -1 at end of stream. Only the len bytes actually read are written, so
            // a short last chunk is not padded.
            while ((len = inputStream.read(byteArray, 0, 8192)) != -1) {
                outputStream.write(byteArray, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (outputStream != null) {
                try {
                    // Closing the buffered stream flushes its remaining bytes. A failure here
                    // therefore reports false even though the copy loop finished.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;

    }
}
