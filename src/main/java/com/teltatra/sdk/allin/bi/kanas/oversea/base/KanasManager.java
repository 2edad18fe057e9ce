/*
 * Sets up and feeds the Kanas event-logging library as a process-wide singleton. init must run
 * once first: it bridges logging to Flog, may start Azeroth, reads key_hosts from a
 * kanas.properties asset to choose the upload hosts, builds the KanasConfig with the built-in or
 * supplied agent, starts Kanas and records a cold launch event. After that, reportData routes each
 * KanasLogData by its KanasLogType to one of the send methods, which share the lazily built
 * CommonParams. The KanasParamConfig stored by init supplies the device id on demand and receives
 * Kanas logger errors and events through MyKanasLogger.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.KanasLogListener;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.KanasLogger;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.kanas.interfaces.Task;
import com.kwai.kanas.location.Location;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.Azeroth2;
import com.kwai.middleware.azeroth.logcat.IKwaiLogcat;
import com.kwai.middleware.azeroth.logcat.ILogcatFactory;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class KanasManager {

    private static final String PROPERTIES_FILENAME = "kanas.properties";
    /**
     * Property key whose value lists the upload hosts, comma separated when there is more than
     * one; see createHost.
     */
    private static final String KEY_HOSTS = "key_hosts";
    private static final String HEAVY = "heavy";
    private static final String HEAVY_HOST = "log-heavy.example";

    //海外
    private static final String CASUAL_HOST = "log-casual.example";
    private static final String CASUAL = "casual";

    private static final String TAG = KanasManager.class.getSimpleName();
    /**
     * Cleared by reportData the first time it finds that Kanas has a config, so the init-complete
     * message is logged once.
     */
    private boolean isFirst = true;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile KanasManager instance;
    /**
     * Set only at the end of a successful init; reportData drops data while it is false, and later
     * init calls return early once it is true.
     */
    private boolean haveInit = false;

    /**
     * The config used by init, also read later by the device-id supplier and by MyKanasLogger;
     * null until init runs.
     */
    private KanasParamConfig mKanasParamConfig;

    /**
     * The defaults are set here, not in init, so init and setLogger can log and getDefaultAgent
     * returns non-null before init has run.
     */
    private KanasManager() {
        initDefaultAgent();
        initDefaultLogger();
    }

    /**
     * The unsynchronized first check keeps later calls lock-free; the second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static KanasManager getInstance() {
        if (instance == null) {
            synchronized (KanasManager.class) {
                if (instance == null) {
                    instance = new KanasManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses KanasParamConfig.getDefault(), which turns on Azeroth initialisation, together with the
     * built-in agent.
     */
    public void init(Application context) {
        init(context, KanasParamConfig.getDefault(), defaultAgent);
    }

    public void init(Application context, KanasParamConfig config) {
        init(context, config, defaultAgent);
    }

    /**
     * Only the first call has effect; later calls log and return, so a different config or agent
     * passed then is ignored. A null config falls back to the default and a null agent keeps the
     * current one. A null context throws NullPointerException.
     */
    public void init(Application applicationContext, KanasParamConfig config, KanasAgent agent) {
        defaultLogger.d(TAG, "kanas start init ......");
        if (haveInit) {
            defaultLogger.d(TAG, "kanas have init");
            return;
        }
        if (applicationContext == null) {
            Log.e(TAG, "KanasManager init: context cannot null !!!");
            throw new NullPointerException("KanasManager init: context cannot null !!!");
        }
        KanasLogListener.addCallback(new KanasLogListener.b() {
            @Override
            public void logEvent(String tag, String msg) {
                Flog.i(tag, msg);
            }
        });
        // Azeroth debug output is routed to Flog through OverseaLogcatFactory before Azeroth may
        // be initialised below.
        Azeroth2.INSTANCE.setDebuggerFactory(new OverseaLogcatFactory());

        mKanasParamConfig = config == null ? KanasParamConfig.getDefault() : config;
        if (mKanasParamConfig.isNeedInitAzeroth()) {
            AzerothInit.init(applicationContext, mKanasParamConfig);
        }
        // The agent must be replaced before the KanasConfig is built for it to take effect;
        // getDefaultAgent then returns it as well.
        if (agent != null) {
            defaultAgent = agent;
        }

        Map<String, String> configs = getAssetConfigLines(applicationContext, PROPERTIES_FILENAME);
        if (configs == null) {
            configs = new HashMap<>();
            defaultLogger.d(TAG, "未发现配置文件：" + PROPERTIES_FILENAME);
        }
        // The asset entries are copied into Properties only to look up KEY_HOSTS; a missing file
        // or key gives null, which createHost turns into the built-in hosts.
        Properties properties = new Properties();
        for (Map.Entry<String, String> stringStringEntry : configs.entrySet()) {
            properties.setProperty(stringStringEntry.getKey(), stringStringEntry.getValue());
        }

        String prop = properties.getProperty(KEY_HOSTS);
        String hosts[] = createHost(prop);

        // The device id comes from a Supplier that calls the stored config each time Kanas asks,
        // so a privacy listener set after init is still used; the OAID is always empty and the
        // report interval is 10 000 ms.
        KanasConfig kanasConfig = KanasConfig.builder(applicationContext)
                .enableQrDebugLogger(TrackingConstants.isLoggable())
                .allowDelayInitButLostSomeEvent(true) // 延迟初始化
                .showPageInfoView(false)
                .deviceId(new Supplier<String>() {
                    @Override
                    public String get() {
                        return mKanasParamConfig.getDeviceId();
                    }
                })
                .oaid(new Supplier<String>() {
                    @Override
                    public String get() {
                        return "";
                    }
                })
                .encryptLog(false)
                .autoLaunchEvent(false) // 是否开启自动发送启动事件
                .platform(1)
                .hosts(Arrays.asList(hosts)) // 日志上报host
                .agent(defaultAgent)
                .logReportIntervalMs(1000 * 10)
                .autoDeviceStatEvent(false)
                .autoAppListStatEvent(false)
                .autoWifiStatEvent(false)
                .logger(new MyKanasLogger())
                .build();
        // Kanas is started before the launch event is added, so the cold launch reaches a running
        // instance.
        Kanas.get().startWithConfig(applicationContext, kanasConfig);
        ClientStat.LaunchEvent launchEvent = new ClientStat.LaunchEvent();
        launchEvent.cold = true;
        launchEvent.mode = 1;
        Kanas.get().addAppLaunchEvent(launchEvent);

        Azeroth.get().setLogger(new KanasKwaiLogger());

        // Set last, so an exception thrown earlier in init leaves the manager uninitialised and a
        // later init call runs again.
        haveInit = true;
        defaultLogger.d(TAG, "kanas after init......");
    }

    /**
     * 设置日志打印代理
     */
    public void setLogger(IKanasLogger logger) {
        // A null logger is ignored, so defaultLogger never becomes null.
        if (logger != null) {
            defaultLogger = logger;
        }
    }

    /**
     * 埋点数据上报
     */
    public void reportData(KanasLogData data) {
        // Data reported before init is dropped, not queued. data must not be null, since its type
        // is read right away.
        if (!haveInit) {
            defaultLogger.d("Kanas", "kanas not init...");
            return;
        }
        if (isFirst) {
            if (Kanas.get().getConfig() != null) {
                defaultLogger.d("Kanas", "初始化完成：");
                isFirst = false;
            }
        }
        KanasLogType type = data.getKanasLogType();
        if (type != null) {
            // Element, TASK, PAGE and LAUNCH each build a typed event; CUSTOM sends the params
            // bundle as separate key-value stats. A type not listed falls to default and nothing
            // is sent.
            switch (type) {//根据不同的类型调用不同的接口传入对应参数
                case Element: {
                    sendElement(data);
                }
                break;
                case TASK: {
                    sendTask(data);
                }
                break;
                case PAGE: {
                    sendPage(data);
                }
                break;
                case LAUNCH: {
                    sendLaunch(data);
                }
                break;
                case CUSTOM: {
                    sendCustom(data);
                }
                break;
                default:
                    break;
            }
        } else {
            // A missing type is only logged; nothing reaches Kanas.
            Flog.e(TAG, "KanasLogType is null");
        }
    }

    private void sendElement(KanasLogData data) {
        // Sent as an element show event carrying the shared common params from getParams.
        Element.Builder builder = Element.builder();
        builder.commonParams(getParams())
                .action(data.getAction())
                .details(data.getDetails())
                .realtime(data.isRealTime())
                .params(data.getParams());
        Kanas.get().addElementShowEvent(builder.build());
        defaultLogger.d("Kanas", "元素事件：");
    }

    private void sendTask(KanasLogData data) {
        // Task events also carry the operation type, session id, status and type read from the
        // data.
        Task.Builder builder = Task.builder();
        builder.commonParams(getParams())
                .action(data.getAction())
                .details(data.getDetails())
                .realtime(data.isRealTime())
                .params(data.getParams())
                .operationType(data.getOperationType())
                .sessionId(data.getSessionId())
                .status(data.getStatus())
                .type(data.getType());
        Kanas.get().addTaskEvent(builder.build());
        defaultLogger.d("Kanas", "任务事件------：action = " + data.getAction());
    }

    /**
     * 页面打点事件
     */
    private void sendPage(KanasLogData data) {
        Page.Builder builder = Page.builder();
        builder.commonParams(getParams()).actionType(data.getActionType())
                .name(data.getName()).status(data.getStatus())
                .createDuration(data.getCreateTime()).params(data.getParams())
                .details(data.getDetails());
        // Pages are reported by setting the current page in Kanas rather than by adding an event.
        Kanas.get().setCurrentPage(builder.build());
        defaultLogger.d("Kanas", "页面事件：");
    }

    /**
     * 启动打点事件
     */
    private void sendLaunch(KanasLogData data) {
        // Unlike the launch event in init, cold is not set here; only detail, mode and source come
        // from the data.
        ClientStat.LaunchEvent launchEvent = new ClientStat.LaunchEvent();
        launchEvent.detail = data.getDetails();
        launchEvent.mode = data.getMode();
        launchEvent.source = data.getSource();
        Kanas.get().addAppLaunchEvent(launchEvent);
        defaultLogger.d("Kanas", "启动事件：");
    }

    /**
     * 自定义打点事件
     */
    private void sendCustom(KanasLogData data) {
        // Each bundle entry becomes its own custom stat event with its value made text by
        // String.valueOf; for example {level=3, win=true} sends (level, "3") and (win, "true"),
        // and a null value is sent as "null". A null or empty bundle sends nothing.
        Bundle bundle = data.getParams();
        if (bundle != null && bundle.size() > 0) {
            Set<String> keySets = bundle.keySet();
            for (String key : keySets) {
                String value = String.valueOf(bundle.get(key));
                Kanas.get().addCustomStatEvent(key, value);
            }
        }
        defaultLogger.d("Kanas", "键值对：");
    }

    /**
     * Android 系统产生的未捕获的异常上报回调
     */
    public void unCaughtException(Thread t, Throwable e) {
        // The thread argument is not used; the stack trace is flattened to one line by
        // getCrashDetails.
        Kanas.get().addExceptionEvent(getCrashDetails(e), 1);
    }

    public KanasAgent getDefaultAgent() {
        return defaultAgent;
    }

    public CommonParams getParams() {
        // Built on the first call and reused afterwards, so every event shares one CommonParams
        // instance.
        if (mCommon == null) {
            mCommon = CommonParams.builder()
                    .sdkName("ZT_GAME")
                    .subBiz("ZT_GAME")
                    .realtime(true).build();
        }
        return mCommon;
    }

    /**
     * A non-empty value is split on commas without trimming, so "a,b" gives ["a","b"] and "a, b"
     * keeps the leading space on "b". An empty or null value gives one host in the overseas
     * environment, otherwise two fixed hosts.
     */
    private String[] createHost(String host) {
        String h;
        if (!TextUtils.isEmpty(host)) {
            h = host;
            defaultLogger.d("klog", "host: " + h);
            if (h.contains(",")) {
                return h.split(",");
            }
            return new String[]{h};
        } else {
            if (AllinDataManager.getInstance().isOverseaEnv()) {
                h = HEAVY_HOST;
                defaultLogger.d("klog", "host: " + h);
                return new String[]{h};
            } else {
                return new String[]{"ulog-a.example", "ulog-b.example"};
            }

        }

    }

    /**
     * Prints the full stack trace into a string and replaces each newline and tab with '#', so
     * "E\n\tat X" becomes "E##at X" and the whole trace fits on one line. A null throwable gives
     * an empty string.
     */
    private static String getCrashDetails(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        String result;
        StringWriter stringWriter = null;
        try {
            stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            result = stringWriter.toString()
                    .replace('\n', '#')
                    .replace('\t', '#');
        } finally {
            try {
                if (stringWriter != null) {
                    stringWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Replaced only by setLogger with a non-null logger; used by init and by every send method.
     */
    private IKanasLogger defaultLogger;
    /**
     * Starts as the built-in agent with an empty A/B config and no location; init replaces it when
     * given a non-null agent.
     */
    private KanasAgent defaultAgent;
    private CommonParams mCommon;

    private void initDefaultAgent() {
        defaultAgent = new KanasAgent() {

            @Override
            public Map<String, String> abTestConfig() {
                return new HashMap<>();
            }

            @Override
            public Location location() {
                return null;
            }
        };
    }

    /**
     * The default logger writes straight to android.util.Log at the matching level.
     */
    private void initDefaultLogger() {
        defaultLogger = new IKanasLogger() {
            @Override
            public void v(String tag, String message) {
                Log.v(tag, message);
            }

            @Override
            public void i(String tag, String message) {
                Log.i(tag, message);
            }

            @Override
            public void d(String tag, String message) {
                Log.d(tag, message);
            }

            @Override
            public void w(String tag, String message) {
                Log.w(tag, message);
            }

            @Override
            public void e(String tag, String message) {
                Log.e(tag, message);
            }
        };

    }

    /**
     * Keeps only lines that split on '=' into exactly two parts, both trimmed: "a = b" gives a→b,
     * while "a=b=c" and "a=" are skipped because split yields three and one parts. A later
     * duplicate key overwrites an earlier one. Any error, including a missing file, is logged and
     * an empty map is returned, discarding lines already read.
     */
    public Map<String, String> getAssetConfigLines(Context context, String file) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(file));
            bufferedReader = new BufferedReader(inputStreamReader);
            Map<String, String> cfgMap = new HashMap<>();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] strings = line.trim().split("=");
                if (strings.length == 2) {
                    cfgMap.put(strings[0].trim(), strings[1].trim());
                }
            }
            return cfgMap;
        } catch (Throwable error) {
            error.printStackTrace();
            defaultLogger.e(TAG, error.getMessage());
        } finally {
            // Each reader is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException error) {
                    error.printStackTrace();
                    defaultLogger.e(TAG, error.getMessage());
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException error) {
                    error.printStackTrace();
                    defaultLogger.e(TAG, error.getMessage());
                }
            }
        }
        return new HashMap<>();
    }

    /**
     * Gives Azeroth loggers that forward to Flog at the same level; the throwable argument is
     * dropped.
     */
    public class OverseaLogcatFactory implements ILogcatFactory {

        @Override
        public IKwaiLogcat create() {
            return new IKwaiLogcat() {
                @Override
                public void v(String tag, String msg, Throwable throwable) {
                    Flog.v(tag, msg);
                }

                @Override
                public void d(String tag, String msg, Throwable throwable) {
                    Flog.d(tag, msg);
                }

                @Override
                public void i(String tag, String msg, Throwable throwable) {
                    Flog.i(tag, msg);
                }

                @Override
                public void w(String tag, String msg, Throwable throwable) {
                    Flog.w(tag, msg);
                }

                @Override
                public void e(String tag, String msg, Throwable throwable) {
                    Flog.e(tag, msg);
                }
            };
        }

        @Override
        public IKwaiLogcat create(String sdkName) {
            return null;
        }
    }

    /**
     * Passes Kanas's own logger errors and events on to the stored config's listener; the null
     * checks guard against no config being stored.
     */
    private class MyKanasLogger implements KanasLogger {

        @Override
        public void logErrors(Throwable throwable) {
            if (mKanasParamConfig != null) {
                mKanasParamConfig.onLoggerError(throwable);
            }
        }

        @Override
        public void logEvent(String event, String info) {
            if (defaultLogger != null) {
                defaultLogger.d(TAG, "logEvent=>p0:" + event + " p1:" + info);
            }
            if (mKanasParamConfig != null) {
                mKanasParamConfig.onLoggerEvent(event, info);
            }
        }
    }
}
