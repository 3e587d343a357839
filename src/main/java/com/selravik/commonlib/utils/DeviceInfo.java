/*
 * Reads three hardware figures (core count, top CPU clock and total RAM), each falling back to
 * DEVICEINFO_UNKNOWN. getCPUMaxFreqKHz calls getNumberOfCPUCores to learn how many cpuN folders to
 * probe, and keeps the largest per-core maximum. getTotalMemory asks the ActivityManager instead
 * of sysfs.
 */
package com.selravik.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;

/**
 * Device figures for YearClass; each answers -1 when it can't be read.
 */
public class DeviceInfo {

    public static final int DEVICEINFO_UNKNOWN = -1;

    /**
     * Number of CPU cores (cpu0, cpu1... under /sys/devices/system/cpu), or the cores the VM sees.
     */
    public static int getNumberOfCPUCores() {
        // listFiles gives null when the folder can't be read; the pattern keeps cpu0, cpu1... and
        // drops entries such as cpufreq or cpuidle.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().matches("cpu[0-9]+");
            }
        });
        if (cpus != null && cpus.length > 0) {
            return cpus.length;
        }
        // Reached when sysfs lists no cores; a non-positive count becomes -1.
        int cores = Runtime.getRuntime().availableProcessors();
        return cores > 0 ? cores : DEVICEINFO_UNKNOWN;
    }

    /**
     * Highest maximum clock of the cores in kHz.
     */
    public static int getCPUMaxFreqKHz() {
        int cores = getNumberOfCPUCores();
        int max = DEVICEINFO_UNKNOWN;
        // Math.max keeps cpu0 probed even if the core count came back -1.
        for (int i = 0; i < Math.max(cores, 1); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                continue;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line = reader.readLine();
                if (line != null) {
                    // Text that is not a number throws, and the empty catch skips this core. With
                    // cores reading 1800000 and 2400000, the result is 2400000.
                    int freq = Integer.parseInt(line.trim());
                    if (freq > max) {
                        max = freq;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                StreamUtils.close(reader);
            }
        }
        return max;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return DEVICEINFO_UNKNOWN;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // A zero totalMem is reported as -1 rather than 0.
        return info.totalMem > 0 ? info.totalMem : DEVICEINFO_UNKNOWN;
    }
}
