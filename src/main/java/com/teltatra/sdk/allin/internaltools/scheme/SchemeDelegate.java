/*
 * Receives deep-link URIs from the intents that start activities, holds them until the host game
 * supplies its list of accepted scheme heads, then turns each matching URI into a JSON callback.
 * The constructor registers the instance with ActivityLifeCycleManager, so onCreate and
 * onNewIntent feed handleIntent. Before initSchemeList succeeds, URIs queue in mPendingList, and
 * initSchemeList replays that queue once the list is stored. Both the results and the init status
 * go out through BaseWrapperManager under the "commonComp" component.
 */
package com.teltatra.sdk.allin.internaltools.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeDelegate extends ActivityLifeCycleListenerImpl {

    private static final String TAG = "SchemeDelegate";

    private List<String> mSchemeList;

    private boolean mInitStatus; // 初始化是否完成

    private final List<Uri> mPendingList; // 未处理的scheme list

    public SchemeDelegate() {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(this);
        mInitStatus = false; // 默认未初始化
        mPendingList = new ArrayList<>();
    }

    /**
     * Expects params["schemeList"] to be a List. Any other value, including a missing key, reports
     * code 20045 and leaves the state unchanged, so earlier URIs stay queued. On success, the
     * success callback goes out before the flag is set, and queued URIs are replayed in arrival
     * order.
     */
    public void initSchemeList(Map<String, Object> params) {
        Object schemeList = params.get("schemeList");
        if (schemeList instanceof List) {
            mSchemeList = (List<String>) schemeList;
            initSchemeCallback(1, "success");
            // mSchemeList is assigned before this flag turns true, which is why handleUri can read
            // it without a null check.
            mInitStatus = true;
            // 解析pendding中的scheme
            Flog.d(TAG, "游戏调用initSchemeList 待解析scheme size == " + mPendingList.size());
            for (Uri uri : mPendingList) {
                handleUri(uri);
            }
            // Cleared after the replay so that a second successful init does not deliver the same
            // URIs again.
            mPendingList.clear();
        } else {
            initSchemeCallback(20045, "参数类型错误");
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        Flog.d(TAG, "=======onCreate=======");
        // Runs for every activity that is created, so a launch URI is seen whichever activity
        // carries it.
        handleIntent(activity.getIntent());
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        Flog.d(TAG, "=======onNewIntent=======");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents without data, such as a plain launcher start, are ignored.
        if (intent == null || intent.getData() == null) return;
        Uri uri = intent.getData();
        Flog.d(TAG, "收到scheme ：" + uri);
        if (!mInitStatus) {
            Flog.d(TAG, "sdk未初始化完成，暂时缓存");
            mPendingList.add(uri); // 未初始化先缓存scheme
            return;
        }
        handleUri(uri);
    }

    private void handleUri(Uri uri) {
        try {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            Uri.Builder builder = new Uri.Builder();
            String head = builder.scheme(scheme).authority(host).toString();
            if (!mSchemeList.contains(head)) {
                Flog.d(TAG, head + "此scheme不在初始化list中不需要解析");
                return;
            }
            JSONObject result = new JSONObject();
            result.put("scheme", uri.toString());
            String path = "";
            if (!TextUtils.isEmpty(uri.getPath())) {
                path = uri.getPath();
            }
            result.put("path", path);
            Set<String> queryNames = uri.getQueryParameterNames();
            JSONObject params = new JSONObject();
            if (queryNames != null) {
                for (String key : queryNames) {
                    // For a repeated key only one value is kept, because getQueryParameter returns
                    // the first occurrence.
                    params.put(key, uri.getQueryParameter(key));
                }
            }
            result.put("params", params);
            BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                    "onSchemeCallback", 1, "success", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSchemeCallback(int code, String msg) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                "initSchemeList", code, msg, null);
    }
}
