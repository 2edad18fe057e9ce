/*
 * Queues network-cost records in a local table and uploads them in batches to a monitor endpoint,
 * all on one background HandlerThread. insert() and report() post INSERT and UPLOAD messages to
 * UploadTask, and a batch of stored rows (REPORT_COUNT requested) is turned into JSON, merged with
 * device and config fields and POSTed. A success reply posts DELETE, which removes the rows up to
 * the last sent call_id and then sends the next batch. An empty store or a failed send arms a
 * RELEASE message that quits the thread after DELAY_MILLIS, and the next insert or report then
 * starts a fresh thread. ReportDBHelper reaches the table through MonitorProvider, or opens
 * ReportDB directly when the provider path throws.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.net;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceConfig;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so one queue, one store and one upload thread serve the whole process.
 */
public final class MonitorHelper {
    public final static String TAG = "monitor";
    public final static boolean DEBUG = false;
    public final static boolean HTTP = false;

    /**
     * These names are used as ContentValues keys, as table column names and as JSON keys in the
     * upload body, so renaming one changes all three.
     */
    public final static String COLUMN_TIME_STAMP = "clientTimestamp";
    public final static String COLUMN_UID = "uid";
    public final static String COLUMN_PATH = "cmd";
    public final static String COLUMN_CODE = "errorCode";
    public final static String COLUMN_COST = "cost";
    public final static String COLUMN_SDK_VERSION = "kwaiGameSDKVersion";
    public final static String COLUMN_APP_VERSION = "appVersion";
    public final static String COLUMN_APN_TYPE = "apnType";
    public final static String COLUMN_REMOTE_IP = "remoteip";
    /**
     * Row id of a stored record; it marks where a sent batch ends for deletion and is stripped
     * before upload.
     */
    public final static String COLUMN_CALL_ID = "call_id";

    /**
     * Idle time in milliseconds (60000, one minute) before a RELEASE message may quit the upload
     * thread.
     */
    private static final int DELAY_MILLIS = 60000;
    /**
     * Row count asked of getReportData for each upload batch.
     */
    static final int REPORT_COUNT = 50;
    //每5分钟上报一次
    private final static int REPORT_INTERVAL = 5 * 60 * 1000;

    /**
     * Set by init(); the INSERT, UPLOAD and DELETE handlers all use it, so init() must run before
     * any record is handled.
     */
    private static ReportDBHelper db;

    /**
     * Nulled by the RELEASE handler once the thread quits; insert() and report() test it under
     * lock to decide whether to build a new thread.
     */
    private static UploadTask uploadTask = new UploadTask();

    /**
     * Guards creating and clearing uploadTask, shared by insert(), report() and the RELEASE
     * handler.
     */
    private final static Object lock = new Object();

    /**
     * Builds the store and starts the current upload thread if it is not already running.
     */
    public static void init(Context context) {
        db = new ReportDBHelper();

        // The field is null after a RELEASE has quit the previous thread.
        if (uploadTask == null) {
            uploadTask = new UploadTask();
        }
        // A HandlerThread can be started only once, so the alive check keeps a second init() from
        // calling start() again.
        if (!uploadTask.isAlive()) {
            uploadTask.start();
        }
    }

    /**
     * Asks for an upload of whatever is stored; repeated calls while a send is running are dropped
     * by uploadImpl's isUpload flag.
     */
    public static void report() {
        synchronized (lock) {
            if (uploadTask == null) {
                // The first action is posted from onLooperPrepared, once the new thread's looper
                // runs.
                uploadTask = new UploadTask() {
                    @Override
                    protected void onLooperPrepared() {
                        super.onLooperPrepared();
                        uploadTask.upload();
                    }
                };
                uploadTask.start();
            } else {
                uploadTask.upload();
            }
        }
    }

    /**
     * Hands a record to the upload thread for storage; the ContentValues is later filled with
     * version and network fields on that thread.
     */
    public static void insert(final ContentValues cv) {
        synchronized (lock) {
            if (uploadTask == null) {
                uploadTask = new UploadTask() {
                    @Override
                    protected void onLooperPrepared() {
                        super.onLooperPrepared();
                        uploadTask.insert(cv);
                    }
                };
                uploadTask.start();
            } else {
                uploadTask.insert(cv);
            }
        }
    }

    /**
     * Removes the rows up to and including id; failures are only logged, so those rows remain and
     * go out again in a later batch.
     */
    private static void delete(long id) {
        try {
            db.delete(id);
        } catch (Throwable e) {
            Flog.e(TAG, e.getMessage());
        }
    }


    /**
     * ignoreId is passed as the lower bound of call_id, so 0 reads every stored row.
     */
    private static List<ContentValues> getReportData(int count, long ignoreId) {
        return db.getReportData(count, ignoreId);
    }

    /**
     * Sends one record directly, used when it could not be stored; it follows the same HTTP path
     * and callbacks as a batch.
     */
    private static void reportHttpCost(ContentValues cv) {
        List<JSONObject> datas = new ArrayList<>();
        JSONObject json = new JSONObject();
        for (String key : cv.keySet()){
            try {
                // call_id is a local row id and is kept out of the payload.
                if(!COLUMN_CALL_ID.equals(key)) {
                    json.put(key, cv.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        datas.add(json);
        reportHttpCost(datas);
    }

    /**
     * Shared request body: the device fields are put in once by initDefault, and each send
     * overwrites its monitorInfos array and, when present, gid.
     */
    private static JSONObject json;

    /**
     * Adds app and user fields to each record, wraps them in the shared body and POSTs it; the
     * reply decides whether the sent rows are deleted or kept for another try.
     */
    private static void reportHttpCost(List<JSONObject> datas) {
        if (datas.size()<=0){
            return;
        }
        // Built lazily on the first send so that privacy consent and config are read at that time,
        // not when the class loads.
        if (json == null) {
            initDefault();
        }

        JSONArray array = new JSONArray();
        for (JSONObject object : datas) {
            try {
                // These per-record fields come from the current config at send time, not from what
                // was stored with the row.
                object.put("gameAppId", getConfig().getAppId());
                object.put("uid", getConfig().getSdkUserId());
                // System version is added only once the user has agreed to the privacy terms.
                if (PerformanceManager.get().isPrivacyAgree()) {
                    object.put("systemVersion", DeviceUtil.getSystemVersion());
                }
                object.put("packageChannel", getConfig().getChannel());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // gid is put only when a global id exists.
        try {
            if (!TextUtils.isEmpty(getConfig().getGlobalId())) {
                json.put("gid", getConfig().getGlobalId());
            }
            json.put("monitorInfos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a host nothing is sent and no callback runs, so isUpload stays set until
        // something clears it.
        String host = PerformanceManager.get().getConfig().getHost();
        if (TextUtils.isEmpty(host)) {
            Flog.e(TAG, "host cannot be empty, stop report");
            return;
        }
        String url = host + "/rest/gamecloud/gw/monitor";
        // The request runs asynchronously on the OkHttp client; the callbacks below run on
        // OkHttp's threads and talk back to the upload thread only through its messages.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        Request.Builder request = KwaiOKHttpManager.getDefaultRequestBuild().post(body).url(url);
        KwaiOKHttpManager.ins().getDefaultOKHttpClient().newCall(request.build()).enqueue(new KwaiOKHttpManager.OkHttpCallBack(TAG, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure keeps the rows and clears the upload flag; the next report or
                // the periodic upload tries them again.
                uploadTask.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Rows are deleted only when an HTTP success carries status 0 or a result of
                // 99999; any other reply keeps them.
                if (response != null && response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            String body = response.body().string();
                            if (!TextUtils.isEmpty(body)) {
                                JSONObject json = new JSONObject(body);
                                // A missing status reads as -1, which falls into the result check.
                                int status = json.optInt("status", -1);
                                if (status == 0) {
                                    uploadTask.delete();
                                    return;
                                } else {
                                    // With result 99999 the batch is deleted, and cancel() below
                                    // also runs because there is no return here.
                                    int result = json.optInt("result", -1);
                                    if (result == 99999) {
                                        uploadTask.delete();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every reply except status 0; it clears isUpload and arms the idle
                // release.
                uploadTask.cancel();
            }
        }));
    }

    /**
     * The device model is added only with privacy consent; device id, OAID and client type are
     * always put.
     */
    private static void initDefault() {
        json = new JSONObject();
        try {
            if (PerformanceManager.get().isPrivacyAgree()) {
                json.put("model", DeviceUtil.getDeviceModel());
            }
            json.put("deviceId", getConfig().getDeviceId());
            json.put("oaid", SharedDataManager.getInstance().getOaId());
            json.put("clientType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads config afresh each call, so changes made on PerformanceManager are picked up by the
     * next send.
     */
    private static PerformanceConfig getConfig() {
        return PerformanceManager.get().getConfig();
    }


    /**
     * A looper thread that serialises every store access and upload step as a message, so insert,
     * upload, delete and release never run at the same time on it.
     */
    public static class UploadTask extends HandlerThread implements Handler.Callback {
        /**
         * True while a batch is in flight; uploadImpl skips new uploads until a reply, an empty
         * store or a failure clears it.
         */
        private volatile boolean isUpload = false;
        /**
         * Created on first use by handler(); the methods below call handler() first so the later
         * plain mHandler use finds it set.
         */
        private Handler mHandler;
        private static final int RELEASE = -1;
        private static final int UPLOAD = 1;
        private static final int DELETE = 2;
        private static final int INSERT = 3;
        /**
         * call_id of the last row of the batch in flight; written by report() and read by delete()
         * from the OkHttp callback thread, hence volatile.
         */
        private volatile long tempId;

        UploadTask() {
            super("monitor_upload");
        }

        /**
         * Posts an immediate UPLOAD; a batch already in flight makes it a no-op.
         */
        void upload() {
            Message msg = handler().obtainMessage(UPLOAD);
            mHandler.sendMessage(msg);
        }

        /**
         * tempId is read when the message is built, so the DELETE covers the batch that was just
         * confirmed.
         */
        void delete() {
            Message msg = handler().obtainMessage(DELETE);
            msg.obj = tempId;
            mHandler.sendMessage(msg);
        }

        /**
         * Any earlier RELEASE is removed first, so the idle timer restarts at a full DELAY_MILLIS
         * from now.
         */
        void cancel() {
            isUpload = false;
            handler().removeMessages(RELEASE);
            mHandler.sendEmptyMessageDelayed(RELEASE, DELAY_MILLIS);
        }

        /**
         * Dropping a pending RELEASE keeps the thread alive while new records arrive.
         */
        void insert(final ContentValues cv) {
            handler().removeMessages(RELEASE);
            Message msg = mHandler.obtainMessage(INSERT);
            msg.obj = cv;
            mHandler.sendMessage(msg);
        }

        /**
         * Used for the periodic upload; with REPORT_INTERVAL that is 300000 ms, five minutes after
         * the looper starts.
         */
        void uploadDelay(int delay) {
            Message msg = handler().obtainMessage(UPLOAD);
            mHandler.sendMessageDelayed(msg, delay);
        }

        /**
         * Made once, by the first caller. getLooper() waits until the thread has started its
         * looper, so a call that comes right after start() does not find it missing.
         */
        private synchronized Handler handler() {
            if (mHandler == null) {
                mHandler = new Handler(getLooper(), this);
            }
            return mHandler;
        }

        /**
         * Runs on the new thread before any message is handled; the anonymous subclasses in
         * insert() and report() call super first, so the delayed upload is queued before their own
         * first message.
         */
        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            handler();
            // Only the main process schedules the periodic upload.
            if (ApkUtil.isMainProcess(PerformanceManager.get().getActivity())) {
                uploadDelay(REPORT_INTERVAL);
            }
        }

        /**
         * Every message is handled here on the upload thread, in the order it was queued.
         */
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INSERT: {
                    insertImpl((ContentValues) msg.obj);
                    break;
                }
                case UPLOAD: {
                    uploadImpl();
                    break;
                }
                case DELETE: {
                    deleteImpl((Long) msg.obj);
                    break;
                }
                case RELEASE: {
                    // Under the lock, so that insert() and report() see the thread either still
                    // running with their message queued, or gone.
                    synchronized (lock) {
                        // If insert() or report() already replaced or cleared the task, the
                        // RELEASE is ignored.
                        if (uploadTask != null) {
                            // Pending work postpones the shutdown by another DELAY_MILLIS instead
                            // of quitting under it.
                            if (mHandler != null && (mHandler.hasMessages(UPLOAD) || mHandler.hasMessages(INSERT) || mHandler.hasMessages(DELETE))) {
                                mHandler.removeMessages(RELEASE);
                                mHandler.sendEmptyMessageDelayed(RELEASE, DELAY_MILLIS);
                                return true;
                            }

                            // quitSafely, available from API 18, still handles messages already
                            // due; quit drops everything pending.
                            if (Build.VERSION.SDK_INT >= 18) {
                                uploadTask.quitSafely();
                            } else {
                                uploadTask.quit();
                            }
                            uploadTask = null;
                        }
                    }
                    break;
                }
            }
            return true;
        }

        /**
         * Deletes the confirmed batch and sends the next one straight away, so a backlog drains
         * batch by batch; when nothing is left the flag clears and the idle release is armed.
         */
        private void deleteImpl(long id) {
            MonitorHelper.delete(id);
            // report() returns the number of rows sent, 0 when the store is empty.
            int count = report();
            if (count <= 0) {
                isUpload = false;
                mHandler.removeMessages(RELEASE);
                mHandler.sendEmptyMessageDelayed(RELEASE, DELAY_MILLIS);
            }
        }

        /**
         * The flag makes repeated UPLOAD messages collapse into one in-flight batch.
         */
        private void uploadImpl() {
            if (isUpload) {
                return;
            }
            isUpload = true;
            report();
        }

        /**
         * Stamps the record with app version, SDK version and network subtype, then stores it,
         * sending it directly only when storage keeps failing.
         */
        private static void insertImpl(ContentValues cv) {
            cv.put(MonitorHelper.COLUMN_APP_VERSION, getConfig().getVersionName());
            cv.put(MonitorHelper.COLUMN_SDK_VERSION, getConfig().getSdkVersion());
            cv.put(MonitorHelper.COLUMN_APN_TYPE, NetworkUtil.getActiveNetworkSubType(PerformanceManager.get().getActivity()));

            // 0 is the "not stored" value, and it stays 0 when db.insert throws.
            long rowId = 0;
            try {
                rowId = db.insert(cv);
            } catch (Throwable e) {
                Flog.e(TAG, e.getMessage());
            }
            long tempID = cv.getAsLong(COLUMN_CALL_ID);
            // On a first failure the insert is tried once more, starting from -1 so a throwing
            // retry leaves -1.
            if (rowId == 0) {
                rowId = -1;
                try {
                    rowId = db.insert(cv);
                } catch (Throwable e) {
                    Flog.e(TAG, e.getMessage());
                }
                // Storage failed twice, send the record directly
                if (rowId == -1) {
                    reportHttpCost(cv);
                    return;
                }
            }
        }


        private static void updateImpl(long id, ContentValues cv) {
            try {
                db.update(id, cv);
            } catch (Throwable e) {
                Flog.e(TAG, e.getMessage());
            }
        }

        /**
         * Reads a batch, strips call_id, remembers the last row's call_id in tempId and sends; the
         * rows stay stored until the server confirms them.
         */
        private int report() {
            // ignoreId 0 selects every row with call_id above 0, oldest clientTimestamp first.
            List<ContentValues> datas = getReportData(REPORT_COUNT, 0);
            if (datas.size() <= 0) {
                isUpload = false;
                return 0;
            }
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (ContentValues cv : datas) {
                JSONObject json = new JSONObject();
                for (String key : cv.keySet()){
                    try {
                        if(!COLUMN_CALL_ID.equals(key)) {
                            json.put(key, cv.get(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jsonObjects.add(json);
            }
            // Rows come sorted by time, and DELETE removes every call_id up to this one, e.g. a
            // batch ending at call_id 57 deletes rows 1 to 57.
            tempId = datas.get(datas.size() - 1).getAsLong(COLUMN_CALL_ID);
            reportHttpCost(jsonObjects);
            return datas.size();
        }
    }


    /**
     * Wraps the table in one of two backends: the content provider, usable from any process, or a
     * direct ReportDB that is used only in the main process.
     */
    public static class ReportDBHelper {
        private ContentResolver mResolver;
        private ReportDB db;

        /**
         * The delete(-1) call also acts as a probe of the provider; if it throws, the resolver is
         * dropped and the direct database is opened instead.
         */
        ReportDBHelper() {
            mResolver = PerformanceManager.get().getActivity().getContentResolver();
            try {
                delete(-1);
            } catch (Exception e) {
                e.printStackTrace();
                mResolver = null;
                db = new ReportDB(PerformanceManager.get().getActivity());
            }
        }

        /**
         * With the provider, the row id is parsed from the returned URI; on the direct path or any
         * caught failure it returns 0, which insertImpl treats as not stored.
         */
        long insert(ContentValues cv) {
            if (mResolver != null) {
                Uri uri = mResolver.insert(MonitorProvider.getContentUri(), cv);
                return ContentUris.parseId(uri);
            } else if (db != null && ApkUtil.isMainProcess(PerformanceManager.get().getActivity())) {
                try {
                    return db.insert(cv);
                } catch (Throwable e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
            return 0;
        }

        /**
         * Updates by call_id; returns the changed row count, or 0 when no backend is usable or the
         * update throws.
         */
        int update(long id, ContentValues cv) {
            if (mResolver != null) {
                return mResolver.update(MonitorProvider.getContentUri(), cv, MonitorHelper.COLUMN_CALL_ID + " =?", new String[]{id + ""});
            } else if (db != null && ApkUtil.isMainProcess(PerformanceManager.get().getActivity())) {
                try {
                    return db.update(id, cv);
                } catch (Throwable e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
            return 0;
        }

        /**
         * Returns 0 without touching the resolver while the provider's URI is still unset.
         */
        int delete(long id) {
            if (mResolver != null) {
                if (MonitorProvider.getContentUri() == null) {
                    return 0;
                }
                // The selection removes every row whose call_id is below id or equal to it.
                return mResolver.delete(MonitorProvider.getContentUri(), MonitorHelper.COLUMN_CALL_ID + "<? or " + MonitorHelper.COLUMN_CALL_ID + " =?", new String[]{id + "", id + ""});
            } else if (db != null && ApkUtil.isMainProcess(PerformanceManager.get().getActivity())) {
                try {
                    return db.delete(id);
                } catch (Throwable e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
            return 0;
        }


        /**
         * Returns rows with call_id above ignoreId, oldest first; any failure is caught and yields
         * the rows read so far.
         */
        List<ContentValues> getReportData(int count, long ignoreId) {
            // The direct database is read only in the main process; elsewhere the provider path
            // below is taken.
            if (mResolver == null && ApkUtil.isMainProcess(PerformanceManager.get().getActivity())) {
                return db.getReportData(count, ignoreId);
            }
            List<ContentValues> datas = new ArrayList<>();
            Cursor cursor = null;
            try {
                // MonitorProvider fills each row with these ten values in this exact order, so the
                // projection must list the same columns in the same order.
                cursor = mResolver.query(MonitorProvider.getContentUri(), new String[]{MonitorHelper.COLUMN_CALL_ID, MonitorHelper.COLUMN_TIME_STAMP, MonitorHelper.COLUMN_UID, MonitorHelper.COLUMN_PATH, MonitorHelper.COLUMN_CODE, MonitorHelper.COLUMN_COST, MonitorHelper.COLUMN_APP_VERSION, MonitorHelper.COLUMN_SDK_VERSION, MonitorHelper.COLUMN_APN_TYPE, MonitorHelper.COLUMN_REMOTE_IP}, MonitorHelper.COLUMN_CALL_ID + ">?", new String[]{ignoreId + ""}, MonitorHelper.COLUMN_TIME_STAMP + " asc");
                if (cursor != null && cursor.getCount() > 0) {
                    int call_id = cursor.getColumnIndex(MonitorHelper.COLUMN_CALL_ID);
                    int clientTimestamp = cursor.getColumnIndex(MonitorHelper.COLUMN_TIME_STAMP);
                    int uid = cursor.getColumnIndex(MonitorHelper.COLUMN_UID);
                    int path = cursor.getColumnIndex(MonitorHelper.COLUMN_PATH);
                    int errorCode = cursor.getColumnIndex(MonitorHelper.COLUMN_CODE);
                    int cost = cursor.getColumnIndex(MonitorHelper.COLUMN_COST);
                    int appVersion = cursor.getColumnIndex(MonitorHelper.COLUMN_APP_VERSION);
                    int SDKVersion = cursor.getColumnIndex(MonitorHelper.COLUMN_SDK_VERSION);
                    int apnType = cursor.getColumnIndex(MonitorHelper.COLUMN_APN_TYPE);
                    int remoteIp = cursor.getColumnIndex(MonitorHelper.COLUMN_REMOTE_IP);
                    while (cursor.moveToNext()) {
                        // The size check runs before each add, so the loop stops once the list
                        // holds more than count rows.
                        if (datas.size() > count) {
                            break;
                        }
                        ContentValues cv = new ContentValues();
                        cv.put(MonitorHelper.COLUMN_CALL_ID, cursor.getLong(call_id));
                        cv.put(MonitorHelper.COLUMN_TIME_STAMP, cursor.getLong(clientTimestamp));
                        cv.put(MonitorHelper.COLUMN_UID, cursor.getString(uid));
                        cv.put(MonitorHelper.COLUMN_PATH, cursor.getString(path));
                        cv.put(MonitorHelper.COLUMN_CODE, cursor.getString(errorCode));
                        cv.put(MonitorHelper.COLUMN_COST, cursor.getInt(cost));
                        cv.put(MonitorHelper.COLUMN_APP_VERSION, cursor.getString(appVersion));
                        cv.put(MonitorHelper.COLUMN_SDK_VERSION, cursor.getString(SDKVersion));
                        cv.put(MonitorHelper.COLUMN_APN_TYPE, cursor.getInt(apnType));
                        cv.put(MonitorHelper.COLUMN_REMOTE_IP, cursor.getString(remoteIp));
                        datas.add(cv);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return datas;
        }
    }

}
