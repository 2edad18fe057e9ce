/*
 * Runs a background worker thread that samples FPS, frame time, app memory, CPU usage and battery
 * current, keeps the samples in lists, and on separate timers logs them or reports them under the
 * current scene name. startScene queues a one-second collection tick and four delayed timers on
 * mWorkHandler, and each timer handler re-arms itself. quite flushes any reports still pending for
 * the scene being left and then cancels every timer. The handler exists only after the thread's
 * looper is prepared, so start() must have run before startScene can schedule anything. The sample
 * lists are appended to and cleared by work running on the worker thread.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.utils.CpuUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.batteryinfo.BatteryInfo;
import com.teltatra.sdk.allin.plugin.monitor.performance.fpsinfo.FpsUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.gpuinfo.RendererUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements Handler.Callback so that mWorkHandler hands each timer message to handleMessage on
 * this thread's looper.
 */
public class ReportTask extends HandlerThread implements Handler.Callback {

    public static final String REPORT_EVENT_NAME_FPS = "allin_sdk_performance_fps";
    public static final String REPORT_EVENT_NAME_PERFORMANCE_INFO = "allin_sdk_performance_Info";

    /**
     * Message codes for the timers. Each handler removes its own code before sending it again, so
     * at most one of each stays queued.
     */
    private final int MSG_REPORT_FPS = 1;
    private final int MSG_REPORT_PERFORMANCE_INFO = 2;
    private final int MSG_COLLECT_PERFORMANCE = 3;
    private final int MSG_PRINT_FPS = 4;
    private final int MSG_PRINT_PERFORMANCE_INFO = 5;
    /**
     * Intervals in milliseconds. The setters change them, but a message already queued keeps its
     * old delay, so a new value takes effect at the next re-arm.
     */
    private int INTERVAL_FPS_PRINT_MS=10 * 1000;
    private int INTERVAL_FPS_REPORT_MS = 2 * 60 * 1000;
    private int INTERVAL_PERFORMANCE_INFO_PRINT_MS=20 * 1000;
    private int INTERVAL_PERFORMANCE_INFO_REPORT_MS = 5 * 60 * 1000;

    /**
     * Sample buffers. The collect methods fill them, the get*Map methods join them into strings,
     * and the report methods clear them 200 ms after sending.
     */
    private List<Integer> mFpsList = new LinkedList<Integer>();
    private List<Float> mFrameTimeList = new LinkedList<>();
    private List<Long> mAppMemoryList = new LinkedList<Long>();
    private List<Float> mCpuUsageList = new LinkedList<>();
    private List<Float> mElectricCurrentList = new LinkedList<>();
    /**
     * These timestamps start at 0, so the first tick after startScene passes every throttle check
     * and takes one sample of each kind.
     */
    private long lastCollectAppMemoryTimestamp;
    private long lastCollectCpuUsageTimestamp;
    private long lastCollectElectricCurrentTimestamp;
    private long lastCollectFPSTimestamp;
    private long lastCollectFrameTimestamp;
    private Handler mWorkHandler;
    private AtomicBoolean isStart = new AtomicBoolean(false);

    public ReportTask() {
        super("kwai_performance_report");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The scene name is read when a report timer fires, not when it was scheduled. Returning
        // true tells the Handler that the message was handled.
        switch (msg.what) {
            case MSG_REPORT_FPS:
                reportFPS(PerformanceManager.get().getSceneName());
                break;

            case MSG_REPORT_PERFORMANCE_INFO:
                reportPerformanceInfo(PerformanceManager.get().getSceneName());
                break;

            case MSG_COLLECT_PERFORMANCE:
                collectPerformanceInfo();
                break;

            case MSG_PRINT_FPS:
                printFPS();
                break;

            case MSG_PRINT_PERFORMANCE_INFO:
                printPerformanceInfo();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onLooperPrepared() {
        // Until this runs, mWorkHandler is null, and startScene and quite skip all scheduling and
        // flushing.
        mWorkHandler = new Handler(getLooper(), this);
    }

    public void startScene() {
        // Only sets the flag that isStart() returns. Collection does not check it.
        if (!isStart.get()) {
            isStart.set(true);
        }

        // The GPU model is looked up through render() only while it is still empty.
        if (TextUtils.isEmpty(RendererUtil.get().getGpuModel())) {
            RendererUtil.get().render();
        }

        if (mWorkHandler != null) {
            // Scheduling is posted instead of done directly, so it runs on the worker after
            // earlier queued work, such as a pending quite flush. With the default intervals,
            // collection starts at once, the FPS log comes at 10 s, the info log at 20 s, the FPS
            // report at 2 min and the info report at 5 min.
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWorkHandler.sendEmptyMessage(MSG_COLLECT_PERFORMANCE);
                    mWorkHandler.sendEmptyMessageDelayed(MSG_REPORT_FPS, INTERVAL_FPS_REPORT_MS);
                    mWorkHandler.sendEmptyMessageDelayed(MSG_PRINT_FPS, INTERVAL_FPS_PRINT_MS);
                    mWorkHandler.sendEmptyMessageDelayed(MSG_REPORT_PERFORMANCE_INFO, INTERVAL_PERFORMANCE_INFO_REPORT_MS);
                    mWorkHandler.sendEmptyMessageDelayed(MSG_PRINT_PERFORMANCE_INFO, INTERVAL_PERFORMANCE_INFO_PRINT_MS);
                }
            });
        }
        // FPS measurement starts on the caller's thread, whether or not the handler exists yet.
        FpsUtil.startFPS();
    }

    public void quite() {
        if (mWorkHandler != null) {
            // The flush runs later on the worker, after the caller may have moved to the next
            // scene, so the scene being left is taken now.
            final String sceneName = PerformanceManager.get().getSceneName();
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A queued report message shows that this scene's timers are still live. The
                    // flush sends whatever samples are buffered now.
                    if (mWorkHandler.hasMessages(MSG_REPORT_FPS)) {
                        reportFPS(sceneName);
                    }

                    if (mWorkHandler.hasMessages(MSG_REPORT_PERFORMANCE_INFO)) {
                        reportPerformanceInfo(sceneName);
                    }

                    // removeMessages matches only these codes. The 200 ms clearing runnables
                    // posted by the flush reports above carry no such code, so they still run and
                    // empty the buffers.
                    mWorkHandler.removeMessages(MSG_REPORT_FPS);
                    mWorkHandler.removeMessages(MSG_PRINT_FPS);
                    mWorkHandler.removeMessages(MSG_REPORT_PERFORMANCE_INFO);
                    mWorkHandler.removeMessages(MSG_PRINT_PERFORMANCE_INFO);
                    mWorkHandler.removeMessages(MSG_COLLECT_PERFORMANCE);
                }
            });
        }
        // FPS measurement stops at once on the caller's thread, while the flush runs later on the
        // worker.
        FpsUtil.quiteFPS();
        if (isStart.get()) {
            isStart.set(false);
        }
    }

    /**
     * Ticks every 1000 ms, and each collector throttles itself by its own timestamp. For example,
     * a tick at t=0 takes every kind of sample, t=1000 takes only FPS and frame time, t=2000 adds
     * CPU, t=5000 adds current and t=10000 adds memory.
     */
    private void collectPerformanceInfo() {
        if (mWorkHandler != null) {
            // Removing first keeps a single tick queued, even if startScene sent another.
            mWorkHandler.removeMessages(MSG_COLLECT_PERFORMANCE);
            mWorkHandler.sendEmptyMessageDelayed(MSG_COLLECT_PERFORMANCE, 1000);
        }

        final long cTime = System.currentTimeMillis();
        collectFps(cTime);
        collectFrameTime(cTime);
        collectAppMemory(cTime);
        collectCpuUsage(cTime);
        collectElectricCurrent(cTime);
    }

    /**
     * 收集电流数据
     */
    private void collectElectricCurrent(long cTime) {
        if (cTime - lastCollectElectricCurrentTimestamp < 5 * 1000) {
            return;
        }

        float electricCurrent = BatteryInfo.getElectricCurrent(PerformanceManager.get().getActivity());
        // Zero readings are dropped, but the timestamp still advances, so the next attempt comes 5
        // s later.
        if(electricCurrent != 0){
            mElectricCurrentList.add(electricCurrent);
        }
        lastCollectElectricCurrentTimestamp = cTime;
    }

    /**
     * 收集CPU使用率
     */
    private void collectCpuUsage(long cTme) {
        if (cTme - lastCollectCpuUsageTimestamp < 2 * 1000) {
            return;
        }

        // Every CPU reading is kept, zero included.
        mCpuUsageList.add(CpuUtil.getCPUUsage());
        lastCollectCpuUsageTimestamp = cTme;
    }

    /**
     * 收集帧率
     */
    private void collectFps(long cTime) {
        if (cTime - lastCollectFPSTimestamp < 1000) {
            return;
        }

        int fps = FpsUtil.getFPS();
        // A zero FPS is retried once after 200 ms, and that value is appended even if it is still
        // zero. The timestamp advances right away either way.
        if (fps != 0) {
            mFpsList.add(fps);
        } else {
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFpsList.add(FpsUtil.getFPS());
                }
            }, 200);
        }
        lastCollectFPSTimestamp = cTime;
    }

    private void collectFrameTime(long cTime) {
        if (cTime - lastCollectFrameTimestamp < 1000) {
            return;
        }

        float frameTime = FpsUtil.getFrameTime();
        // Same retry rule as collectFps: a zero frame time is read again once after 200 ms and
        // kept whatever its value.
        if (frameTime != 0) {
            mFrameTimeList.add(frameTime);
        } else {
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFrameTimeList.add(FpsUtil.getFrameTime());
                }
            }, 200);
        }
        lastCollectFrameTimestamp = cTime;
    }

    private void collectAppMemory(final long cTime) {
        // Without privacy consent, a 0 is recorded in place of a measurement, so the memory series
        // keeps its 10 s spacing.
        if (PerformanceManager.get().isPrivacyAgree()) {
            DeviceUtil.getAppMemory(PerformanceManager.get().getActivity(), new DeviceUtil.OnGetProcessMemoryCallback() {
                @Override
                public void onGet(int memoryInBytes) {
                    addMemoryRecord(cTime, memoryInBytes);
                }
            });
        } else {
            addMemoryRecord(cTime, 0);
        }
    }

    /**
     * 添加内存数据
     * @param cTime 采集时间
     * @param memoryInBytes 内存
     */
    private void addMemoryRecord(final long cTime, final long memoryInBytes) {
        // The throttle uses the time of the request, cTime, not the time the callback arrives.
        if (cTime - lastCollectAppMemoryTimestamp < 10 * 1000) {
                return;
            }

        mAppMemoryList.add(memoryInBytes);
        lastCollectAppMemoryTimestamp = cTime;
    }

    /**
     * Joins each list into a comma-separated string, for example [1024, 2048] becomes "1024,2048",
     * and an empty list gives "". The power field is always empty, and the scene comes from the
     * manager at call time.
     */
    public HashMap<String, Object> getPerformanceInfoMap() {
        HashMap<String, Object> map = new HashMap<>();
        StringBuilder memoryBuilder = new StringBuilder();
        for (int i = 0; i < mAppMemoryList.size(); i++) {
            memoryBuilder.append(mAppMemoryList.get(i));
            if (i != mAppMemoryList.size() - 1) {
                memoryBuilder.append(",");
            }
        }
        StringBuilder cpuUsageBuilder = new StringBuilder();
        for (int i = 0; i < mCpuUsageList.size(); i++) {
            cpuUsageBuilder.append(mCpuUsageList.get(i));
            if (i != mCpuUsageList.size() - 1) {
                cpuUsageBuilder.append(",");
            }
        }
        StringBuilder electricCurrentBuilder = new StringBuilder();
        for (int i = 0; i < mElectricCurrentList.size(); i++) {
            electricCurrentBuilder.append(mElectricCurrentList.get(i));
            if (i != mElectricCurrentList.size() - 1) {
                electricCurrentBuilder.append(",");
            }
        }

        map.put("allinAppMemory", memoryBuilder.toString());
        map.put("allinElectricCurrent", electricCurrentBuilder.toString());
        map.put("allinCpuUsage", cpuUsageBuilder.toString());
        map.put("allinPowerConsumption", "");
        map.put("allinReportTimestamp", "" + System.currentTimeMillis());
        map.put(PerformanceManager.KEY_SCENE, PerformanceManager.get().getSceneName());
        return map;
    }

    private void reportPerformanceInfo(String sceneName) {
        PerformanceManager.get().log("reportPerformanceInfo: " + sceneName);
        HashMap<String, Object> map = getPerformanceInfoMap();
        // Overrides the scene that getPerformanceInfoMap filled in with the one passed by the
        // caller.
        map.put(PerformanceManager.KEY_SCENE, sceneName);
        PerformanceReport.report(REPORT_EVENT_NAME_PERFORMANCE_INFO, map);
        if (mWorkHandler != null) {
            // The clear is deferred by 200 ms on the worker, so any sample added within that
            // window is dropped too.
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAppMemoryList.clear();
                    mCpuUsageList.clear();
                    mElectricCurrentList.clear();
                }
            }, 200);
            // Re-arming here restarts the full interval from this report, whether the timer fired
            // or quite flushed it.
            mWorkHandler.removeMessages(MSG_REPORT_PERFORMANCE_INFO);
            mWorkHandler.sendEmptyMessageDelayed(MSG_REPORT_PERFORMANCE_INFO, INTERVAL_PERFORMANCE_INFO_REPORT_MS);
        }
    }

    /**
     * Printing does not clear the lists, so each log line shows every sample since the last
     * report.
     */
    private void printPerformanceInfo() {
        //输出日志
        PerformanceManager.get().printLog(REPORT_EVENT_NAME_PERFORMANCE_INFO + ": " + getPerformanceInfoMap().toString());

        if (mWorkHandler != null) {
            mWorkHandler.removeMessages(MSG_PRINT_PERFORMANCE_INFO);
            mWorkHandler.sendEmptyMessageDelayed(MSG_PRINT_PERFORMANCE_INFO, INTERVAL_PERFORMANCE_INFO_PRINT_MS);
        }
    }

    public HashMap<String, Object> getFPSMap() {
        HashMap<String, Object> map = new HashMap<>();
        StringBuilder fpsBuilder = new StringBuilder();
        if (mFpsList.size() > 0) {
            for (int i = 0; i < mFpsList.size(); i++) {
                fpsBuilder.append(mFpsList.get(i));
                if (i != mFpsList.size() - 1) {
                    fpsBuilder.append(",");
                }
            }
        }

        StringBuilder frameTimeBuilder = new StringBuilder();
        if (mFrameTimeList.size() > 0) {
            for (int i = 0; i < mFrameTimeList.size(); i++) {
                frameTimeBuilder.append(mFrameTimeList.get(i));
                if (i != mFrameTimeList.size() - 1) {
                    frameTimeBuilder.append(",");
                }
            }
        }

        map.put("allinFps", fpsBuilder.toString());
        map.put("allinFrameTime", frameTimeBuilder.toString());
        map.put("allinReportTimestamp", "" + System.currentTimeMillis());
        // reportFPS replaces this scene value with the one it is given.
        map.put(PerformanceManager.KEY_SCENE, PerformanceManager.get().getSceneName());
        return map;
    }

    private void reportFPS(String sceneName) {
        HashMap<String, Object> map = getFPSMap();
        map.put(PerformanceManager.KEY_SCENE, sceneName);
        PerformanceReport.report(REPORT_EVENT_NAME_FPS, map);
        PerformanceManager.get().log("reportFPS: " + sceneName);
        if (mWorkHandler != null) {
            // The FPS and frame-time buffers are cleared 200 ms after the report, just as in
            // reportPerformanceInfo.
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFpsList.clear();
                    mFrameTimeList.clear();
                }
            }, 200);
            mWorkHandler.removeMessages(MSG_REPORT_FPS);
            mWorkHandler.sendEmptyMessageDelayed(MSG_REPORT_FPS, INTERVAL_FPS_REPORT_MS);
        }
    }

    private void printFPS() {
        //输出日志
        PerformanceManager.get().printLog(REPORT_EVENT_NAME_FPS + ": " + getFPSMap().toString());

        if (mWorkHandler != null) {
            mWorkHandler.removeMessages(MSG_PRINT_FPS);
            mWorkHandler.sendEmptyMessageDelayed(MSG_PRINT_FPS, INTERVAL_FPS_PRINT_MS);
        }
    }

    /**
     * 设置fps输出日志间隔
     */
    public void setFPSPrintInterval(int timeMills) {
        // Despite its name, the argument is in seconds, so 10 becomes 10000 ms. A value of zero or
        // less is logged but ignored.
        PerformanceManager.get().log(String.format("FPS打印间隔：%sm", timeMills));
        if(timeMills>0){
            this.INTERVAL_FPS_PRINT_MS=timeMills*1000;
        }
    }

    /**
     * 设置fps上报间隔
     */
    public void setFPSReportInterval(int timeMills) {
        PerformanceManager.get().log(String.format("FPS上报间隔：%sm", timeMills));
        // Seconds, as in setFPSPrintInterval. For example, 120 gives 120000 ms between FPS
        // reports.
        if(timeMills>0){
            this.INTERVAL_FPS_REPORT_MS=timeMills*1000;
        }
    }

    /**
     * 设置performance Info输出日志间隔
     */
    public void setPerformancePrintInterval(int timeMills) {
        PerformanceManager.get().log(String.format("Performance打印间隔：%sm", timeMills));
        // Seconds. A value of zero or less leaves the 20 s default or the earlier setting in
        // place.
        if(timeMills>0){
            this.INTERVAL_PERFORMANCE_INFO_PRINT_MS=timeMills*1000;
        }
    }

    /**
     * 设置performance Info上报间隔
     */
    public void setPerformanceReportInterval(int timeMills) {
        PerformanceManager.get().log(String.format("Performance上报间隔：%sm", timeMills));
        // Seconds. For example, 300 gives the same 5-minute period as the default.
        if(timeMills>0){
            this.INTERVAL_PERFORMANCE_INFO_REPORT_MS=timeMills*1000;
        }
    }

    public boolean isStart() {
        // Reflects only calls to startScene and quite, not whether any timers are still queued.
        return this.isStart.get();
    }
}
