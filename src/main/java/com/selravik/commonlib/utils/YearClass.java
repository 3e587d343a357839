package com.selravik.commonlib.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class YearClass {

	public static volatile Integer cachedYearClass;

	/**
	 * Adds the year to the list if it is a valid reference point; -1 is ignored.
	 */
	public static void addValidYear(ArrayList<Integer> yearList, int year) {
		if (year != -1) {
			yearList.add(year);
		}
	}

	public static int getYearClass(Context context) {
		if (cachedYearClass == null) {
			synchronized (YearClass.class) {
				if (cachedYearClass == null) {
					cachedYearClass = computeYearClass(context);
				}
			}
		}
		return cachedYearClass;
	}

	/**
	 * Estimates the device year class from the total memory, refined by CPU cores and frequency.
	 * When the total memory is unknown, the median of the CPU core, CPU frequency and memory
	 * estimates is used instead.
	 */
	public static int computeYearClass(Context context) {
		long realMemory = DeviceInfo.getTotalMemory(context);
		if (realMemory == -1) {
			ArrayList<Integer> yearList = new ArrayList<>();

			// Add the Cpu reference value to the array if it is valid.
			int cpuCores = DeviceInfo.getNumberOfCPUCores();
			int cpuYearClass;
			if (cpuCores < 1) {
				cpuYearClass = -1;
			} else if (cpuCores == 1) {
				cpuYearClass = 2008;
			} else if (cpuCores <= 3) {
				cpuYearClass = 2011;
			} else {
				cpuYearClass = 2012;
			}
			addValidYear(yearList, cpuYearClass);

			// Add the cpu Frequency reference value to the array if it is valid.
			long freq = DeviceInfo.getCPUMaxFreqKHz();
			int freqYear;
			if (freq == -1) {
				freqYear = -1;
			} else if (freq <= 528000) {
				freqYear = 2008;
			} else if (freq <= 620000) {
				freqYear = 2009;
			} else if (freq <= 1020000) {
				freqYear = 2010;
			} else if (freq <= 1220000) {
				freqYear = 2011;
			} else if (freq <= 1520000) {
				freqYear = 2012;
			} else if (freq <= 2020000) {
				freqYear = 2013;
			} else {
				freqYear = 2014;
			}
			addValidYear(yearList, freqYear);

			// Add the mem class reference value to the array if it is valid.
			long memCpuClass = DeviceInfo.getTotalMemory(context);
			int memCPUYear;
			if (memCpuClass <= 0) {
				memCPUYear = -1;
			} else if (memCpuClass <= 192 * 1048576) {
				memCPUYear = 2008;
			} else if (memCpuClass <= 290 * 1048576) {
				memCPUYear = 2009;
			} else if (memCpuClass <= 512 * 1048576) {
				memCPUYear = 2010;
			} else if (memCpuClass <= 1024 * 1048576) {
				memCPUYear = 2011;
			} else if (memCpuClass <= 1536l * 1048576l) {
				memCPUYear = 2012;
			} else if (memCpuClass <= 2048l * 1048576l) {
				memCPUYear = 2013;
			} else {
				memCPUYear = 2014;
			}
			addValidYear(yearList, memCPUYear);
			if (!yearList.isEmpty()) {
				Collections.sort(yearList);
				if ((yearList.size() & 1) == 1) {
					return yearList.get(yearList.size() / 2);
				} else {
					int baseIndex = yearList.size() / 2 - 1;
					return yearList.get(baseIndex) +
							(yearList.get(baseIndex + 1) - yearList.get(baseIndex)) / 2;
				}
			}

			return -1;
		} else {
			if (realMemory <= 768l * 1048576l) {
				return DeviceInfo.getNumberOfCPUCores() > 1 ? 2010 : 2009;
			} else if (realMemory <= 1024l * 1048576l) {
				return DeviceInfo.getCPUMaxFreqKHz() < 1300000 ? 2011 : 2012;
			} else if (realMemory <= 1536l * 1048576l) {
				return DeviceInfo.getCPUMaxFreqKHz() < 1800000 ? 2012 : 2013;
			} else if (realMemory <= 2048l * 1048576l) {
				return 2013;
			} else if (realMemory <= 3072l * 1048576l) {
				return 2014;
			} else if (realMemory <= 5120l * 1048576l) {
				return 2015;
			} else {
				return 2016; //wow you have an awesome smartphone!
			}
		}


	}
}
