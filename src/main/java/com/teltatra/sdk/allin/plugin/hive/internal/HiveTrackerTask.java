/*
 * Runs the tracker's store-and-upload loop on its own looper thread. insert, upload and interval
 * only post messages; handleMessage runs insertImpl, uploadImpl and intervalImpl one at a time on
 * that thread, so database writes and batch building never overlap. Events are written as rows,
 * and an upload is triggered both by a repeating timer and when the insert count reaches the
 * configured cache count. Each upload reads a batch, sends it and deletes the rows the server
 * accepted, retrying the same batch on failure. mUploading stays true from batch read until the
 * response path ends, blocking a second batch meanwhile.
 */
package com.teltatra.sdk.allin.plugin.hive.internal;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.plugin.hive.bean.ResponseBean;
import com.teltatra.sdk.allin.plugin.hive.bean.TrackerBean;
import com.teltatra.sdk.allin.plugin.hive.db.DBHelper;
import com.teltatra.sdk.allin.plugin.hive.network.HiveUploadRequestV2;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiveTrackerTask extends HandlerThread implements Handler.Callback {

    private static final String TAG = HiveTrackerTask.class.getSimpleName();

    private static final int UPLOAD = 0x01;
    private static final int INTERVAL = 0x02;
    private static final int INSERT = 0x03;

    /**
     * Created only in onLooperPrepared; the public post methods log and return while it is null.
     */
    private Handler mHandler;
    private KwaiTrackerTaskListener mKwaiTrackerTaskListener;
    /**
     * Set when a batch starts and cleared at every end of retryUploadTrackerData; if a path left
     * it true, no later batch would start.
     */
    private AtomicBoolean mUploading = new AtomicBoolean(false);
    /**
     * Inserts since the last size-triggered upload; reset to 0 each time it reaches the max cache
     * count.
     */
    private AtomicInteger insertCount = new AtomicInteger(0);

    public HiveTrackerTask() {
        super("kwai_tracker_log_task");
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        mHandler = new Handler(getLooper(), this);
        interval(10000);

        if (mKwaiTrackerTaskListener != null) {
            mKwaiTrackerTaskListener.onLooperPrepared();
        }
    }

    public void setKwaiTrackerTaskListener(KwaiTrackerTaskListener kwaiTrackerTaskListener) {
        mKwaiTrackerTaskListener = kwaiTrackerTaskListener;
    }

    public void insert(TrackerBean tracker) {
        if (mHandler == null) {
            Flog.d(HiveTrackerInternal.TAG, "insert handler is null");
            return;
        }
        Message message = mHandler.obtainMessage(INSERT);
        message.obj = tracker;
        mHandler.sendMessage(message);

    }

    public void upload() {
        if (mHandler == null) {
            Flog.d(HiveTrackerInternal.TAG, "upload handler is null");
            return;
        }
        // Dropping a pending UPLOAD keeps at most one queued, so bursts of triggers collapse into
        // one batch.
        if (mHandler.hasMessages(UPLOAD)) {
            mHandler.removeMessages(UPLOAD);
        }
        Message uploadMessage = mHandler.obtainMessage(UPLOAD);
        mHandler.sendMessage(uploadMessage);
    }

    public void interval(long delay) {
        if (mHandler == null) {
            Flog.d(HiveTrackerInternal.TAG, "interval handler is null");
            return;
        }
        // Replacing a pending INTERVAL keeps a single timer chain; a second chain would double the
        // upload rate.
        if (mHandler.hasMessages(INTERVAL)) {
            mHandler.removeMessages(INTERVAL);
        }
        Message message = mHandler.obtainMessage(INTERVAL);
        mHandler.sendMessageDelayed(message, delay);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD:
                uploadImpl();
                break;
            case INTERVAL:
                intervalImpl();
                break;
            case INSERT:
                insertImpl((TrackerBean) msg.obj);
                break;
        }
        // Every message is reported as handled, including unknown what values.
        return true;
    }

    private void insertImpl(TrackerBean tracker) {
        // With the default of 30, the 30th insert posts UPLOAD and resets the counter; because
        // that message queues behind the current one, this 30th row is written before the batch is
        // read.
        insertCount.getAndIncrement();
        if (insertCount.get() >= HiveTrackerInternal.get().getHiveConfig().getMaxCacheCount()) {
            upload();
            insertCount.set(0);
        }
        ContentValues values = new ContentValues();
        values.put("time_stamp", System.currentTimeMillis());
        String event = tracker.getEventPackage().getAction();
        values.put("event", event);
        values.put("data", tracker.toJSON().toString());
        long result = DBHelper.getInstance().insert(values);
        // A result of -1 marks a failed write; the event is then only logged, not retried.
        if (result == -1) {
            Flog.d(HiveTrackerInternal.TAG, String.format("数据插入失败：%s", event));
        }
    }

    /**
     * Removes uploaded rows by their _id values; null or empty input does nothing.
     */
    private void deleteStaleData(List<Long> ids) {
        if (ids == null || ids.size() <= 0) {
            Flog.d(TAG, "deleteStaleData, ids is empty ");
            return;
        }

        Flog.d(TAG, "deleteStaleData, ids.size: " + ids.size());

        int deleteCount = DBHelper.getInstance().delete(ids);
        Flog.d(TAG, "deleteStaleData, deleteCount: " + deleteCount);
    }

    private void uploadImpl() {

        // Triggers that arrive while a batch is in flight are ignored rather than queued, since
        // the flag is cleared only when the send cycle ends.
        if (mUploading.get()) {
            Flog.d(TAG, "upload task is already running, ignore");
            return;
        }
        Flog.d(TAG, "upload task is not running, continue to upload");

        setUploading(true);

        // Reads at most reportCount rows, 50 by default.
        int reportCount = HiveTrackerInternal.get().getHiveConfig().getReportCount();
        List<ContentValues> contentValues = DBHelper.getInstance().query(reportCount);

        JSONArray jsonArray = new JSONArray();
        for (ContentValues value : contentValues) {
            try {
                // The row id is copied into the record as client_increment_id so the response
                // handler can map accepted records back to rows; a row with no data or unparsable
                // JSON is skipped.
                long id = value.getAsLong("_id");
                String log = value.getAsString("data");
                if (log == null) {
                    continue;
                }
                JSONObject dataObj = new JSONObject(log);
                dataObj.put(HiveConstant.TRACKER_CLIENT_INCREMENT_ID, id);
                dataObj.put(HiveConstant.TRACKER_CLIENT_TIMESTAMP, System.currentTimeMillis());
                jsonArray.put(dataObj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // An empty array still goes through, since retryUploadTrackerData is what clears the
        // uploading flag.
        uploadTrackerData(jsonArray);
    }

    /**
     * Each tick posts an upload and reschedules itself with the configured interval, 30000 ms by
     * default, after the first 10000 ms tick.
     */
    private void intervalImpl() {
        upload();
        interval(HiveTrackerInternal.get().getHiveConfig().getReportInterval());
    }

    public void uploadTrackerData(final JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        // This start time serves only as an id in the log lines of this batch and its retries.
        long uploadTimesTamp = System.currentTimeMillis();
        retryUploadTrackerData(jsonArray, uploadTimesTamp, 0);
    }

    private void setUploading(boolean uploading) {
        mUploading.set(uploading);
        Flog.d(TAG, "setUploading: " + uploading);
    }

    /**
     * cnt counts attempts already failed; each exit before the network call clears mUploading
     * because uploadImpl set it.
     */
    private void retryUploadTrackerData(final JSONArray jsonArray, final long uploadTimesTamp, final int cnt) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 上传数据为空,等待下次上传", uploadTimesTamp));
            setUploading(false);
            return;
        }
        // With the limit of 3, attempts run with cnt 0, 1, 2 and 3; cnt 4 stops, leaving the rows
        // in the table for a later batch.
        if (cnt > HiveConstant.LOG_REPORT_RETRY_TIMES) {
            Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 结束重试", uploadTimesTamp));
            setUploading(false);
            return;
        }

        if (cnt > 0) {
            Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 开始重试：%s", uploadTimesTamp, cnt));
        }

        Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 开始上传日志：日志条数：%s", uploadTimesTamp, jsonArray.length()));

        HiveConfig hiveConfig = HiveTrackerInternal.get().getHiveConfig();
        if (hiveConfig == null) {
            Flog.e(HiveTrackerInternal.TAG, "hiveConfig cannot be null, stop upload hive data");
            setUploading(false);
            return;
        }

        String appId = hiveConfig.getAppId();

        String url = hiveConfig.getHost();

        if (TextUtils.isEmpty(url)) {
            Flog.e(HiveTrackerInternal.TAG, "host cannot be empty, stop upload hive data");
            setUploading(false);
            return;
        }

        // The same array, with the send-time stamps set in uploadImpl, is resent unchanged on each
        // retry.
        KwaiHttp.ins().create(HiveUploadRequestV2.class)
                .uploadTrackerData(url, appId, jsonArray)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<ResponseBean>() {

                    @Override
                    public void onResponse(ResponseBean response) {

                        Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 日志上传结果%s", uploadTimesTamp, response.getJson()));
                        List<Long> failList = response.getFailList();
                        // Success needs status 1 and fewer failed ids than records sent: 50 sent
                        // with 3 failed ids deletes 47 rows and keeps 3 for a later batch, while
                        // 50 failed ids counts as a failure and retries the whole array.
                        if (response.getStatus() == HiveConstant.CODE_SERVER_SUCCESS && failList.size() < jsonArray.length()) {
                            List<Long> delList = new LinkedList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    // A record without the id yields 0, which is then added to the
                                    // delete list.
                                    long incrementId = jsonArray.getJSONObject(i).optLong(HiveConstant.TRACKER_CLIENT_INCREMENT_ID, 0);
                                    if (failList != null && failList.size() > 0 && failList.contains(incrementId)) {
                                        continue;
                                    }
                                    delList.add(incrementId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            Flog.d(TAG, "delList.size: " + delList.size());
                            // 清除发送成功的DB数据
                            deleteStaleData(delList);
                            setUploading(false);
                            return;
                        }
                        // Any other response retries the whole array with cnt raised by one.
                        retryUploadTrackerData(jsonArray, uploadTimesTamp, cnt + 1);
                    }

                    // Network errors retry the same way, so the flag stays set until the retry
                    // chain ends.
                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 日志上传结果 onFailure：%s", uploadTimesTamp, e.getMessage()));
                        retryUploadTrackerData(jsonArray, uploadTimesTamp, cnt + 1);
                    }
                });
    }

    /**
     * Notified once from onLooperPrepared, after the handler exists.
     */
    public interface KwaiTrackerTaskListener {
        void onLooperPrepared();
    }

}
