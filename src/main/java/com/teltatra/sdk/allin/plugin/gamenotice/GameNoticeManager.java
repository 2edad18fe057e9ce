package com.teltatra.sdk.allin.plugin.gamenotice;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

public class GameNoticeManager {

    private static final String TAG = "GameNoticeManager";

    private GameNoticeManager(){}

    /**
     * The holder class creates the instance lazily on the first getIns, and class loading makes
     * this thread-safe.
     */
    private static class GameNoticeManagerHolder{
        private static final GameNoticeManager INS = new GameNoticeManager();
    }
    public static GameNoticeManager getIns(){
        return GameNoticeManagerHolder.INS;
    }

    private NoticeModel mModelNotice;

    /**
     * Each call replaces the model. A null config throws NullPointerException.
     */
    public void init(NoticeConfig noticeConfig){
        Flog.d(TAG,"init:" + noticeConfig.toString());
        mModelNotice = new NoticeModel(noticeConfig);
    }

    /**
     * init must run first, or mModelNotice is null and the request throws. The listener must not
     * be null.
     */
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

    public NoticeModel getNoticeModel(){
        return mModelNotice;
    }

}
