/*
 * Public entry point that a game calls into. The nested lifecycle class relays Activity callbacks
 * to the AllinSDKInternal singleton, and init and the invoke methods route calls to a named
 * component through the same singleton. Every invoke variant first reports the call to ApiMonitor.
 * The typed variants also report the raw result when ApiMonitor says the call is monitorable, then
 * convert it to int, boolean or String, falling back to 0, false or an empty string. Before init,
 * the internal class ignores every lifecycle call except onCreate.
 */
package com.teltatra.sdk.allin.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnAllinSDKListener;
import com.teltatra.sdk.allin.core.monitor.ApiMonitor;

import java.util.Map;

/**
 * Allin SDK对外提供的API，用于调用不同插件或者Wrapper传入和传出的内容
 */
public final class AllinSDK {

  /*===================Android original life cycle===================*/
  public final static class lifecycle {

    /**
     * onCreate②.在BaseActivity的OnCreate方法中回调
     *
     * @param activity Context
     */
    public static void onCreated(Activity activity, Bundle savedInstanceState) {
      // Unlike the other relays, this one takes effect even before init: the internal class turns
      // on hardware acceleration and records the activity as the game and main activity.
      AllinSDKInternal.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
      AllinSDKInternal.getInstance().onStart(activity);
    }

    /**
     * 游戏进入前台
     *
     * @param activity Context
     */
    public static void onResume(Activity activity) {
      AllinSDKInternal.getInstance().onResume(activity);
    }

    /**
     * 游戏退到后台
     *
     * @param activity Context
     */
    public static void onPause(Activity activity) {
      AllinSDKInternal.getInstance().onPause(activity);
    }

    /**
     * 在BaseActivity的OnStop方法中回调
     *
     * @param activity Context
     */
    public static void onStop(Activity activity) {
      AllinSDKInternal.getInstance().onStop(activity);
    }

    /**
     * Activity被重新启动.Activity重启时回调（不一定会走到，在 onStop 和 onDestory 之间）SDK 实现中可以不处理
     *
     * @param activity Context
     */
    public static void onRestart(Activity activity) {
      AllinSDKInternal.getInstance().onRestart(activity);
      // ActivityLifeCycleManager is told after the internal class and whether or not init has run,
      // because this call sits outside the internal init check.
      ActivityLifeCycleManager.ins().onRestart(activity);
    }

    /**
     * 处理home redirect
     *
     * @param activity Context
     * @param intent   intent需要支持可二次开发
     */
    public static void onNewIntent(Activity activity, Intent intent) {
      AllinSDKInternal.getInstance().onNewIntent(activity, intent);
      ActivityLifeCycleManager.ins().onNewIntent(activity, intent);
    }

    /**
     * onActivityResult
     *
     * @param activity    Context
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
        Intent data) {
      AllinSDKInternal.getInstance().onActivityResult(activity, requestCode, resultCode, data);
      ActivityLifeCycleManager.ins().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
        String[] permissions, int[] grantResults) {
      AllinSDKInternal.getInstance().onRequestPermissionsResult(activity, requestCode, permissions,
          grantResults);
      ActivityLifeCycleManager.ins()
          .onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
      AllinSDKInternal.getInstance().onConfigurationChanged(activity, newConfig);
      ActivityLifeCycleManager.ins().onConfigurationChanged(activity, newConfig);
    }

    /**
     * run SDK的资源回收等后置工作的地方
     *
     * @param activity Context
     */
    public static void onDestroy(Activity activity) {
      AllinSDKInternal.getInstance().onDestroy(activity);
    }

    /**
     * 处理游戏的实体按键事件
     *
     * @param activity Context
     * @param keyCode  按键的keycode
     * @param event    按键事件
     * @return 阻止本次点击事件
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
      // Returns false before init; otherwise it returns whatever the wrapper manager decides about
      // consuming the key.
      return AllinSDKInternal.getInstance().onKeyDown(activity, keyCode, event);
    }
  }

  /*===================Android original life cycle===================*/

  /**
   * 初始化SDK
   *
   * @param initParams         初始化参数
   * @param onAllinSDKListener 插件或者Wrapper一些回调需要返回给游戏走这个callback
   */
  public static void init(Map<String, Object> initParams, OnAllinSDKListener onAllinSDKListener) {
    Flog.d("AllinSDK","start init");
    // Only the first call made in the main process takes effect. Later calls, and calls from other
    // processes, return without changing anything.
    AllinSDKInternal.getInstance().init(initParams, onAllinSDKListener);
  }

  /**
   * 调用无返回的组件方法
   *
   * @param wrapperName   组件名
   * @param functionName  组件中的方法名
   * @param params        需要传入的透传参数
   */
  public static void invoke(String wrapperName, String functionName,
      Map<String, ?> params) {
    // The monitor flag is ignored here because there is no result to report.
    ApiMonitor.onApiCall(ApiMonitor.Section.CORE, wrapperName, functionName, params);
    AllinSDKInternal.getInstance().invoke(wrapperName, functionName, params);
  }

  /**
   * 调用返回int的组件方法
   *
   * @param wrapperName   组件名
   * @param functionName  组件中的方法名
   * @param params        需要传入的透传参数
   */
  public static int invokeInt(String wrapperName, String functionName,
      Map<String, ?> params) {
    // onApiCall's return value tells whether this wrapper and function are monitored, which
    // decides below whether the result is reported too.
    boolean monitorable = ApiMonitor.onApiCall(
        ApiMonitor.Section.CORE, wrapperName, functionName, params);
    Object result = AllinSDKInternal.getInstance()
        .invoke(wrapperName, functionName, params);
    if (monitorable) {
      ApiMonitor.onApiResult(
          ApiMonitor.Section.CORE, wrapperName, functionName, result);
    }
    // A null result covers an uninitialized SDK and an empty wrapper or function name, which the
    // internal invoke answers with null.
    if (result == null) {
      return 0;
    }
    if (result instanceof Integer) {
      return (Integer) result;
    }
    // Other types go through their text form. A String "42" or a Long 42 gives 42, while "abc" or
    // "3.5" fails to parse and gives 0.
    try {
      return Integer.parseInt(result.toString());
    } catch (Exception ex) {
      return 0;
    }
  }

  /**
   * 调用返回boolean的组件方法
   *
   * @param wrapperName   组件名
   * @param functionName  组件中的方法名
   * @param params        需要传入的透传参数
   */
  public static boolean invokeBool(String wrapperName, String functionName,
      Map<String, ?> params) {
    boolean monitorable = ApiMonitor.onApiCall(
        ApiMonitor.Section.CORE, wrapperName, functionName, params);
    Object result = AllinSDKInternal.getInstance()
        .invoke(wrapperName, functionName, params);
    if (monitorable) {
      ApiMonitor.onApiResult(
          ApiMonitor.Section.CORE, wrapperName, functionName, result);
    }
    if (result == null) {
      return false;
    }
    if (result instanceof Boolean) {
      return (Boolean) result;
    }
    // Text is matched ignoring case, so "TRUE" gives true, while "1" or "yes" gives false.
    try {
      return Boolean.parseBoolean(result.toString());
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * 调用返回String的组件方法
   *
   * @param wrapperName   组件名
   * @param functionName  组件中的方法名
   * @param params        需要传入的透传参数
   */
  public static String invokeString(String wrapperName, String functionName,
      Map<String, ?> params) {
    boolean monitorable = ApiMonitor.onApiCall(
        ApiMonitor.Section.CORE, wrapperName, functionName, params);
    Object result = AllinSDKInternal.getInstance()
        .invoke(wrapperName, functionName, params);
    if (monitorable) {
      ApiMonitor.onApiResult(
          ApiMonitor.Section.CORE, wrapperName, functionName, result);
    }
    if (result == null) {
      return "";
    }
    if (result instanceof String) {
      return (String) result;
    }
    // Any non-String result is returned as its toString text; for example, an Integer 7 becomes
    // "7".
    try {
      return result.toString();
    } catch (Exception ex) {
      return "";
    }
  }
}
