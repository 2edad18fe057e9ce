/*
 * Mutable settings holder that KwaiTracer reads once, while it builds its file and logcat tracers.
 * The constructor takes the root folder, logcat tag, thread name and process name. Every other
 * value has a default and its own setter. Most setters return this for chaining.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

import java.io.File;

/**
 * Tracer的配置
 * 设置 Tracer 输出的内容
 * 设置 FileTracer 记录文件路径
 */
public class KwaiTracerConfig {

    /**
     * Tracer 记录的 Level，TraceLevel 各级别的位组合
     */
    private int logLevel = TraceLevel.ALL;

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000; the final 1000L makes the multiplication long.
     */
    private long fileKeepPeriod = 3 * 24 * 60 * 60 * 1000L;
    private String fileExt = ".log";
    private int fileBlockSize = 1 * 1024 * 1024;// 1M 缓存中，记录单个文件大小
    private int maxFileBlockCount = 36;     // 记录文件的最大数量  36
    private int flushBuffSize = 4 * 1024;//默认4K
    private int flushTimeThreshold = 15 * 1000;
    /**
     * 36 × 1,048,576 = 37,748,736, which equals the default block size times the default block
     * count of 36.
     */
    private long fileMaxSize =
            36 * 1 * 1048576L;//最大文件总大小
    private boolean enableFileTracer = true;  // 是否可以调用记录文件方法
    private boolean enableLogcatTracer = true; // 是否可以记录logcat

    private String logcatTAG;  // logcat 输出使用的 Tag
    private File logFileRootFolder;    // 记录文件的根目录
    private String threadName;
    /**
     * A null or empty value makes KwaiTracer use "main" in the file suffix.
     */
    private String processName;    // name of process, allow nullptr.

    /**
     * No argument is checked; nulls are stored as given.
     */
    public KwaiTracerConfig(File rootFolder, String logcatTAG, String threadName, String processName) {
        this.logFileRootFolder = rootFolder;
        this.logcatTAG = logcatTAG;
        this.threadName = threadName;
        this.processName = processName;
    }

    public boolean isEnableFileTracer(){
        return enableFileTracer;
    }

    public boolean isEnableLogcatTracer() {
        return enableLogcatTracer;
    }

    public KwaiTracerConfig setEnableFileTracer(boolean enableFileTracer) {
        this.enableFileTracer = enableFileTracer;
        return this;
    }
    public KwaiTracerConfig setEnableLogcatTracer(boolean enableLogcatTracer) {
        this.enableLogcatTracer = enableLogcatTracer;
        return this;
    }


    public String getLogcatTAG() {
        return logcatTAG;
    }

    public int getLogLevel(){
        return logLevel;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getProcessName() {
        return processName;
    }

    /**
     * Takes a bit mask of TraceLevel values, e.g. WARN | ERROR gives 0x18; KwaiTracer passes the
     * same mask to both the file and the logcat tracer.
     */
    public KwaiTracerConfig setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public long getFileKeepPeriod() {
        return fileKeepPeriod;
    }

    public KwaiTracerConfig setFileKeepPeriod(long fileKeepPeriod) {
        this.fileKeepPeriod = fileKeepPeriod;
        return this;
    }

    public String getFileExt() {
        return fileExt;
    }

    /**
     * Include the leading dot, because KwaiTracer appends the extension directly after the process
     * name: "txt" with process "main" would give ".maintxt".
     */
    public KwaiTracerConfig setFileExt(String ext) {
        this.fileExt = ext;
        return this;
    }

    public int getFileBlockSize() {
        return fileBlockSize;
    }

    public KwaiTracerConfig setFileBlockSize(int size) {
        this.fileBlockSize = size;
        return this;
    }

    public int getMaxFileBlockCount() {
        return maxFileBlockCount;
    }

    public KwaiTracerConfig setMaxFileBlockCount(int count) {
        this.maxFileBlockCount = count;
        return this;
    }

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    /**
     * This setter and the two flush setters below return void, so they cannot be chained like the
     * others.
     */
    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public int getFlushBuffSize() {
        return flushBuffSize;
    }

    public void setFlushBuffSize(int flushBuffSize) {
        this.flushBuffSize = flushBuffSize;
    }

    public int getFlushTimeThreshold() {
        return flushTimeThreshold;
    }

    public void setFlushTimeThreshold(int flushTimeThreshold) {
        this.flushTimeThreshold = flushTimeThreshold;
    }

    public File getLogFileRootFolder() {
        return logFileRootFolder;
    }
}
