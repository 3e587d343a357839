/*
 * Sums the byte lengths of everything under a directory tree by recursing into each subdirectory.
 * A null argument or one that is not a directory yields 0.
 */
package com.selravik.commonlib.image.glide;

import java.io.File;

public class DiskCalcUtils {
    /**
     * 递归计算缓存目录大小
     */
    public static long calculateDirSize(File dir) {
        if (dir == null)
            return 0;
        if (!dir.isDirectory())
            return 0;
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // The subdirectory entry's own length is counted as well as its contents.
                dirSize += file.length();
                dirSize += calculateDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }
}
