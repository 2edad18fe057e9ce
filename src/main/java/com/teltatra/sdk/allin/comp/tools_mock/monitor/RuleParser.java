/*
 * Checks one named entry of a call's extras map against an expected type given by name, matched
 * without regard to case. A missing key, a null value or a value of the wrong type produces one
 * message passed to the callback. A value that passes, or a type name that is not recognised,
 * produces no callback at all.
 */
package com.teltatra.sdk.allin.comp.tools_mock.monitor;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RuleParser
 *
 */
public class RuleParser {
    public static void functionParse(String fieldName, String fieldType, Map<String, ?> extras, RuleParser.Callback callback){
        // A null map is reported the same way as a missing key.
        if (extras == null || !extras.containsKey(fieldName)){
            callback.onGetFunctionParseResult("缺少必接参数："+fieldName);
            return;
        }
        Object target = extras.get(fieldName);
        if (target == null){
            callback.onGetFunctionParseResult("参数："+fieldName+"  不能为空");
            return;
        }
        if ("String".equalsIgnoreCase(fieldType)){
            if (!(target instanceof String)){
                callback.onGetFunctionParseResult(String.format("参数：%s 参数类型错误 预期String 实际%s",fieldName,target.getClass().getName()));
            }
        }else if ("boolean".equalsIgnoreCase(fieldType)){
            if (!(target instanceof Boolean)){
                callback.onGetFunctionParseResult(String.format("参数：%s 参数类型错误 预期boolean 实际%s",fieldName,target.getClass().getName()));
            }
        }else if ("int".equalsIgnoreCase(fieldType)){
            // Only a boxed Integer passes, so a Long or Short value with the same number is
            // reported as a type error.
            if (!(target instanceof Integer)){
                callback.onGetFunctionParseResult(String.format("参数：%s 参数类型错误 预期int 实际%s",fieldName,target.getClass().getName()));
            }
        }else if ("List".equalsIgnoreCase(fieldType)){
            if (!(target instanceof List)){
                callback.onGetFunctionParseResult(String.format("参数：%s 参数类型错误 预期List 实际%s",fieldName,target.getClass().getName()));
            }
        }else if ("Json".equalsIgnoreCase(fieldType)){
            // A String passes if it parses as a JSON object or as a JSON array; for example
            // "[1,2]" fails the object parse but passes the array one. Values that are not Strings
            // are always reported.
            boolean isJson = false;
            if (target instanceof String){
                try{
                    JSONObject jsonObject = new JSONObject(target.toString());
                    isJson = true;
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
                try{
                    JSONArray jsonArray = new JSONArray(target.toString());
                    isJson = true;
                }catch(JSONException exx){
                    exx.printStackTrace();
                }
            }
            if (!isJson){
                callback.onGetFunctionParseResult(String.format("参数：%s 参数类型错误 预期Json字符串 实际%s",fieldName,target.getClass().getName()));
            }
        }
    }

    /**
     * Receives the text of each failure found by functionParse.
     */
    public interface Callback{
        void onGetFunctionParseResult(String result);
    }
}
