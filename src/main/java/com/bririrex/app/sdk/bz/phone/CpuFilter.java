/*
 * Accepts only files named cpu followed by digits; matches() needs the whole name, so cpufreq or
 * cpuidle are rejected.
 */
package com.bririrex.app.sdk.bz.phone;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * The per-core folders under /sys/devices/system/cpu: cpu0, cpu1...
 */
class CpuFilter implements FileFilter {
    private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        return CPU.matcher(file.getName()).matches();
    }
}
