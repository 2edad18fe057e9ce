/*
 * Turns a catalog constant into something the caller can show: getView constructs the target class
 * by reflection as a FrameView, and getIntent builds an explicit Intent for activity targets. Each
 * method handles only its own authority and returns null for any other, for an empty target and,
 * in getView, when construction fails, so callers must check for null. One shared instance is
 * created lazily through a nested holder class.
 */
package com.teltatra.sdk.allin.internaltools.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.lang.reflect.Constructor;

/**
 * 页面工厂
 *
 */
public class KwaiRouterLibrarian {
    private static final String TAG = "KwaiRouterDictionary";

    private KwaiRouterLibrarian() {
    }

    /**
     * The holder class is initialised by the JVM on first access, so the instance is built on the
     * first call without explicit locking.
     */
    public static KwaiRouterLibrarian getInstance() {
        return KwaiRouterDictionaryHolder.INSTANCE;
    }

    private static class KwaiRouterDictionaryHolder {
        private static KwaiRouterLibrarian INSTANCE = new KwaiRouterLibrarian();
    }

    /**
     *
     * 获取页面实例
     *
     * @param catalog catalog代表的是目标页面的标记符，个标记符声明在{@link KwaiRouterCatalog}中
     * @param activity context
     * @param data 页面参数
     * @return 页面实例，必须是FrameView类型，它封装了页面的创建与销毁逻辑。
     */
    public FrameView getView(KwaiRouterCatalog catalog, Activity activity, Bundle data) {
        if (catalog.authority() == KwaiRouterCatalog.Authority.VIEW) {
            String className = catalog.target();
            if (TextUtils.isEmpty(className)) {
                return null;
            }
            try {
                // First tries a public (Activity, Bundle) constructor; the target must also be a
                // FrameView or the cast fails and falls to the catch.
                Constructor constructor = Class.forName(className).getConstructor(Activity.class, Bundle.class);
                return (FrameView) constructor.newInstance(activity, data);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                // Fallback for targets that take (Activity, Intent): the bundle is copied into the
                // extras of a fresh Intent. The first failure is logged with Log, the second with
                // Flog.
                try {
                    Constructor constructor = Class.forName(className).getConstructor(Activity.class, Intent.class);
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    return (FrameView) constructor.newInstance(activity, intent);
                } catch (Exception e1) {
                    Flog.e(TAG, Log.getStackTraceString(e1));
                    return null;
                }
            }
        }
        return null;
    }

    public Intent getIntent(KwaiRouterCatalog catalog, Activity activity, Bundle data) {
        if (catalog.authority() == KwaiRouterCatalog.Authority.ACTIVITY) {
            String className = catalog.target();
            if (TextUtils.isEmpty(className)) {
                return null;
            }

            Intent intent = new Intent();
            // setClassName(Context, String) takes the package name from the activity, so the
            // target class must belong to the calling app's package.
            intent.setClassName(activity, className);
            intent.putExtras(data);

            return intent;
        }
        return null;
    }
}
