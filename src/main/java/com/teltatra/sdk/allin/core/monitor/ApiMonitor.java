/*
 * Decides whether a module's function is monitored and, for monitored calls, reports call and
 * result events through AllinReport to each SDK id in sSDKIdSet and notifies the registered
 * listeners. The decision checks a wrapper-level Unmonitorable, then a wrapper-level Monitorable,
 * then two caches, then annotations found by reflection on the wrapper's plugins, and it caches
 * the reflection outcomes. onApiCall applies that gate; onApiResult does not recheck it and
 * reports whatever it is given. Exceptions are caught and printed, so callers never see them.
 */
package com.teltatra.sdk.allin.core.monitor;

import android.text.TextUtils;
import android.util.Pair;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ApiMonitor {
    public static final String ALLIN_SDK_MONITOR_API_CALL = "allin_sdk_monitor_api_call";
    public static final String ALLIN_SDK_MONITOR_API_RESULT = "allin_sdk_monitor_api_result";
    private static final String TAG = "ApiMonitor";
    private static final Gson sGson = new Gson();
    /**
     * Every report goes once to each id in this set, with the same event map.
     */
    private static final Set<String> sSDKIdSet = new HashSet<String>() {{
        add("hive");
    }};
    // Map<String, Set<String>> means: Map<module, Set<function>>
    private static final Map<String, Set<String>> mMonitorableMethodMap = new ConcurrentHashMap<>();
    /**
     * Per-module sets of function names already resolved; only the plugin reflection path writes
     * them.
     */
    private static final Map<String, Set<String>> mUnmonitorableMethodMap = new ConcurrentHashMap<>();

    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and dispatch iterates a
     * snapshot.
     */
    private static final Set<OnMethodMonitorListener> mMonitorListenerSet = new CopyOnWriteArraySet<>();

    public static boolean isMethodMonitorable(final String moduleName, final String funcName) {
        try {
            // Both lookups run first, and when a module has both annotations the Unmonitorable
            // pair wins.
            final Pair<Unmonitorable, BaseCoreWrapper> pairUnmonitorable = BaseWrapperManager.getInstance().getUnmonitorableWrapper(moduleName);
            final Pair<Monitorable, BaseCoreWrapper> pairMonitorable = BaseWrapperManager.getInstance().getMonitorableWrapper(moduleName);

            Unmonitorable unmonitorable = null;
            Monitorable monitorable = null;
            final BaseCoreWrapper wrapper;
            if (pairUnmonitorable != null) {
                unmonitorable = pairUnmonitorable.first;
                wrapper = pairUnmonitorable.second;
            } else if (pairMonitorable != null) {
                monitorable = pairMonitorable.first;
                wrapper = pairMonitorable.second;
            } else {
                // Plain wrapper lookup, used when neither annotation applies at wrapper level.
                wrapper = BaseWrapperManager.getInstance().getWrapper(moduleName);
            }

            // A missing wrapper returns false without caching, so the lookup repeats on every
            // call.
            if (wrapper == null) {
                Flog.e(TAG, "wrapper is null, moduleName: " + moduleName + ", funcName: " + funcName);
                return false;
            }

            // Whitelist mode: only the listed functions are monitored, empty entries are skipped,
            // and the answer is never cached.
            if (unmonitorable != null) {
                for (final String whiteFunc : unmonitorable.whiteFuncList()) {
                    if (TextUtils.isEmpty(whiteFunc)) {
                        continue;
                    }
                    if (whiteFunc.equals(funcName)) {
                        Flog.d(TAG, "hit whiteList, whiteFunc: " + whiteFunc + ", funcName: " + funcName);
                        return true;
                    }
                }
                return false;
            }
            // Blacklist mode: every function is monitored except the listed ones.
            if (monitorable != null) {
                for (final String blackFunc : monitorable.blackFuncList()) {
                    if (TextUtils.isEmpty(blackFunc)) {
                        continue;
                    }
                    if (blackFunc.equals(funcName)) {
                        Flog.d(TAG, "hit blackList, blackFunc: " + blackFunc + ", funcName: " + funcName);
                        return false;
                    }
                }
                return true;
            }

            // The caches are consulted only after the wrapper-level annotations, and the
            // unmonitorable cache is checked first.
            if (isUnmonitorableFromCached(moduleName, funcName)) {
                Flog.d(TAG, "hit unmonitorable cache");
                return false;
            }

            if (isMonitorableFromCached(moduleName, funcName)) {
                Flog.d(TAG, "hit monitorable cache");
                return true;
            }

            final List<WrapperLifecycleTemplate> pluginList = wrapper.getImplList();
            // An empty or null plugin list means not monitored, and that result is not cached.
            if (pluginList == null || pluginList.isEmpty()) {
                Flog.e(TAG, "pluginList is empty, cannot monitor");
                return false;
            }

            // Plugins are checked in list order; the first plugin whose class carries
            // Unmonitorable makes the function unmonitorable and caches that, even if a later
            // plugin marks it Monitorable.
            for (final Object plugin : pluginList) {
                if (plugin == null) {
                    Flog.e(TAG, "plugin is null, moduleName: " + moduleName + ", funcName: " + funcName);
                    continue;
                }
                if (plugin.getClass().isAnnotationPresent(Unmonitorable.class)) {
                    cacheUnmonitorableMethod(moduleName, funcName);
                    return false;
                }
                // getDeclaredMethods sees only methods declared on the plugin's own class, not
                // inherited ones, and matching is by name alone, so any overload with that name
                // counts.
                for (final Method method : plugin.getClass().getDeclaredMethods()) {
                    if (method.getName().equals(funcName)) {
                        // On a Monitorable plugin class, a matching method is monitored unless it
                        // carries Unmonitorable; the class annotation's blackFuncList is not read
                        // here.
                        if (plugin.getClass().isAnnotationPresent(Monitorable.class)) {
                            if (method.isAnnotationPresent(Unmonitorable.class)) {
                                cacheUnmonitorableMethod(moduleName, funcName);
                                Flog.d(TAG, "cache unmonitorable method, annotation is present in plugin");
                                return false;
                            }
                            cacheMonitorableMethod(moduleName, funcName);
                            Flog.d(TAG, "cache monitorable method, annotation is present in plugin");
                            return true;
                        }
                        // Without a class-level annotation, the method itself needs Monitorable.
                        if (method.isAnnotationPresent(Monitorable.class)) {
                            cacheMonitorableMethod(moduleName, funcName);
                            Flog.d(TAG, "cache monitorable method");
                            return true;
                        }
                    }
                }
            }

            // Nothing matched, so the function is cached as unmonitorable, and a second check for
            // the same module and name returns at the cache without reflection.
            cacheUnmonitorableMethod(moduleName, funcName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the call is monitored and both reporting and the listeners have
     * finished; params are copied into a new map, and null params become an empty map, serialized
     * as {}.
     */
    public static boolean onApiCall(final Section section, final String moduleName, final String funcName, final Map<String, ? extends Object> params) {
        try {
            boolean isMonitorableMethod = isMethodMonitorable(moduleName, funcName);
            if (!isMonitorableMethod) {
                return false;
            }

            Map<String, Object> paramMap = new HashMap<>();
            if (params != null && !params.isEmpty()) {
                paramMap.putAll(params);
            }
            // Reporting comes before the listeners; if a listener throws, the catch returns false
            // even though the report has already been sent.
            reportApiCall(section, moduleName, funcName, paramMap);
            onBeforeMethodInvoke(section, moduleName, funcName, paramMap);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void onApiResult(final Section section, final String moduleName, final String funcName, final Object result) {
        try {
            // Reporting comes first; a throw in either step is printed and swallowed.
            reportApiResult(section, moduleName, funcName, result);
            onAfterMethodInvoke(section, moduleName, funcName, result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void reportApiCall(final Section monitorSection, final String moduleName, final String funcName, final Map<String, Object> params) {
        final Map<String, Object> apiExtraMap = new HashMap<>();
        apiExtraMap.put("module", moduleName);
        apiExtraMap.put("func", funcName);
        // Params travel as one Gson JSON string nested under monitor_api, not as separate fields.
        apiExtraMap.put("params", sGson.toJson(params));

        final Map<String, Object> eventValueMap = new HashMap<>();
        eventValueMap.put("monitor_api", apiExtraMap);
        // A null section is reported as unknown; any other section is reported by its lowercased
        // name, so Section.WRAPPER becomes wrapper.
        eventValueMap.put("monitor_section", (monitorSection != null ? monitorSection : Section.UNKNOWN).name().toLowerCase());
        report(ALLIN_SDK_MONITOR_API_CALL, eventValueMap);
    }

    private static void reportApiResult(final Section monitorSection, final String moduleName, final String funcName, final Object result) {
        final Map<String, Object> apiExtraMap = new HashMap<>();
        apiExtraMap.put("module", moduleName);
        apiExtraMap.put("func", funcName);
        // A null result serializes to the string null.
        apiExtraMap.put("result", sGson.toJson(result));

        final Map<String, Object> eventValueMap = new HashMap<>();
        eventValueMap.put("monitor_api", apiExtraMap);
        eventValueMap.put("monitor_section", (monitorSection != null ? monitorSection : Section.UNKNOWN).name().toLowerCase());
        report(ALLIN_SDK_MONITOR_API_RESULT, eventValueMap);
    }

    private static void report(final String eventKey, final Map<String, Object> eventValueMap) {
        for (String sdkId : sSDKIdSet) {
            AllinReport.reportBySDKId(sdkId, eventKey, eventValueMap);
        }
    }

    /**
     * Synchronized so that two threads adding to the same module cannot each create a set and lose
     * the other's entry; both cache writers share the class lock, while the concurrent sets let
     * the cache readers skip it.
     */
    private static synchronized void cacheMonitorableMethod(final String moduleName, final String funcName) {
        Set<String> set = mMonitorableMethodMap.get(moduleName);
        if (set == null) {
            set = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        }
        set.add(funcName);
        mMonitorableMethodMap.put(moduleName, set);
    }

    private static synchronized void cacheUnmonitorableMethod(final String moduleName, final String funcName) {
        Set<String> set = mUnmonitorableMethodMap.get(moduleName);
        if (set == null) {
            set = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        }
        set.add(funcName);
        mUnmonitorableMethodMap.put(moduleName, set);
    }

    /**
     * An unknown module reads as not cached.
     */
    private static boolean isMonitorableFromCached(final String moduleName, final String funcName) {
        final Set<String> set = mMonitorableMethodMap.get(moduleName);
        if (set != null) {
            return set.contains(funcName);
        }
        return false;
    }

    private static boolean isUnmonitorableFromCached(final String moduleName, final String funcName) {
        final Set<String> set = mUnmonitorableMethodMap.get(moduleName);
        if (set != null) {
            return set.contains(funcName);
        }
        return false;
    }

    public static void registerMonitorListener(final OnMethodMonitorListener listener) {
        if (listener != null) {
            mMonitorListenerSet.add(listener);
        }
    }

    public static void unregisterMonitorListener(final OnMethodMonitorListener listener) {
        if (listener != null) {
            mMonitorListenerSet.remove(listener);
        }
    }

    /**
     * Listeners run on the caller's thread in set iteration order, and one that throws stops the
     * ones after it.
     */
    private static void onBeforeMethodInvoke(final Section monitorSection, final String moduleName, final String funcName, final Map<String, ? extends Object> params) {
        for (OnMethodMonitorListener listener : mMonitorListenerSet) {
            listener.beforeMethodInvoke(monitorSection, moduleName, funcName, params);
        }
    }

    private static void onAfterMethodInvoke(final Section monitorSection, final String moduleName, final String funcName, final Object result) {
        for (OnMethodMonitorListener listener : mMonitorListenerSet) {
            listener.afterMethodInvoke(monitorSection, moduleName, funcName, result);
        }
    }

    /**
     * The value reported as monitor_section, lowercased.
     */
    public enum Section {
        UNKNOWN,
        CORE,
        WRAPPER,
        IMPL,
    }
}
