package com.bytedance.bdtracker;

import java.io.File;

/**
 * 路径工具
 */
public class PathHelper {

    /**
     * The directory path ending in one separator, so a file name can be appended to it.
     */
    public static String normalizeDirPath(String dirPath) {
        // e.g. "/data/x" becomes "/data/x/"; a path already ending in the separator is unchanged.
        return dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    }
}
