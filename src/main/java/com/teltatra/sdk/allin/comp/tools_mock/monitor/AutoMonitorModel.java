/*
 * Checks calls made through ApiMonitor against rules loaded from every JSON file under
 * assets/monitor, keyed by model and function joined with an underscore. After start registers it
 * as a listener, each IMPL call to a configured method is logged, counted, checked for call order
 * and checked for parameters through RuleParser. Problems go to the shared ApiLogger, and most of
 * them also raise errorCount. generateReport then lists methods that were never called, writes a
 * summary and flushes the log. restart resets the counters and order state without reloading the
 * rules.
 */
package com.teltatra.sdk.allin.comp.tools_mock.monitor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.monitor.ApiMonitor;
import com.teltatra.sdk.allin.core.monitor.OnMethodMonitorListener;
import com.teltatra.sdk.allin.core.utils.AppUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * MonitorModel
 *
 */
public class AutoMonitorModel implements OnMethodMonitorListener {
    private Map<String, RuleConfigBean> mConfigMap;
    /**
     * Orders already accepted; because it is sorted, last() gives the highest order reached so
     * far.
     */
    private TreeSet<Integer> mOrderSet;
    private SimpleDateFormat dateFormat;
    /**
     * Counts parameter failures and uncalled methods; order mismatches are logged but not counted
     * here.
     */
    private int errorCount;
    private ApiLogger mApiLogger;


    public AutoMonitorModel(ApiLogger apiLogger){
        mApiLogger = apiLogger;
        dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        errorCount = 0;
    }

    public void start(){
        Context context = AllinBaseManager.getInstance().getContext();
        mConfigMap = new HashMap<>();
        mOrderSet = new TreeSet<>();
        Gson gson = new Gson();
        try {
            // Each asset file is parsed on its own, so one bad file is skipped without stopping
            // the rest; a key repeated in a later file replaces the earlier entry through putAll.
            String[] fileNameList = context.getAssets().list("monitor");
            if (fileNameList != null){
                for (String fileName : fileNameList){
                    try {
                        Type type = new TypeToken<HashMap<String, RuleConfigBean>>(){}.getType();
                        String json = AppUtils.readFileToString(context,"monitor/"+fileName);
                        Map<String, RuleConfigBean> configBeanMap = gson.fromJson(json, type);
                        if (configBeanMap == null || configBeanMap.isEmpty()){
                            continue;
                        }
                        mConfigMap.putAll(configBeanMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiMonitor.registerMonitorListener(this);
    }

    public void generateReport(){
        for (String funcKey : mConfigMap.keySet()){
            RuleConfigBean configBean = mConfigMap.get(funcKey);
            if (configBean == null){
                continue;
            }
            // A count of zero means no IMPL call reached this method since start or the last
            // restart.
            if (configBean.getTimes() <= 0){
                String[] strs = funcKey.split("_");
                String _model = strs[0];
                String _func = strs[1];
                // An order of -1 marks a method with no required place in the sequence.
                mApiLogger.log(String.format("【未调用】模块：%s  方法：%s  %s",_model,_func,configBean.getOrder() == -1 ? "无序" : "顺序："+ configBean.getOrder()));
                increaseErrorCount();
            }
        }
        mApiLogger.log("\n"+"--------------------- 总结 ---------------------"+"\n");
        String endString = errorCount == 0 ? "恭喜！！！本次执行没有发现问题" : String.format("共%s错误，请结合执行日志排查",errorCount);
        mApiLogger.log(endString);
        // flush makes the last write drain every queued line, so the summary reaches the file even
        // though fewer than 50 lines may be pending.
        mApiLogger.flush();
    }

    @Override
    public void beforeMethodInvoke(ApiMonitor.Section section, String model, String func, Map<String, ?> extras) {
        // Only the IMPL section is checked, so the same call seen in other sections is not logged
        // or counted twice.
        if (section != ApiMonitor.Section.IMPL){
            return;
        }
        String funcKey = model + "_" + func;
        RuleConfigBean configBean = mConfigMap.get(funcKey);
        if (configBean == null){
            return;
        }
        mApiLogger.log(String.format("【监测方法】 模块：%s  方法：%s  %s  时间：%s  ",model,func,configBean.getOrder() == -1 ? "无序" : "顺序："+ configBean.getOrder(),dateFormat.format(new Date())));
        configBean.increaseTimes();
        if (configBean.getOrder() != -1){
            handleFuncOrder(configBean.getOrder());
        }
        Map<String, String> funcConfigMap = configBean.getParameters();
        if (funcConfigMap != null && !funcConfigMap.isEmpty()) {
            Set<String> checkKeySet = funcConfigMap.keySet();
            for (String name : checkKeySet){
                String type = funcConfigMap.get(name);
                // Each named parameter is checked on its own, so one call can add several errors,
                // one for each failing parameter.
                RuleParser.functionParse(name, type, extras, new RuleParser.Callback() {
                    @Override
                    public void onGetFunctionParseResult(String result) {
                        mApiLogger.log(result);
                        increaseErrorCount();
                    }
                });
            }
        }
        mApiLogger.log("\n\n");
    }

    @Override
    public void afterMethodInvoke(ApiMonitor.Section section, String model, String func, Object extras) {

    }

    private void handleFuncOrder(int order) {
        // Orders must begin at 1 and rise by one; a repeated order that is already accepted is
        // ignored. Example: with {1, 2} accepted, order 4 logs an expected order of 3 and is not
        // added, and a later order 3 is added.
        if (mOrderSet.isEmpty()){
            if (order == 1){
                mOrderSet.add(order);
            }else{
                mApiLogger.log("执行顺序异常；方法排序："+order+"预期执顺序：1");
            }
        }else{
            if (mOrderSet.contains(order)){
                return;
            }
            int nextOrder = mOrderSet.last()+1;
            if (nextOrder != order){
                mApiLogger.log("执行顺序异常；方法排序："+order+"预期执行顺序："+nextOrder);
            }else {
                mOrderSet.add(order);
            }
        }
    }

    private void increaseErrorCount(){
        errorCount++;
    }

    /**
     * The log file is not reopened here; ApiLogger.restart handles that separately.
     */
    public void restart() {
        mApiLogger.log("\n\n\n\n再次开始检测！！！\n");
        mApiLogger.log("---------------- 执行日志 --------------\n");
        errorCount = 0;
        mOrderSet.clear();
        for (RuleConfigBean configBean : mConfigMap.values()){
            configBean.resetTimes();
        }
        ApiMonitor.registerMonitorListener(this);
    }

    public void release() {
        ApiMonitor.unregisterMonitorListener(this);
    }
}
