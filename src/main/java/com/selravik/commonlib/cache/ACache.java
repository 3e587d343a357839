/*
 * File-backed string cache with LRU eviction. Each key maps to a file in the cache directory named
 * by the key's hashCode. ACacheManager keeps the running file count, total size and per-file
 * access times, which put, get and delete update. put writes the value and then calls reserve,
 * which evicts least recently used files until the count and size limits admit the new one. Values
 * stored with a version get a timestamp header that get checks and strips, and get deletes the
 * entry once its lifetime has passed.
 */
package com.selravik.commonlib.cache;

import com.selravik.commonlib.BaseApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Cache
 */
public class ACache {
    public static Map<String, ACache> instances = new HashMap<>();

    public static String processSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public ACacheManager manager;

    /**
     * Creates the directory if needed; if that fails the constructor throws, so a cache never runs
     * over a missing directory.
     */
    public ACache(File cacheDir, long max_size, int max_count) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        manager = new ACacheManager(cacheDir, max_size, max_count);
    }

    /**
     * 保存数据，在保存时不限设置过期时间、version
     */
    public void put(String key, String value) {
        File file = manager.fileFor(key);
        // An overwritten file's old size, count and access entry are removed first, because
        // reserve adds them back for the new content. This also keeps eviction from choosing the
        // file being written.
        if (file.exists()) {
            manager.accessTimes.remove(file);
            manager.fileCount.addAndGet(-1);
            manager.totalSize.addAndGet(-file.length());
        }
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the counters are updated even when the write failed; reserve
            // counts whatever length the file then has.
            ACacheManager.reserve(manager, file);
        }
    }

    /**
     * 保存String数据，头部记录保存时间和有效时长（秒）
     */
    public void put(String key, String value, int version) {
        // The header is a 13-digit millisecond timestamp, '-', the version and one space before
        // the value; isExpired reads the version as a lifetime in seconds. Example: version 60
        // stored at time T expires once the clock passes T + 60000 ms.
        StringBuilder stringBuilder = new StringBuilder();
        String timestamp = System.currentTimeMillis() + "";
        // 补齐为13位时间戳
        while (timestamp.length() < 13) {
            timestamp = "0" + timestamp;
        }
        stringBuilder.append(timestamp + "-" + version + " ");
        stringBuilder.append(value);
        put(key, stringBuilder.toString());
    }

    /**
     * 获取数据，过期则删除并返回null
     */
    public String get(String key) {
        // touchFile refreshes the access time before reading, so reading an entry protects it from
        // LRU eviction.
        File file = manager.touchFile(key);
        if (!file.exists()) {
            return null;
        }
        BufferedReader in = null;
        String readString = "";
        try {
            in = new BufferedReader(new FileReader(file));
            char[] buffer = new char[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                readString += new String(buffer, 0, read);
            }
            //检查是否已经过期
            if (!Utils.isExpired(readString)) {
                // Only values with a header are trimmed at the first space; values from the plain
                // put are returned as stored and never expire.
                if (Utils.isTimestampFormat(readString.getBytes())) {
                    //清理头部type
                    readString = readString.substring(
                            readString.indexOf(' ') + 1, readString.length());
                }
                return readString;
            } else {
                delete(key);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean delete(String key) {
        File file = manager.fileFor(key);
        // The size is read before deleting because a removed file reports length 0; the counters
        // change only if the delete succeeded.
        long size = file.length();
        boolean deleted = file.delete();
        if (deleted) {
            manager.accessTimes.remove(file);
            manager.fileCount.addAndGet(-1);
            manager.totalSize.addAndGet(-size);
        }
        return deleted;
    }

    public static class Utils {

        /**
         * 判断缓存的String数据是否到了最大有效时长
         */
        public static boolean isExpired(String str) {
            // Splits the header into a timestamp (first 13 bytes) and a lifetime (byte 14 up to
            // the first space); data without a header counts as unexpired. Example:
            // 0000000001000-60 x expires once the clock passes 1000 + 60 × 1000 = 61000 ms.
            String timestamp;
            String type;
            byte[] data = str.getBytes();
            String[] array = null;
            if (isTimestampFormat(data))
                array = new String[]{new String(subBytes(data, 0, 13)),
                        new String(subBytes(data, 14, indexOf(data, ' ')))};
            if (array != null && array.length == 2) {
                timestamp = array[0];
                while (timestamp.startsWith("0"))
                    timestamp = timestamp.substring(1, timestamp.length());
                long mTimestamp = Long.valueOf(timestamp);
                type = array[1];
                long mTpye = Long.valueOf(type);
                return System.currentTimeMillis() > mTimestamp + mTpye * 1000;
            }
            return false;
        }

        /**
         * 判断缓存的String数据是否格式正确：13位时间戳、'-'、有效时长、一个空格，之后为数据
         */
        public static boolean isTimestampFormat(byte[] data) {
            // Requires more than 15 bytes, '-' at index 13 and the first space after index 14, so
            // there is at least one lifetime digit: 1234567890123-5 x passes, 1234567890123- x
            // does not.
            return data != null && data.length > 15 && data[13] == '-' && indexOf(data, ' ') > 14;
        }

        public static int indexOf(byte[] data, char c) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The third argument is an exclusive end index, not a length. If src is shorter, the tail
         * of the result stays zero-filled; an end before begin throws IllegalArgumentException.
         */
        public static byte[] subBytes(byte[] src, int begin, int count) {
            if (count - begin < 0) {
                throw new IllegalArgumentException(begin + " > " + count);
            }
            byte[] bs = new byte[count - begin];
            System.arraycopy(src, begin, bs, 0, Math.min(src.length - begin, bs.length));
            return bs;
        }
    }

    public static class ACacheManager {

        public final AtomicLong totalSize;

        public final AtomicInteger fileCount;

        public final long maxSize;

        public final int maxCount;

        /**
         * Maps each file to its last access time in ms; eviction picks the smallest value.
         */
        public final Map<File, Long> accessTimes =
                Collections.synchronizedMap(new HashMap<File, Long>());

        public File dir;

        ACacheManager(File dir, long maxSize, int maxCount) {
            this.dir = dir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // Existing files are counted on the shared executor, so the counters read zero until
            // the scan ends. The scan then sets them to its totals and seeds access times from
            // each file's last-modified time.
            BaseApplication.instance.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    File[] fileList = dir.listFiles();
                    if (fileList != null) {
                        int calculatedSize = 0;
                        int calculatedCount = 0;
                        for (File f : fileList) {
                            long size = sizeOf(f);
                            calculatedSize += size;
                            calculatedCount += 1;
                            accessTimes.put(f, f.lastModified());
                        }
                        totalSize.set(calculatedSize);
                        fileCount.set(calculatedCount);
                    }
                }
            });
        }

        public long sizeOf(File value) {
            return value.length();
        }

        /**
         * Admits one new file. It first evicts the oldest files until one more fits under
         * maxCount, then counts the new file, then evicts until its length fits under maxSize or
         * nothing is left, and finally stamps its access time. Example: maxCount 3 with 3 tracked
         * files evicts one, leaving 2, then counts the new one as 3.
         */
        public static void reserve(ACacheManager manager, File file) {
            while (manager.fileCount.get() + 1 > manager.maxCount) {
                long size = manager.evictOldest();
                manager.totalSize.addAndGet(-size);
                manager.fileCount.addAndGet(-1);
            }
            manager.fileCount.addAndGet(1);
            long valueSize = file.length();
            long currentSize = manager.totalSize.get();
            while (currentSize + valueSize > manager.maxSize && !manager.accessTimes.isEmpty()) {
                currentSize = manager.totalSize.addAndGet(-manager.evictOldest());
            }
            manager.totalSize.addAndGet(valueSize);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            manager.accessTimes.put(file, currentTime);
        }

        public File fileFor(String key) {
            // Keys with equal hashCode share one file, so storing one overwrites the other.
            return new File(dir, String.valueOf(key.hashCode()));
        }

        /**
         * 更新访问时间并返回对应文件
         */
        public File touchFile(String key) {
            // A missing file is returned untouched, and access times stay unchanged.
            File file = fileFor(key);
            if (!file.exists()) {
                return file;
            }
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            accessTimes.put(file, currentTime);
            return file;
        }

        /**
         * A linear scan for the smallest access time. It returns the chosen file's length measured
         * before deleting, or 0 when nothing is tracked. The entry leaves the map only once the
         * file is gone, so a file that cannot be deleted can be chosen again.
         */
        public long evictOldest() {
            if (accessTimes.isEmpty()) {
                return 0L;
            }
            Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();

            File leastRecentlyUsed = null;
            Long oldestTimestamp = null;

            //accessTimes 可能被其他线程修改，遍历时需同步
            synchronized (accessTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (leastRecentlyUsed == null) {
                        leastRecentlyUsed = entry.getKey();
                        oldestTimestamp = entry.getValue();
                    } else {
                        Long timestamp = entry.getValue();
                        if (timestamp < oldestTimestamp) {
                            leastRecentlyUsed = entry.getKey();
                            oldestTimestamp = timestamp;
                        }
                    }
                }
            }

            long fileSize = sizeOf(leastRecentlyUsed);
            if (leastRecentlyUsed.delete() || !leastRecentlyUsed.exists()) {
                accessTimes.remove(leastRecentlyUsed);
            }
            return fileSize;
        }
    }
}
