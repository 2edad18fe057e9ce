package com.kwai.middleware.azeroth.configs;

/** Stand-in for the Kwai analytics middleware (Azeroth): device facts for the camera SDK. */
public interface InitCameraSdkParams {
    String getBoardPlatform();

    int getCpuCoreCount();

    int getCpuMaxFrequency();

    Long getHardwareEncodeTestSuccessAverageCostTime();

    Integer getHardwareEncodeTestSuccessResolution();

    long getMemoryAvailableSize();

    long getMemoryTotalSize();

    long getRomAvailableSize();

    long getRomTotalSize();

    int getScreenHeight();

    int getScreenWidth();

    String getSocName();

    Boolean isHardwareEncodeCrashHappened();

    Boolean isHardwareEncodeTestResult();
}
