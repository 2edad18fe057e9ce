/*
 * Holds the event names the core reports and forwards each report to Reporter, stamped with this
 * plugin's name and version.
 */
package com.teltatra.sdk.allin.core;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.List;
import java.util.Map;

public class AllinReport {

  public static final String ALLIN_SDK_INIT = "allin_sdk_init";

  public static final String ALLIN_SDK_INIT_CALL = "allin_sdk_init_call";

  public static final String ALLIN_SDK_LAUNCH = "allin_sdk_launch";

  public static final String ALLIN_SDK_DEVICE_INFO = "allin_sdk_device_info";

  public static final String ALLIN_SDK_DEVICE_ID = "allin_sdk_deviceid";

  public static final String ALLIN_SDK_FILE_UPLOAD = "allin_sdk_file_upload";

  public static final String ALLIN_SDK_GAME_DETAIL = "allin_sdk_game_detail";

  public static final String ALLIN_SDK_DIAGNOSIS_TRACE_ROUTE = "allin_sdk_diagnosis_trace_route";

  /**
   * Read from the AllinSDKInternal singleton once, when this class is first loaded, and reused for
   * every report.
   */
  private static final String PLUGIN_NAME =
      AllinSDKInternal.getInstance().getPluginName();

  private static final String PLUGIN_VERSION =
      AllinSDKInternal.getInstance().getPluginVersion();

  public static void report(String event, Map<String, Object> eventMsg) {
    Reporter.report(PLUGIN_NAME, PLUGIN_VERSION, event, eventMsg);
  }

  public static void reportBySDKId(String sdkId, String event, Map<String, Object> eventMsg) {
    Reporter.reportBySDKId(PLUGIN_NAME, PLUGIN_VERSION, sdkId, event, eventMsg);
  }

  /**
   * Sends one report per id in the list, with the same event and message map for each. A null or
   * empty list sends nothing.
   */
  public static void reportBySdkId(List<String> sdkIdList, String event,
      Map<String, Object> eventMsg) {
    if (sdkIdList == null || sdkIdList.isEmpty()) {
      return;
    }
    for (String sdkId : sdkIdList) {
      Reporter.reportBySDKId(PLUGIN_NAME, PLUGIN_VERSION, sdkId, event, eventMsg);
    }
  }
}
