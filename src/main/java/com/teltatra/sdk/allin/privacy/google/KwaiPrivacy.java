/*
 * Privacy template that runs the kwai privacy flow through PrivacyManager. attachBaseContext
 * registers an HTTP interceptor that shortens timeouts for the reminder request. appOnCreate
 * initialises PrivacyManager with the privacy host and request parameters, then requests the
 * protocol content. init either reports agreement at once when ConfigTask's privacy switch is off,
 * or shows the privacy dialog, whose later callback delivers the result through the stored
 * listener.
 */
package com.teltatra.sdk.allin.privacy.google;

import android.app.Activity;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import okhttp3.Interceptor;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.config.HttpConfigCollector;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.teltatra.sdk.allin.plugin.privacy.PermissionModel;
import com.teltatra.sdk.allin.plugin.privacy.PrivacyManager;
import com.teltatra.sdk.allin.privacy.PrivacyTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KwaiPrivacy extends PrivacyTemplate {
    private static final KwaiPrivacy sInstance = new KwaiPrivacy();
    /**
     * This is set by init and read when the dialog calls back. Before init runs it is null, so
     * dialog results are dropped.
     */
    private OnPrivacyWrapperListener listener;

    public static KwaiPrivacy getInstance() {
        return sInstance;
    }

    public String getName() {
        return "kwai privacy";
    }

    public String getVersion() {
        return "3.3.2";
    }

    public void attachBaseContext(Context base, String config) {
        // Each call to getAppInterceptors builds a new list holding a new
        // PrivacyTimeoutInterceptor.
        HttpConfigCollector.Ins().addHttpConfigProvider(new HttpConfigCollector.HttpConfigProvider() {
            public List<Interceptor> getAppInterceptors() {
                List<Interceptor> list = new ArrayList();
                list.add(new PrivacyTimeoutInterceptor());
                return list;
            }
        });
    }

    public void appOnCreate(Context context) {
        PrivacyManager.getIns().init(AllinHostConstant.getINS().getHostPrivacy(), new PrivacyManager.PrivacyInitListener() {
            // Fills channel, app id and publishing market from AllinDataManager whenever
            // PrivacyManager asks for request parameters.
            public HashMap<String, String> getRequestParams() {
                Map<String, String> params = new HashMap();
                params.put("channel", AllinDataManager.getInstance().getChannel());
                params.put("app_id", AllinDataManager.getInstance().getAppId());
                params.put("package_channel", AllinDataManager.getInstance().getPublishAppMarket());
                return (HashMap)params;
            }
        });
        PermissionModel.getInstance().requestProtocolContent(context);
    }

    public void init(OnPrivacyWrapperListener listener) {
        // The listener is stored before the branch so that showPrivacy's callback can reach it.
        super.init(listener);
        this.listener = listener;
        Flog.v("KwaiPrivacy", "options privacy_remind swicth:" + ConfigTask.getPrivacySWitch());
        if (!ConfigTask.getPrivacySWitch()) {
            if (listener != null) {
                listener.onNext(true);
            }

        } else {
            this.showPrivacy((Map)null);
        }
    }

    public void showPrivacy(Map<String, Object> params) {
        // A call that isFastClick rejects is ignored: no dialog opens and the listener is not
        // called for that attempt.
        if (!SingleClickUtils.isFastClick("privacy", "showPrivacy")) {
            Flog.v("KwaiPrivacy", "---------- KwaiPrivacy | open ----------");
            Activity activity = ActivityStackManager.getInstance().getGameActivity();
            PrivacyManager.getIns().showPrivacy(activity, new PrivacyManager.PrivacyListener() {
                public void onPrivacyCallback(boolean result, Object... objects) {
                    if (KwaiPrivacy.this.listener != null) {
                        KwaiPrivacy.this.listener.onNext(result);
                    }

                }
            });
        }
    }

    public void showPrivacyProtocol(Map<String, Object> params) {
        if (!SingleClickUtils.isFastClick("privacy", "showPrivacyProtocol")) {
            Flog.v("KwaiPrivacy", "---------- KwaiPrivacy | showPrivacyProtocol ----------");
            Activity activity = ActivityStackManager.getInstance().getGameActivity();
            // params must be non-null. Without a protocol entry nothing opens, and any value is
            // accepted through toString.
            Object url = params.get("protocol");
            if (url != null) {
                PrivacyManager.getIns().openPrivacyProtocol(activity, url.toString());
            }

        }
    }

    public void setPrivacyState(Map<String, Object> params) {
        Object agree = params.get("agree");
        // Only a value whose text is true in any letter case, e.g. "TRUE" or Boolean.TRUE, is
        // stored. false or any other value leaves the state as it was and does not clear it.
        if (agree != null && "true".equalsIgnoreCase(agree.toString())) {
            PrivacyManager.getIns().setPrivacyState(AllinBaseManager.getInstance().getContext(), true);
        }

    }

    public boolean getPrivacyState(Map<String, Object> params) {
        // The state comes from PrivacyManager, using the SDK's base context, instead of the base
        // class default.
        return PrivacyManager.getIns().getPrivacyState(AllinBaseManager.getInstance().getContext());
    }
}
