/*
 * Singleton entry point for game notices. init builds the NoticeModel that both request methods
 * use, so it must run before them; they dereference the model without a null check. Each request
 * method accepts only notice types 0 and 1 and reports any other through the listener's onFail
 * with NOTICE_TYPE_ERROR. getGameNotice hands the notice list to the listener via NoticeModel,
 * while showGameNoticeDialog parses the H5 response itself and shows a GameNoticeView.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.plugin.gamenotice.view.GameNoticeView;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameNoticeManager {

    private static final String TAG = "GameNoticeManager";

    private GameNoticeManager(){}

    /**
     * Holder idiom: INS is created on the first getIns call, and JVM class initialization makes
     * that creation happen once.
     */
    private static class GameNoticeManagerHolder{
        private static final GameNoticeManager INS = new GameNoticeManager();
    }
    public static GameNoticeManager getIns(){
        return GameNoticeManagerHolder.INS;
    }

    private NoticeModel mModelNotice;

    public void init(NoticeConfig noticeConfig){
        Flog.d(TAG,"init:" + noticeConfig.toString());
        mModelNotice = new NoticeModel(noticeConfig);
    }

    public void getGameNotice(int noticeType, GameNoticeListener listener){

        Flog.d(TAG,"getGameNotice:" + noticeType);

        //判断传入的公告type是否正确，仅支持0和1
        if (noticeType != 0
                && noticeType != 1){
            listener.onFail(Constant.NOTICE_TYPE_ERROR,"NoticeType incorrect，please check value");
            return;
        }

        mModelNotice.requestNoticeContent(noticeType,listener);
    }

    /**
     * Fetches the H5 notices of the type and, when there are any, shows them in the notice view
     * (GameNoticeView, the web page of NoticeConfig.getNoticeWebUrl); listener.onSuccess runs when
     * the user closes it, or at once with an empty list.
     */
    public void showGameNoticeDialog(int noticeType, GameNoticeListener listener) {
        Flog.d(TAG, "showGameNoticeDialog:" + noticeType);
        if (noticeType != 0 && noticeType != 1) {
            listener.onFail(Constant.NOTICE_TYPE_ERROR, "NoticeType incorrect，please check value");
            return;
        }
        mModelNotice.requestH5Notice(noticeType, new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                // code defaults to -1 when absent. Example: {"code":0,"data":[]} reaches onSuccess
                // with the empty list and no view; {"code":3,"data":[...]} reports 3; {"code":0}
                // with no data array reports NOTICE_DATA_PARSE_DATA.
                int code = data.optInt("code", -1);
                JSONArray list = data.optJSONArray("data");
                if (code != 0 || list == null) {
                    listener.onFail(list == null ? Constant.NOTICE_DATA_PARSE_DATA : code, data.optString("msg", "notice data parse error"));
                } else if (list.length() == 0) {
                    listener.onSuccess(list);
                } else {
                    // The view attaches to the most recent activity tracked by
                    // ActivityLifeCycleManager.
                    KwaiFrameViewManager.getInstance().add(ActivityLifeCycleManager.ins().getLastActivity(),
                            new GameNoticeView(mModelNotice, noticeType, list, listener));
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                listener.onFail(e.getErrorCode(), e.getMessage());
            }
        });
    }

    public NoticeModel getNoticeModel(){
        return mModelNotice;
    }

}
