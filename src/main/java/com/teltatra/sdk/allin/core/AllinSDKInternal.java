/*
 * Singleton that holds the SDK's runtime state and does the work behind the public AllinSDK
 * facade. The Application drives attachBaseContext and appOnCreate, which prepare the base
 * managers, logging, hosts, global options and the wrapper manager. init, called by the game, sets
 * the init flag, stores the game's listener and starts the wrappers and the heartbeat. After init,
 * component calls and Activity lifecycle events go to BaseWrapperManager, and wrapper callbacks
 * return through wrapperListener to the game's listener. Before init, invoke returns null and
 * every lifecycle method except onCreate returns at once.
 */
package com.teltatra.sdk.allin.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.heartbeat.AllinHeartBeat;
import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.base.OnAllinSDKListener;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.monitor.ApiMonitor;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;

public class AllinSDKInternal {

  private final static String TAG = "AllinSDKInternal";

  /**
   * 是否完成初始化
   */
  private boolean isInit = false;

  private OnAllinSDKListener onAllinSDKListener;

  private Context mContext;

  /**
   * Given to BaseWrapperManager at init. It forwards each wrapper callback to the game and, when
   * ApiMonitor watches that function, also reports the feedback as a result. Nothing happens while
   * no game listener is stored.
   */
  private final OnWrapperListener wrapperListener = (wrapperName, functionName, feedback) -> {
    if (onAllinSDKListener != null) {
      onAllinSDKListener.callback(wrapperName, functionName, feedback);
      if (ApiMonitor.isMethodMonitorable(wrapperName, functionName)) {
        ApiMonitor.onApiResult(
            ApiMonitor.Section.CORE, wrapperName, functionName, feedback);
      }
    }
  };

  /**
   * Holder idiom: the JVM's class loading rules create the instance lazily and only once, on the
   * first getInstance call.
   */
  private static class InstanceImpl {
    private static final AllinSDKInternal mInstance = new AllinSDKInternal();
  }

  public static AllinSDKInternal getInstance() {
    return InstanceImpl.mInstance;
  }

  private AllinSDKInternal() {
  }

  private boolean isInit() {
    return isInit;
  }

  /**
   * 初始化sdk
   *
   * @param initParams         初始化参数
   * @param onAllinSDKListener 插件或者Wrapper一些回调需要返回给游戏走这个callback
   */
  void init(Map<String, Object> initParams, OnAllinSDKListener onAllinSDKListener) {
    // The process check comes before the init flag, so a call from another process never sets the
    // flag.
    if (!isMainProcess(AllinBaseManager.getInstance().getApplication())) {
      //防止出现多进程的时候，app初始化多次
      Flog.e(TAG, "only call init in main process");
      return;
    }
    Flog.d(TAG, "init");
    if (isInit()) {
      return;
    }
    // Reported after the init check, so it fires only for the first accepted call.
    AllinReport.report(AllinReport.ALLIN_SDK_INIT_CALL, null);
    // Set before the wrappers start, so a nested init call made while they start returns at the
    // check above.
    isInit = true;
    this.onAllinSDKListener = onAllinSDKListener;
    AllinDataManager.getInstance().updateInitParamsData(initParams);
    // 首先初始化组件
    BaseWrapperManager.getInstance().init(null, wrapperListener);
    AllinHeartBeat.getInstance().init();
  }

  private boolean isMainProcess(Application appContext) {
    boolean mainProcess = ApkUtil.isMainProcess(appContext);
    Flog.d(TAG, "current pid: " + android.os.Process.myPid() + ", isMainProcess: " + mainProcess);
    return mainProcess;
  }


  public void attachBaseContext(Application appContext, Context baseContext) {
    Flog.d(TAG, "attachBaseContext");
    if (isInit()) {
      return;
    }
    AllinBaseManager.getInstance()
        .attachBaseContext(appContext);
    BaseWrapperManager.getInstance()
        .attachBaseContext(appContext, baseContext);
  }

  void appOnCreate(Context appContext) {
    Flog.d(TAG, "appOnCreate");
    // appOnCreate is the only place that sets this field, so getContext returns null until the
    // Application's onCreate has run.
    mContext = appContext;
    MMKVUtils.initializeMMKV(appContext);
    AllinBaseManager.getInstance()
        .onAppCreate(appContext);
    AllinLogManager.getInstance().initLog();
    // 初始化Host
    AllinHostConstant.getINS().parseAllHost(null);
    // 初始化配置
    ConfigTask.requestGlobalOptions();
    BaseWrapperManager.getInstance()
        .appOnCreate(mContext);
    // The launch event is reported at the end of app setup, whether or not init is ever called.
    AllinReport.report(AllinReport.ALLIN_SDK_LAUNCH, null);
  }

  /**
   * 调用组件方法并返回其结果
   *
   * @param wrapperName   组件名
   * @param functionName  组件中的方法名
   * @param params        需要传入的透传参数
   */
  Object invoke(String wrapperName, String functionName, Map<String, ?> params) {
    if (!isInit()) {
      return null;
    }
    if (android.text.TextUtils.isEmpty(wrapperName)) {
      return null;
    }
    if (TextUtils.isEmpty(functionName)) {
      return null;
    }
    // Parameters are copied into a new HashMap, so the wrapper always receives a Map<String,
    // Object>. Null or empty params become an empty map rather than null.
    Map<String, Object> p = new HashMap<>();
    if (params != null && !params.isEmpty()) {
      for (Map.Entry<String, ?> m : params.entrySet()) {
        String key = m.getKey();
        Object value = m.getValue();
        p.put(key, value);
      }
    }
    return BaseWrapperManager.getInstance()
        .call(wrapperName, functionName, p);
  }

  /*===================Android original life cycle===================*/

  /**
   * onCreate②.在BaseActivity的OnCreate方法中回调
   *
   * @param context Activity
   */
  public void onCreate(Activity context, Bundle savedInstanceState) {
    // Not gated on init. A failure to set hardware acceleration is only printed, so the activity
    // is still registered with both managers below.
    try {
      int flag = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
      context.getWindow().setFlags(flag, flag);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    ActivityStackManager.getInstance().setGameActivity(context);
    ActivityLifeCycleManager.ins().setMainActivity(context);
  }


  public void onStart(Activity context) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onStart();
  }

  /**
   * 游戏进入前台
   *
   * @param context Activity
   */
  public void onResume(Activity context) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onResume();


  }

  /**
   * 游戏退到后台
   *
   * @param context Activity
   */
  public void onPause(Activity context) {


    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onPause();

  }

  /**
   * 在BaseActivity的OnStop方法中回调
   *
   * @param context Activity
   */
  public void onStop(Activity context) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onStop();
  }

  /**
   * Activity被重新启动.Activity重启时回调（不一定会走到，在 onStop 和 onDestory 之间）SDK 实现中可以不处理.
   *
   * @param context Activity
   */
  public void onRestart(Activity context) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onRestart();
  }

  /**
   * 处理home redirect
   *
   * @param context Activity
   * @param intent  intent需要支持可二次开发
   */
  public void onNewIntent(Activity context, Intent intent) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onNewIntent(intent);
  }

  /**
   * onActivityResult
   *
   * @param context     Activity
   * @param requestCode 请求码
   * @param resultCode  结果码
   * @param data        Intent
   */
  public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onActivityResult(requestCode, resultCode, data);
  }

  public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions,
      int[] grantResults) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  public void onConfigurationChanged(Activity context, Configuration newConfig) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onConfigurationChanged(newConfig);
  }

  /**
   * run SDK的资源回收等后置工作的地方.
   *
   * @param context Activity
   */
  public void onDestroy(Activity context) {
    if (!isInit()) {
      return;
    }
    BaseWrapperManager.getInstance()
        .onDestroy();
  }

  /**
   * 处理游戏的实体按键事件.
   *
   * @param context Activity
   * @param keyCode 按键的keycode
   * @param event   按键事件
   * @return 阻止本次点击事件
   */
  public boolean onKeyDown(Activity context, int keyCode, KeyEvent event) {
    // Before init, no key event is consumed.
    if (!isInit()) {
      return false;
    }
    return BaseWrapperManager.getInstance()
        .onKeyDown(keyCode, event);
  }



  /*===================Android original life cycle===================*/


  public Context getContext() {
    return mContext;
  }

  /**
   * AllinReport reads these two values once, when it loads, and stamps them on every report.
   */
  public String getPluginName() {
    return "core";
  }

  public String getPluginVersion() {
    return "3.3.10";
  }

}
