package com.teltatra.sdk.allin.base.allinbase.log.tracer.filetracer;

import java.io.File;

/**
 * Settings of a FileTracer: where the files go, how big a file (block) may grow, how many files
 * and bytes are kept and for how long, and when the write buffer is flushed.
 */
public class FileTracerConfig {

    private final File rootFolder;
    private final int maxBlockCount;
    private final int blockSize;
    private final int flushBuffSize;
    private final String threadName;
    private final int flushTimeThreshold;
    private final int threadPriority;
    private final String fileSuffix;
    private final long keepPeriod;
    private final long maxTotalSize;

    /**
     * @param threadPriority priority of the writer thread, as android.os.Process priorities
     *                       (10 is THREAD_PRIORITY_BACKGROUND)
     * @param fileSuffix     appended to every file name, e.g. ".main.log"
     */
    public FileTracerConfig(File rootFolder, int maxBlockCount, int blockSize, int flushBuffSize,
                            String threadName, int flushTimeThreshold, int threadPriority,
                            String fileSuffix, long keepPeriod, long maxTotalSize) {
        this.rootFolder = rootFolder;
        this.maxBlockCount = maxBlockCount;
        this.blockSize = blockSize;
        this.flushBuffSize = flushBuffSize;
        this.threadName = threadName;
        this.flushTimeThreshold = flushTimeThreshold;
        this.threadPriority = threadPriority;
        this.fileSuffix = fileSuffix;
        this.keepPeriod = keepPeriod;
        this.maxTotalSize = maxTotalSize;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public int getMaxBlockCount() {
        return maxBlockCount;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getFlushBuffSize() {
        return flushBuffSize;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getFlushTimeThreshold() {
        return flushTimeThreshold;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public long getKeepPeriod() {
        return keepPeriod;
    }

    public long getMaxTotalSize() {
        return maxTotalSize;
    }
}
