/*
 * Declares the device, app and environment queries that InfoAcquireDelegate answers. Most queries
 * return their value directly, while getLocation returns nothing and reports its result elsewhere.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

/**
 * Disk and memory sizes come back as long values and CPU usage as a float. The device type and
 * screen resolution come back as strings.
 */
public interface IInfoAcquire {

    /**
     * 获取appID
     */
    String getAppId();

    /**
     * 获取包渠道号
     */
    String getChannel();

    /**
     * 获取官方渠道号（设置的宿主channel）
     */
    String getPackageChannel();

    /**
     * 获取测试号
     */
    String getTestId();

    /**
     * 获取设备唯一标识
     */
    String getDeviceId();

    /**
     * 获取IMSI
     */
    String getImsi();

    /**
     * 获取IMEI
     */
    String getImei();

    /**
     * 获取移动运营商
     */
    String getMobileOperators();

    /**
     * 获取手机磁盘大小
     */
    long getTotalDiskSpace();

    /**
     * 获取手机磁盘可用空间
     */
    long getFreeDiskSpace();

    /**
     * 获取手机内存大小
     */
    long getTotalMemory();

    /**
     * 获取手机App已使用内存
     */
    long getAppMemory();

    /**
     * 获取可用内存
     */
    long getFreeMemory();

    /**
     * 获取设备类型
     * @return 1:模拟器，0：真机
     */
    String getDeviceType();

    /**
     * 获取CPU型号名称
     */
    String getCPUName();

    /**
     * 获取CPU类型:ARM还是X86
     */
    String getCPUType();

    /**
     * 获取GPU类型
     */
    String getGPUType();

    /**
     * 获取设备CPU使用率
     */
    float getCPUUsage();

    /**
     * 获取屏幕分辨率
     */
    String getScreenResolution();

    /**
     * 移动设备系统版本
     */
    String getSystemVersion();

    /**
     * 获取位置信息
     */
    void getLocation();

    /**
     * 是否处于Root状态
     */
    boolean isRoot();

    /**
     * 获取CPU ABI
     */
    String getDeviceArch();

    /**
     * 64bit
     */
    boolean is64bitArch();

    /**
     * X86
     */
    boolean isX86Arch();

    /**
     * 模拟器
     */
    boolean isEmulator();

    /**
     * 模拟器品牌
     */
    String getEmulatorBrands();

    /**
     * 是否允许应用显示通知
     */
    boolean isNotificationEnable();
}
