package app.util;

import android.os.StrictMode;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.IOUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Utility that reads and caches the name of the current process.
 */
public final class ProcessNames {
    /**
     * Current process name.
     */
    @Nullable
    public static String processName;
    public static int pid;
    /**
     * Reads the current process's name or null if it cannot be read.
     */
    @Nullable
    public static String readProcessName() {
        // The result is cached after the first attempt, including a null result, but a null cache
        // lets the next call try again.
        if (processName == null) {
            if (pid == 0) {
                // A pid of zero means not yet set; a preset positive pid is used as is and a
                // negative one skips the read.
                pid = android.os.Process.myPid();
            }

            String name = null;
            BufferedReader reader = null;
            if (pid > 0) {
                try {
                    String cmdline = "/proc/" + pid + "/cmdline";
                    // disk reads are only allowed while opening the file
                    StrictMode.ThreadPolicy originalPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        reader = new BufferedReader(new FileReader(cmdline));
                    } finally {
                        // The previous policy is restored even if opening the file throws, so only
                        // the open runs with relaxed disk-read checks.
                        StrictMode.setThreadPolicy(originalPolicy);
                    }
                    String line = reader.readLine();
                    Preconditions.checkNotNull(line);
                    // The cmdline file is NUL-separated, so the first line holds the whole command
                    // line; trim drops surrounding whitespace.
                    name = line.trim();
                } catch (IOException e) {
                    // ignore
                } finally {
                    // Runs on every path, including when the reader was never opened and is still
                    // null.
                    IOUtils.closeQuietly(reader);
                }
            }
            processName = name;
        }
        return processName;
    }
}
