/*
 * Runs periodic ping measurements on its own looper thread and reports the round-trip times. Each
 * MSG_PING_LOOP message runs pingLoop on that thread: it merges the hosts from PingManager with
 * those from the performance config, pings each one, parses a time from the output, reports the
 * results and posts the next message. The delay is the interval multiplied by mTimes, which grows
 * by one each round in which at least half the hosts fail and returns to one otherwise. startPing
 * starts the thread or wakes it after a round with no hosts; stopPing quits the looper.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.ping;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.PingUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceConfig;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class PingTask extends HandlerThread implements Handler.Callback {
    private static final String TAG = PingTask.class.getSimpleName();

    public static long DEFAULT_PING_INTERVAL_MILLIS = 60 * 1000L; // ping的时间间隔
    private static final float RTT_FOR_TIMEOUT = -2;//超时
    private static final float RTT_PARSE_ERROR = -3;//解析错误
    public static final float DEGRADE_THRESHOLD_PERCENTAGE = 0.5F; // 降级的阈值比例
    public static final int DEFAULT_PING_INTERVAL_TIME = 1;  // rtt达到阈值，时间间隔的倍数

    private final int MSG_PING_LOOP = 1;
    private Handler mWorkHandler;
    /**
     * Multiplier on the interval; it has no upper cap, so consecutive failing rounds keep
     * lengthening the wait.
     */
    private AtomicInteger mTimes = new AtomicInteger(DEFAULT_PING_INTERVAL_TIME);
    /**
     * True after a round found no hosts and scheduled nothing; startPing clears it to resume.
     */
    private final AtomicBoolean mIdle = new AtomicBoolean(false);


    public PingTask() {
        super("allin_ping_task");
    }

    /**
     * When the Ping_ tag is loggable at DEBUG, rounds run every 10 s. Otherwise the configured
     * interval is used unless it is 1000 ms or less, which falls back to 60 s; e.g. 500 becomes
     * 60000 and 30000 stays 30000.
     */
    public long getIntervalMillis() {
        if (Log.isLoggable("Ping_", Log.DEBUG)) {
            Flog.d(TAG, "Ping_ is loggable");
            return 10 * 1000L; // 调试用10秒发送ping
        }
        PerformanceConfig config = PerformanceManager.get().getConfig();
        long intervalMillis = config.getPingIntervalMillis();
        return intervalMillis <= 1000 ? DEFAULT_PING_INTERVAL_MILLIS : intervalMillis;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PING_LOOP) {
            pingLoop();
        }

        return true;
    }

    @Override
    protected void onLooperPrepared() {
        // Builds the handler on the worker thread as soon as its looper exists.
        getWorkHandler();
    }

    public void pingLoop() {
        // rttMap lives outside the try, so a round that throws midway still reports the hosts
        // measured so far and schedules the next round.
        Map<String, Float> rttMap = new HashMap<>();
        int failedPingCount = 0;
        try {
            Flog.d(TAG, "start ping loop");

            Set<String> domainSet = new HashSet<>();
            domainSet.addAll(PingManager.getInstance().getGameHostSet()); // 添加用户传入的域名
            domainSet.addAll(PerformanceManager.get().getConfig().getSdkHostSet()); // 添加sdk配置的域名

            // No hosts returns before nextLoop and leaves the thread idle until startPing runs again.
            if (domainSet.isEmpty()) {
                Flog.e(TAG, "empty hostSet, stop ping");
                mIdle.set(true);
                return;
            }

            for (String host : domainSet) {
                Flog.d(TAG, "start ping host: " + host);
                String rttStr = PingUtil.execPing(host);
                Flog.d(TAG, "finish ping host: " + host);

                float rtt = parsePingRTT(rttStr);

                Flog.d(TAG, "ping host: " + host + ", rtt: " + rtt + ", rawResult: " + rttStr);

                // Timeouts (-2), parse errors (-3) and a parsed zero all count as failures.
                if (rtt <= 0) {
                    failedPingCount++;
                }

                rttMap.put(host, rtt);
            }

            // 超过降级阈值，则降低ping的频率
            float percentage = failedPingCount / (domainSet.size() * 1.0f);
            // Example: 4 hosts with 2 failures gives 0.5, so mTimes goes from 1 to 2 and the next
            // delay doubles; 1 failure gives 0.25 and resets mTimes to 1.
            if (percentage >= DEGRADE_THRESHOLD_PERCENTAGE) {
                mTimes.incrementAndGet();
                Flog.d(TAG, "trigger degrade, percentage: " + percentage);
            } else if (!(mTimes.get() == DEFAULT_PING_INTERVAL_TIME)) {
                mTimes.set(DEFAULT_PING_INTERVAL_TIME);
                Flog.d(TAG, "recover interval times, percentage: " + percentage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        reportPingResult(rttMap);
        // 进行下次轮训
        nextLoop();
    }

    private void nextLoop() {
        long intervalMillis = getIntervalMillis();
        // The int multiplier times the long interval is computed in long; with mTimes 3 and a 60 s
        // interval the next round starts 180 s after this one finishes.
        long delay = mTimes.get() * intervalMillis;
        Flog.d(TAG, "send MSG_PING_LOOP, total: " + delay + ", interval: " + intervalMillis + ", mTimes: " + mTimes.get());
        getWorkHandler().sendEmptyMessageDelayed(MSG_PING_LOOP, delay);
    }

    /**
     * 解析ping执行结果获取RTT(毫秒)
     *
     * @param rttStr ping命令的输出
     * @return RTT(毫秒)
     */
    private float parsePingRTT(String rttStr) {
        // Checks run in order and ignore case: empty or "unknown" gives RTT_PARSE_ERROR, then
        // "timeout" gives RTT_FOR_TIMEOUT.
        if (TextUtils.isEmpty(rttStr) || rttStr.toLowerCase().contains("unknown")) {
            return RTT_PARSE_ERROR;
        }

        if (rttStr.toLowerCase().contains("timeout")) {
            return RTT_FOR_TIMEOUT;
        }

        float rttNum = RTT_PARSE_ERROR;
        try {
            // Takes the first run of digits, dots and spaces between "=" and "ms"; e.g. "time=23.4
            // ms" matches "23.4 ", trimmed to 23.4. No match, or a run that does not parse such as
            // ". ", leaves -3.
            Pattern pattern = Pattern.compile("(?<==)([\\.0-9\\s]+)(?=ms)");
            Matcher matcher = pattern.matcher(rttStr);
            while (matcher.find()) {
                String match = matcher.group();
                rttNum = Float.parseFloat(match.trim().replaceAll("ms", ""));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rttNum;
    }

    /**
     * Builds one event per round and sends it under a single event name to three SDK ids.
     */
    private void reportPingResult(Map<String, Float> rttMap) {
        Flog.d(TAG, "reportPingResult");
        PerformanceConfig config = PerformanceManager.get().getConfig();

        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("platform", "android");
        try {
            // The map stored here is PingManager's own instance, not a copy.
            eventMap.put("custom_params", PingManager.getInstance().getCustomParams()); // 添加传入的自定义参数
            eventMap.put("rtt", rttMap);
            eventMap.put("network_type", config.getNetworkType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取当前的dns
        List<String> localDnsList = new ArrayList<>();
        try {
            // The config value is parsed as a JSON array string; if parsing fails, dns is reported
            // as an empty list and the report is still sent.
            String localDNS = config.getLocalDNS();
            JSONArray localDnsArray = new JSONArray(localDNS);

            if (localDnsArray.length() > 0) {
                for (int i = 0; i < localDnsArray.length(); i++) {
                    localDnsList.add(localDnsArray.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        eventMap.put("dns", localDnsList);
        List<String> sdkIds = new ArrayList<>();
        sdkIds.add("kanas_mainland");
        sdkIds.add("kanas_oversea");
        sdkIds.add("hive");
        PerformanceReport.reportBySDKId(sdkIds, "allin_sdk_network_ping", eventMap);
    }

    public void startPing() {
        Flog.d(TAG, "startPing");
        // A second start on a running thread does nothing unless polling has gone idle.
        if (isAlive()) {
            // compareAndSet lets only one caller restart an idle thread, and the loop is posted
            // again at once.
            if (mIdle.compareAndSet(true, false)) {
                getWorkHandler().sendEmptyMessage(MSG_PING_LOOP);
                return;
            }
            Flog.d(TAG, "pingTask is already running");
            return;
        }
        // start() throws if this thread already ran and ended, so a stopped task cannot be
        // restarted.
        start();

        // 触发第一次，后续通过handler轮训
        getWorkHandler().sendEmptyMessage(MSG_PING_LOOP);
    }

    /**
     * getLooper waits until the started thread has prepared its looper, so this can be called
     * right after start().
     */
    public Handler getWorkHandler() {
        if (mWorkHandler == null) {
            mWorkHandler = new Handler(getLooper(), this);
        }
        return mWorkHandler;
    }

    public void stopPing() {
        Flog.d(TAG, "stopPing");
        // quit() discards queued messages, including the scheduled next round, so polling stops
        // once any round in progress ends.
        quit();
    }
}
