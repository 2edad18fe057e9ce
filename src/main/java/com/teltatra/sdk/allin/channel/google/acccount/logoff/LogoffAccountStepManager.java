/*
 * Turns each H5 deletion step message into report events, and turns the confirm page's click into
 * a final logoff result. handleJson parses the JSON into a StepStatus, keeps it and the page
 * number as current state, and switches on pages 0 to 3 with pageType show or click. A confirm
 * click with code 1 sends a success result to GoogleAccountCallbackManager and logs the user out;
 * any other code sends that code and message instead. The instance is created on the first
 * getInstance call and keeps its state until reset.
 */
package com.teltatra.sdk.allin.channel.google.acccount.logoff;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.GoogleAccountCallbackManager;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaOAuthManager;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;

import org.json.JSONObject;

public class LogoffAccountStepManager {
    private static final String TAG = "LogoffAccountStepManager";
    private static final String SHOW_EVENT = "show";
    private static final String CLICK_EVENT = "click";

    private static LogoffAccountStepManager instance;
    /**
     * Holds the last valid page; handleJson sets it, and only reset returns it to -1.
     */
    private int curStep = -1; //当前步

    private StepStatus curStepStatus;
    private LogoffAccountStepManager() {
    }

    public static LogoffAccountStepManager getInstance() {
        if (instance == null) {
            instance = new LogoffAccountStepManager();
        }
        return instance;
    }

    //page: int 中间页步骤
    //pageType:  String show（展示事件）/click（点击事件）
    //code: int 错误码
    //page=0 注销条件页，page=1 注销协议页，page=2 注销确认页（code=1 注销成功），page=3 注销成功页
    public void handleJson(JSONObject json){
        // Both paths read the login type from the current login result, so they expect one to
        // exist when the confirm click arrives.
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                LoginType loginType = OverseaOAuthManager.getInstance().getLoginSuccessResult().getLoginType();
                LogoffResult logoffResult = new LogoffResult(1, "logoff success", loginType);
                GoogleAccountCallbackManager.getInstance().onLogoffResult(logoffResult);
                // Logout runs only after the result has been built and dispatched.
                OverseaOAuthManager.getInstance().logout(true);
            }

            @Override
            public void onError(int resultCode, String resultMsg) {
                LoginType loginType = OverseaOAuthManager.getInstance().getLoginSuccessResult().getLoginType();
                LogoffResult logoffResult = new LogoffResult(resultCode, resultMsg, loginType);
                GoogleAccountCallbackManager.getInstance().onLogoffResult(logoffResult);
            }
        };

        // Stored even when invalid, so getStepStatus returns the last message received, not the
        // last valid one.
        curStepStatus =  change(json);

        // check accepts pages 0 to 4. Page 4 passes but matches no case, and pages outside that
        // range leave curStep unchanged.
        if(curStepStatus != null && curStepStatus.check()){
            switch (curStepStatus.page){
                case 0 : {
                    curStep = 0;
                    if(SHOW_EVENT.equals(curStepStatus.pageType)){
                        LogoffAccountManager.StaticLogoffConditionPageShow();
                    }else if(CLICK_EVENT.equals(curStepStatus.pageType)){
                        LogoffAccountManager.StaticLogoffConditionPageClick();
                    }
                }
                break;
                case 1 : {
                    curStep = 1;
                    if(SHOW_EVENT.equals(curStepStatus.pageType)){
                        LogoffAccountManager.StaticLogoffAgreementPageShow();
                    }else if(CLICK_EVENT.equals(curStepStatus.pageType)){
                        LogoffAccountManager.StaticLogoffAgreementPageClick();
                    }
                }
                break;
                case 2 : {
                    curStep = 2;
                    if(SHOW_EVENT.equals(curStepStatus.pageType)){
                        LogoffAccountManager.StaticLogoffPageShow();
                    }else if(CLICK_EVENT.equals(curStepStatus.pageType)){
                        LogoffAccountManager.StaticLogoffPageClick(curStepStatus.code);
                        // Example: page=2, pageType=click, code=1 reports result 1 and then logs
                        // off; code=-1 from a missing code parameter becomes an error result.
                        if(curStepStatus.code == 1){
                            callback.onSuccess();
                        }else{
                            callback.onError(curStepStatus.code, curStepStatus.msg);
                        }
                    }
                }
                break;
                // The success page only reports its show event; its click closes the WebView in
                // LogoffAccountManager.
                case 3 : {
                    curStep = 3;
                    if(SHOW_EVENT.equals(curStepStatus.pageType)){
                        LogoffAccountManager.StaticLogoffSuccessShow();
                    }
                }
                break;
            }
        }
    }

    public void reset(){
        curStep = -1;
        curStepStatus = null;
    }

    public StepStatus getStepStatus(){
        return curStepStatus;
    }

    private static class StepStatus{
        public int backFlag = 0;
        /**
         * 第0步-注销条件页、第1步-协议页面、第2步-注销授权页
         * 第3步-注销成功展示页面
         * */
        public int page = -1;
        public String pageType; //show click
        /**
         * -2 is only the field default; change always sets code, using -1 when the key is absent.
         */
        public int code = -2;
        public String msg;

        public boolean check(){
            if(page > -1 && page < 5){
                return true;
            }
            return false;
        }

        public boolean isBack(){
            if(backFlag == 1){
                return true;
            }
            return false;
        }
    }

    public interface Callback{
        void onSuccess();
        void onError(int resultCode, String resultMsg);
    }

    /**
     * Missing keys fall back to defaults: backFlag 0, page -1, code -1, and pageType and msg
     * empty. Null input yields null, which handleJson ignores.
     */
    private StepStatus change(JSONObject dataJson){
        if(dataJson == null){
            return null;
        }
        StepStatus stepStatus;
        try {
            stepStatus = new StepStatus();
            stepStatus.backFlag = dataJson.optInt("backFlag", 0);
            stepStatus.page = dataJson.optInt("page", -1);
            stepStatus.pageType = dataJson.optString("pageType", "");
            stepStatus.code = dataJson.optInt("code", -1);
            stepStatus.msg = dataJson.optString("msg", "");
        }catch (Exception e){
            stepStatus = null;
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
        return stepStatus;
    }
}
