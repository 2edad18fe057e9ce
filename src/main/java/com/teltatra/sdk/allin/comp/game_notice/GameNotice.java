/*
 * Game notice component that sets up the notice manager and offers the host two calls: fetching
 * notice data and showing the notice dialog. init builds a NoticeConfig from the app id, package
 * version and host. It also registers a listener that the manager queries by name for the server
 * id and for URL and cache settings read from the allin option JSON. getGameNotice validates the
 * notice type and reports through the getGameNotice callback, while showGameNoticeDialog reports
 * under its own name.
 */
package com.teltatra.sdk.allin.comp.game_notice;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.common_comp.CommonCompApiCode;
import com.teltatra.sdk.allin.common_comp.CommonCompCallback;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.gamenotice.GameNoticeListener;
import com.teltatra.sdk.allin.plugin.gamenotice.GameNoticeManager;
import com.teltatra.sdk.allin.plugin.gamenotice.NoticeConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameNotice extends CommonCompTemplate {

    private static final String TAG = "GameNotice";
    private static final GameNotice sInstance = new GameNotice();

    public static GameNotice getInstance() {
        return sInstance;
    }

    /**
     * Left empty because this component takes nothing from its sdk_list entry and reads its
     * settings from AllinDataManager when they are asked for.
     */
    @Override
    public void attachBaseContext(Context context, String config) {

    }

    @Override
    public void init() {
        // super.init only logs the name and version; all manager setup happens below.
        super.init();
        NoticeConfig noticeConfig = new NoticeConfig();
        // The option values are served through the listener, so each query reads the allin option
        // JSON again and picks up changes made after init.
        noticeConfig.setAppId(AllinDataManager.getInstance().getAppId())
                .setAppVersion(AllinSystemUtils.getPackageVersion()[0])
                .setHost(AllinHostConstant.getINS().getHost())
                .setIDynamicParameterListener(new NoticeConfig.IDynamicParameterListener() {
                    @Override
                    public Object getParams(String funcName) {
                        // Only these exact query names are answered; any other name yields null.
                        if (funcName.equals("getServerId")) {
                            return AllinDataManager.getInstance().getGameData().serverId;
                        } else if (funcName.equals("getNoticeWebUrl")) {
                            return getNoticeUrl();
                        } else if (funcName.equals("getGameNoticeCacheSwitch")) {
                            return getGameNoticeCacheSwitch();
                        } else if (funcName.equals("getGameNoticeHorizontalScreenUrl")) {
                            return getHorizontalScreenUrl();
                        } else if (funcName.equals("getGameNoticeVerticalScreenUrl")) {
                            return getVerticalScreenUrl();
                        }
                        return null;
                    }
                });
        GameNoticeManager.getIns().init(noticeConfig);
    }

    private String getNoticeUrl() {
        String allinOptionJSON = AllinDataManager.getInstance().getAllinOptionJSON();
        String noticeUrl = null;
        if (!TextUtils.isEmpty(allinOptionJSON)) {
            try {
                JSONObject json = new JSONObject(allinOptionJSON);
                // optString returns an empty string for a missing key, and the empty check below
                // treats that the same as an unset URL.
                noticeUrl = json.optString("sdk_notice_html_utl");
            } catch (JSONException e) {
                // Malformed option JSON is only printed; noticeUrl stays null and falls back to
                // the H5 host with /sdk-web-h5/app/notice appended.
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(noticeUrl)) {
            //如果allinOption参数中没配置，则使用默认的noticeUrl
            noticeUrl = AllinHostConstant.getINS().getHostH5() + "/sdk-web-h5/app/notice";
        }
        Flog.d(TAG, "noticeUrl:" + noticeUrl);
        return noticeUrl;
    }

    private boolean getGameNoticeCacheSwitch() {
        String allinOptionJSON = AllinDataManager.getInstance().getAllinOptionJSON();
        boolean cacheSwitch = false;
        if (!TextUtils.isEmpty(allinOptionJSON)) {
            try {
                JSONObject json = new JSONObject(allinOptionJSON);
                // The result stays false when the option JSON is empty, malformed or lacks this
                // key; optBoolean also accepts the string "true".
                cacheSwitch = json.optBoolean("game_notice_cache_switch", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Flog.d(TAG, "cacheSwitch:" + cacheSwitch);
        return cacheSwitch;
    }

    private String getHorizontalScreenUrl() {
        String allinOptionJSON = AllinDataManager.getInstance().getAllinOptionJSON();
        String horizontalScreenUrl = "";
        if (!TextUtils.isEmpty(allinOptionJSON)) {
            try {
                JSONObject json = new JSONObject(allinOptionJSON);
                // Unlike the notice URL there is no default address: a missing key or unreadable
                // JSON yields an empty string.
                horizontalScreenUrl = json.optString("game_notice_horizontal_screen_url", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Flog.d(TAG, "horizontalScreenUrl:" + horizontalScreenUrl);
        return horizontalScreenUrl;
    }

    private String getVerticalScreenUrl() {
        String allinOptionJSON = AllinDataManager.getInstance().getAllinOptionJSON();
        String verticalScreenUrl = "";
        if (!TextUtils.isEmpty(allinOptionJSON)) {
            try {
                JSONObject json = new JSONObject(allinOptionJSON);
                // Follows the same rules as the horizontal URL and gives an empty string when the
                // value is unset or unreadable.
                verticalScreenUrl = json.optString("game_notice_vertical_screen_url", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Flog.d(TAG, "verticalScreenUrl:" + verticalScreenUrl);
        return verticalScreenUrl;
    }

    @Override
    public String getName() {
        return "GameNotice";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    /**
     * 获取游戏公告
     */
    public void getGameNotice(Map<String, Object> param) {
        // verifyNoticeType has already sent NOTICE_TYPE_ERROR when it fails. A passed value that
        // parses to -1 also returns here, with no callback sent.
        int type = verifyNoticeType(param);
        if (type == -1) {
            return;
        }
        // On success the array is wrapped as a list field with CODE_SUCCESS; on failure the
        // manager's own code and message pass through with null data.
        GameNoticeManager.getIns().getGameNotice(type, new GameNoticeListener() {
            @Override
            public void onSuccess(JSONArray list) {
                JSONObject param = new JSONObject();
                try {
                    param.put("list", list);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                CommonCompCallback.getGameNoticeCallback(CommonCompApiCode.CODE_SUCCESS, "Get game notice success", param);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                CommonCompCallback.getGameNoticeCallback(errorCode, msg, null);
            }
        });
    }

    /**
     * 显示SDK绘制的H5公告弹窗；用户关闭弹窗后回调（data: {list}），没有公告时直接回调空列表
     */
    public void showGameNoticeDialog(Map<String, Object> param) {
        // There is no separate validation step here. A missing value becomes the text null through
        // String.valueOf, fails to parse, is only logged, and -1 goes on to the manager.
        int type = -1;
        try {
            type = Integer.parseInt(String.valueOf(param.get("gameNoticeType")));
        } catch (NumberFormatException e) {
            Flog.e(TAG, "showGameNoticeDialog, gameNoticeType: " + param.get("gameNoticeType"));
        }
        GameNoticeManager.getIns().showGameNoticeDialog(type, new GameNoticeListener() {
            @Override
            public void onSuccess(JSONArray list) {
                JSONObject data = new JSONObject();
                try {
                    data.put("list", list);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // CommonCompCallback has no helper for this name, so the wrapper callback is
                // called directly with it.
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "showGameNoticeDialog",
                        CommonCompApiCode.CODE_SUCCESS, "Game notice dialog closed", data);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "showGameNoticeDialog",
                        errorCode, msg, null);
            }
        });
    }

    /**
     * 校验传入的公告类型
     *
     * @param param 传参
     * @return 返回合格的值，否则返回-1
     */
    private int verifyNoticeType(Map<String, Object> param) {
        // Both a missing key and an unparsable value give -1 after NOTICE_TYPE_ERROR is sent. For
        // example, 2 or "2" become 2 through String.valueOf, while "abc" fails.
        int type = -1;
        Object o = param.get("gameNoticeType");
        if (o == null) {
            CommonCompCallback.getGameNoticeCallback(CommonCompApiCode.NOTICE_TYPE_ERROR, "game_notice_type is null", null);
        } else {
            try {
                type = Integer.parseInt(String.valueOf(o));
            } catch (ClassCastException | NumberFormatException e) {
                CommonCompCallback.getGameNoticeCallback(CommonCompApiCode.NOTICE_TYPE_ERROR, "ClassCastException game_notice_type", null);
            }
        }
        return type;
    }

}
