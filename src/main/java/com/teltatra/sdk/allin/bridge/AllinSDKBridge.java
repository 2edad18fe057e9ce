/*
 * Converts JSON text coming from a game engine into Java maps, passes them to AllinSDK, and turns
 * SDK callbacks back into JSON for the engine. The init overloads copy only the top level of the
 * JSON, while the invoke family converts nested values through parseJson2Map. The one-argument
 * init delivers callbacks to the Unity object named by sGameObjectName, which is read each time a
 * callback fires, so setGameObjectName has to run before the first callback. Invalid JSON is
 * printed and the SDK call still goes ahead with an empty map.
 */
package com.teltatra.sdk.allin.bridge;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.base.OnAllinSDKListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllinSDKBridge {
    private static final String TAG = "AllinSDKBridge";
    /**
     * Shared by every callback from the one-argument init; it stays null until setGameObjectName
     * is called.
     */
    private static String sGameObjectName = null;

    public static void setGameObjectName(String str) {
        sGameObjectName = str;
        Flog.d(TAG, "setGameObjectName:" + str);
    }

    /**
     * Copies only top-level keys, so nested objects and arrays stay as org.json JSONObject or
     * JSONArray values rather than maps, unlike in the invoke methods. Null or empty text still
     * calls AllinSDK.init, with an empty map.
     */
    public static void init(String paramJson) {
        Flog.d(TAG, "init:" + paramJson);
        Map<String, Object> paramsMap = new HashMap<>();
        if (paramJson != null && !paramJson.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);

                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.opt(key);
                    paramsMap.put(key, value);
                }

            } catch (Exception e) {
                // The JSONObject constructor throws before any key is copied, so a parse failure
                // leaves paramsMap empty.
                e.printStackTrace();
            }
        }

        // Each callback is wrapped by toJson and sent to the Unity method AllinSDKCallback on
        // whichever GameObject is named at that moment.
        AllinSDK.init(paramsMap, (String wrapperName, String funcName, String result) -> {
            String json = toJson(wrapperName, funcName, result);
            Flog.d(TAG, "AllinSDKCallback:" + json);
            UnityPlayer.UnitySendMessage(sGameObjectName, "AllinSDKCallback", json);
        });
    }

    /**
     * Parses the same way as the other init, but callbacks go to the caller's listener;
     * AllinSDKUEBridge uses this to route them to native code.
     */
    public static void init(String paramJson, OnAllinSDKListener listener) {
        Flog.d(TAG, "init:" + paramJson);
        Map<String, Object> paramsMap = new HashMap<>();
        if (paramJson != null && !paramJson.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);

                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.opt(key);
                    paramsMap.put(key, value);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AllinSDK.init(paramsMap, listener);
    }

    public static void invoke(String wrapperName, String funcName, String paramsJson) {
        Flog.d(TAG, "invoke: wrapperName:" + wrapperName + " funcName:" + funcName
                + "\nparamsJson:" + paramsJson);
        // Null and the literal texts null and NULL all mean no parameters and leave the map empty.
        // This also keeps the isEmpty check below from failing on a null reference.
        if (paramsJson == null
                || paramsJson.equals("null")
                || paramsJson.equals("NULL")) {
            paramsJson = "";
        }

        Map<String, Object> paramsMap = new HashMap<>();
        if (!paramsJson.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                parseJson2Map(jsonObject, paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AllinSDK.invoke(wrapperName, funcName, paramsMap);
    }

    /**
     * Recursively copies a JSONObject into paramsMap, turning nested objects into HashMaps and
     * arrays into ArrayLists. For example, {"a":1,"b":{"c":[{"d":2},3]}} becomes a→1 and
     * b→{c→[{d→2},3]}. An array directly inside an array stays a JSONArray, because only object
     * elements are converted. A JSON null stays JSONObject.NULL, because opt returns that marker.
     */
    public static void parseJson2Map(JSONObject jsonObject, Map<String, Object> paramsMap) {
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = jsonObject.opt(key);
            if (value instanceof JSONObject) {
                Map<String, Object> map = new HashMap<>();
                parseJson2Map((JSONObject) value, map);
                paramsMap.put(key, map);
            } else if (value instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    if (((JSONArray) value).opt(i) instanceof JSONObject) {
                        Map<String, Object> map = new HashMap<>();
                        parseJson2Map((JSONObject) ((JSONArray) value).opt(i), map);
                        list.add(map);
                    } else {
                        list.add(((JSONArray) value).opt(i));
                    }
                }
                paramsMap.put(key, list);
            } else {
                paramsMap.put(key, value);
            }
        }
    }

    /**
     * Handles parameters the same way as invoke, but returns the SDK's boolean. It logs after the
     * call so that the result is included.
     */
    public static boolean invokeBool(String wrapperName, String funcName, String paramsJson) {
        if (paramsJson == null
                || paramsJson.equals("null")
                || paramsJson.equals("NULL")) {
            paramsJson = "";
        }

        Map<String, Object> paramsMap = new HashMap<>();
        if (!paramsJson.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                parseJson2Map(jsonObject, paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean result = AllinSDK.invokeBool(wrapperName, funcName, paramsMap);
        Flog.d(TAG, "invokeBool: wrapperName:" + wrapperName + " funcName:" + funcName
                + "\nparamsJson:" + paramsJson + "\nresult:" + result);
        return result;
    }

    /**
     * String-returning counterpart of invokeBool; the value comes back exactly as
     * AllinSDK.invokeString gives it.
     */
    public static String invokeString(String wrapperName, String funcName, String paramsJson) {
        if (paramsJson == null
                || paramsJson.equals("null")
                || paramsJson.equals("NULL")) {
            paramsJson = "";
        }

        Map<String, Object> paramsMap = new HashMap<>();
        if (!paramsJson.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                parseJson2Map(jsonObject, paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String result = AllinSDK.invokeString(wrapperName, funcName, paramsMap);
        Flog.d(TAG, "invokeString: wrapperName:" + wrapperName + " funcName:" + funcName
                + "\nparamsJson:" + paramsJson + "\nresult:" + result);
        return result;
    }

    /**
     * Int-returning counterpart of invokeBool.
     */
    public static int invokeInt(String wrapperName, String funcName, String paramsJson) {
        if (paramsJson == null
                || paramsJson.equals("null")
                || paramsJson.equals("NULL")) {
            paramsJson = "";
        }

        Map<String, Object> paramsMap = new HashMap<>();
        if (!paramsJson.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                parseJson2Map(jsonObject, paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int result = AllinSDK.invokeInt(wrapperName, funcName, paramsMap);
        Flog.d(TAG, "invokeInt: wrapperName:" + wrapperName + " funcName:" + funcName
                + "\nparamsJson:" + paramsJson + "\nresult:" + result);
        return result;
    }

    /**
     * Builds the message sent back to the engine, with keys module, func and result, where result
     * is parsed as a JSON object. For example, wrapperName A, funcName B and result {"code":0}
     * give module A, func B and result {"code":0}. If result is not valid object text, the
     * exception is printed and the message holds only module and func.
     */
    protected static String toJson(String wrapperName, String funcName, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("module", wrapperName);
            json.put("func", funcName);
            json.put("result", new JSONObject(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
