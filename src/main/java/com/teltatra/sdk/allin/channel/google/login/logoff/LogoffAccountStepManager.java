/*
 * Turns step events reported by the account-deletion web pages into statistics calls and one
 * logoff result for the game. A lazily created singleton keeps the latest parsed event and the
 * page it was on. handleJson parses the JSON, sends show or click events for each page to
 * LogoffAccountManager, and on a final click or a back action reports through
 * AccountListenerManager. reset clears the remembered state so a new flow starts from no step.
 */
package com.teltatra.sdk.allin.channel.google.login.logoff;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.login.AccountListenerManager;
import com.teltatra.sdk.allin.channel.google.login.GameTokenManager;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import org.json.JSONObject;

public class LogoffAccountStepManager {
    private static final String TAG = "LogoffAccountStepManager";
    private static LogoffAccountStepManager instance;
    private StepStatus curStepStatus;
    private int curStep = -1;//0:注销条件 1协议 2：注销页 3：申请成功
    private static final String SHOW_EVENT = "show";
    private static final String CLICK_EVENT = "click";

    private LogoffAccountStepManager() {
    }

    /**
     * Creates the shared instance on the first call, and later calls return that same object, so
     * step state carries over from one web page event to the next.
     */
    public static LogoffAccountStepManager getInstance() {
        if (instance == null) {
            instance = new LogoffAccountStepManager();
        }
        return instance;
    }

    /**
     * Every outcome goes through the local callback, so listeners get a LogoffResult carrying the
     * refreshed login type for the current game id. Example: {page:2,pageType:"click",code:1}
     * records step 2, logs the click with code 1, reports success and logs the user out. With code
     * 5 and msg "x" it reports error 5, "x" instead.
     */
    public void handleJson(JSONObject json) {
        final LogoffAccountStepManager.Callback callback = new LogoffAccountStepManager.Callback() {
            @Override
            public void onSuccess() {
                LoginType loginType = GameTokenManager.getIns().getRefreshLoginType(AllinApiProxy.getContext(), OverseaUserManager.getInstance().getGameId());
                LogoffResult result = new LogoffResult(1, "logoff success", loginType);
                AccountListenerManager.getInstance().onLogoffResult(result);
                // Logout happens only on this success path, and only after listeners have been
                // told.
                OverseaUserManager.getInstance().logout();
            }

            @Override
            public void onError(int code, String msg) {
                LoginType loginType = GameTokenManager.getIns().getRefreshLoginType(AllinApiProxy.getContext(), OverseaUserManager.getInstance().getGameId());
                LogoffResult result = new LogoffResult(code, msg, loginType);
                AccountListenerManager.getInstance().onLogoffResult(result);
            }
        };

        curStepStatus = change(json);
        // A null JSON or a page outside 0 to 4 is treated as the user backing out and reported as
        // error 10001.
        if (curStepStatus != null && curStepStatus.check()) {
            switch (curStepStatus.page) {
                case 0:
                    curStep = 0;
                    if (SHOW_EVENT.equals(curStepStatus.pageType)) {
                        LogoffAccountManager.StaticLogoffConditionPageShow();
                    } else if (CLICK_EVENT.equals(curStepStatus.pageType)) {
                        LogoffAccountManager.StaticLogoffConditionPageClick();
                    }
                    break;
                case 1:
                    curStep = 1;
                    if (SHOW_EVENT.equals(curStepStatus.pageType)) {
                        LogoffAccountManager.StaticLogoffAgreementPageShow();
                    } else if (CLICK_EVENT.equals(curStepStatus.pageType)) {
                        LogoffAccountManager.StaticLogoffAgreementPageClick();
                    }
                    break;
                case 2:
                    curStep = 2;
                    if (SHOW_EVENT.equals(curStepStatus.pageType)) {
                        LogoffAccountManager.StaticLogoffPageShow();
                    } else if (CLICK_EVENT.equals(curStepStatus.pageType)) {
                        LogoffAccountManager.StaticLogoffPageClick(curStepStatus.code);
                        // Only the click on the deletion page decides the outcome. Code 1 is
                        // success, and any other code, including the -1 default when the key is
                        // absent, is passed on as an error.
                        if (curStepStatus.code == 1) {
                            callback.onSuccess();
                        } else {
                            callback.onError(curStepStatus.code, curStepStatus.msg);
                        }
                    }
                    break;
                case 3:
                    curStep = 3;
                    if (SHOW_EVENT.equals(curStepStatus.pageType)) {
                        LogoffAccountManager.StaticLogoffSuccessShow();
                    }
                    break;
                default:
                    break;
            }
            // A back action on the first page ends the flow as a cancel. This runs after the
            // switch, so any page 0 statistics are recorded first. A back action on any other page
            // reports nothing here.
            if (curStepStatus.isBack() && curStepStatus.page==0) {
                callback.onError(10001, "user cancel logoff");
            }
        } else {
            callback.onError(10001, "user cancel logoff");
        }
    }

    /**
     * Returns to the no-step state, so getStepStatus gives null until the next event arrives.
     */
    public void reset() {
        curStep = -1;
        curStepStatus = null;
    }

    public StepStatus getStepStatus() {
        return curStepStatus;
    }

    /**
     * Missing keys fall back to defaults: page -1 fails check, pageType "" matches neither show
     * nor click, and code -1 counts as failure.
     */
    private StepStatus change(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            StepStatus stepStatus = new StepStatus();
            stepStatus.backFlag = json.optInt("backFlag", 0);
            stepStatus.page = json.optInt("page", -1);
            stepStatus.pageType = json.optString("pageType", "");
            stepStatus.code = json.optInt("code", -1);
            stepStatus.msg = json.optString("msg", "");
            return stepStatus;
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
            return null;
        }
    }

    private static class StepStatus {
        public int backFlag = 0;//1:返回回调
        public int page = -1;//0:注销条件 1协议 2：注销页 3：申请成功
        public String pageType;//页面事件  show click
        public int code = -2;//点击申请注销按钮后返回给游戏的注销回调code 1：注销成功，其余为失败
        public String msg;

        /**
         * Page 4 passes this check but has no case in handleJson, so for that page only the back
         * check runs.
         */
        public boolean check() {
            return page > -1 && page < 5;
        }

        public boolean isBack() {
            return backFlag == 1;
        }
    }

    public interface Callback {
        void onSuccess();

        void onError(int code, String msg);
    }

}
