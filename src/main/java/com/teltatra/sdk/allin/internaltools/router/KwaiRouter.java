/*
 * Routes requests by KwaiRouterCatalog to either a FrameView page or an Activity, and keeps one
 * RouterOperator per catalog in a singleton map. Callers get an operator with get, add parameters
 * with the with overloads and call request, which opens the destination and then clears the
 * parameters. The operator remembers the FrameView it opened and an optional RouterResponse,
 * answered through callback, which also drops the operator from the map. Activity lifecycle calls
 * reach only operators whose FrameView is attached to that same Activity instance, and release
 * finishes those pages.
 */
package com.teltatra.sdk.allin.internaltools.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KwaiRouter {

    public static final String SCHEME = "All_";

    private static final String TAG = "KwaiRouter";


    /**
     * Entries live until callback, removeCallBack or release removes them.
     */
    private Map<KwaiRouterCatalog, RouterOperator> mRouterOperatorMap;

    private KwaiRouter() {
        mRouterOperatorMap = new ConcurrentHashMap<>();
    }

    /**
     * Holder-class initialisation builds the single instance on the first getInstance call, and
     * class initialisation runs only once.
     */
    private static class KwaiRouterHolder {
        private static KwaiRouter INSTANCE = new KwaiRouter();
    }

    public static KwaiRouter getInstance() {
        return KwaiRouterHolder.INSTANCE;
    }

    /**
     * Returns the cached operator, so parameters, callback and the opened FrameView persist
     * between calls for the same catalog; a new operator is stored on first use.
     */
    public RouterOperator get(KwaiRouterCatalog catalog) {
        RouterOperator operator = mRouterOperatorMap.get(catalog);
        if (operator == null) {
            operator = new RouterOperator(catalog);
            mRouterOperatorMap.put(catalog, operator);
        }
        return operator;
    }

    /**
     * True only while an operator for the catalog is stored, that is after get and before its
     * removal.
     */
    public boolean isContainsPath(KwaiRouterCatalog catalog) {
        return mRouterOperatorMap.containsKey(catalog);
    }

    public class RouterOperator {

        KwaiRouterCatalog mPath;
        Bundle mParams = new Bundle();
        RouterResponse mCallback;
        FrameView mFrameView;

        public RouterOperator(KwaiRouterCatalog path) {
            mPath = path;
        }

        public RouterOperator with(String key, String value) {
            mParams.putString(key, value);
            return this;
        }

        public RouterOperator with(String key, int value) {
            mParams.putInt(key, value);
            return this;
        }

        public RouterOperator with(String key, boolean value) {
            mParams.putBoolean(key, value);
            return this;
        }

        public RouterOperator with(Bundle extra) {
            // Merges the bundle; keys already set are overwritten by the same keys in extra.
            mParams.putAll(extra);
            return this;
        }

        public FrameView getFrameView() {
            return mFrameView;
        }

        // 无callback场景
        public void request() {
            navigate();
            // Parameters are reset after every request, so the next request on this cached
            // operator starts empty; mCallback and mFrameView are kept.
            mParams = new Bundle();
        }

        // 有callback场景
        public void request(RouterResponse callback) {
            this.mCallback = callback;
            navigate();
            mParams = new Bundle();
        }

        public void callback(String data) {
            // 如果有设置callback的话，回调一次
            if (mCallback != null) {
                mCallback.handleResponse(data);
                // One-shot response: the operator leaves the map, so the next get for this catalog
                // creates a fresh operator.
                mRouterOperatorMap.remove(mPath);
            }
        }

        public void callbackUnRemove(String data) {
            // 如果有设置callback的话，回调一次
            if (mCallback != null) {
                // Keeps the operator registered, so the same callback can be answered again.
                mCallback.handleResponse(data);
            }
        }

        public void removeCallBack() {
            mRouterOperatorMap.remove(mPath);
        }
        private void navigate() {
            FrameViewContainer container;
            FrameView frameView;

            // Without a current Activity neither branch opens anything.
            Activity activity = ActivityLifeCycleManager.ins().getLastActivity();

            switch (mPath.authority()) {
                case VIEW: {
                    if (activity != null) {
                        frameView = KwaiRouterLibrarian.getInstance().getView(mPath, activity, mParams);
                        if (frameView != null) {
                            // Reuses the active container so the new page stacks on any already
                            // shown; a new container is created only when none is current.
                            container = FrameViewContainer.getCurrent();
                            if (container == null) {
                                container = FrameViewContainer.newInstance(activity);
                            }
                            container.addFrame(frameView);
                            mFrameView = frameView;
                        }
                    }
                    break;
                }

                case ACTIVITY: {
                    if (activity != null) {
                        Intent intent = KwaiRouterLibrarian.getInstance().getIntent(mPath, activity, mParams);
                        if (intent != null) {
                            // Activity destinations leave mFrameView unchanged, so the lifecycle
                            // forwarding below never reaches them.
                            activity.startActivity(intent);
                        }
                    }
                    break;
                }

                default:
                    break;

            }
        }
    }

    public interface RouterResponse {
        void handleResponse(String data);
    }

    /**
     * Uses identity comparison to pick operators whose opened FrameView is attached to this exact
     * Activity instance; operators without a FrameView, or whose Activity reference has been
     * cleared, are skipped. A null activity gives an empty map.
     */
    private Map<KwaiRouterCatalog, RouterOperator> getAttachedRouterOperatorInActivity(Activity activity) {
        if (activity == null) {
            return Collections.emptyMap();
        }

        Map<KwaiRouterCatalog, RouterOperator> attachedOperatorSets = new HashMap<>();
        for (Map.Entry<KwaiRouterCatalog, RouterOperator> entry : mRouterOperatorMap.entrySet()) {
            RouterOperator operator = entry.getValue();
            if (operator == null) {
                continue;
            }
            FrameView frameView = operator.mFrameView;
            if (frameView == null) {
                continue;
            }
            Activity attachedActivity = frameView.getActivity();
            if (attachedActivity == null) {
                continue;
            }
            if (attachedActivity != activity) {
                continue;
            }
            attachedOperatorSets.put(entry.getKey(), entry.getValue());
        }
        return attachedOperatorSets;
    }

    public void onActivityResume(Activity activity) {
        Map<KwaiRouterCatalog, RouterOperator> attachedOperatorSets = getAttachedRouterOperatorInActivity(activity);
        for (Map.Entry<KwaiRouterCatalog, RouterOperator> entry : attachedOperatorSets.entrySet()) {
            FrameView frameView = entry.getValue().mFrameView;
            if (frameView != null) {
                frameView.onResume(activity);
                Flog.d(TAG, "call " + entry.getKey() + " resume() attached in " +
                        activity.getComponentName().getClassName());
            }
        }
    }

    public void onActivityPause(Activity activity) {
        Map<KwaiRouterCatalog, RouterOperator> attachedOperatorSets = getAttachedRouterOperatorInActivity(activity);
        for (Map.Entry<KwaiRouterCatalog, RouterOperator> entry : attachedOperatorSets.entrySet()) {
            FrameView frameView = entry.getValue().mFrameView;
            if (frameView != null) {
                frameView.onPause(activity);
                Flog.d(TAG, "call " + entry.getKey() + " pause() attached in " +
                        activity.getComponentName().getClassName());
            }
        }
    }

    public void release(Activity activity) {

        Flog.d(TAG, activity.getComponentName().getClassName() + " destroyed");

        // Loops over a filtered copy, so removing entries from mRouterOperatorMap inside the loop
        // does not change the map being iterated.
        Map<KwaiRouterCatalog, RouterOperator> attachedOperatorSets = getAttachedRouterOperatorInActivity(activity);
        for (Map.Entry<KwaiRouterCatalog, RouterOperator> entry : attachedOperatorSets.entrySet()) {
            FrameView frameView = entry.getValue().mFrameView;
            if (frameView != null) {
                // finish passes the page's result on and removes it from the container;
                // detachedActivity then marks it as finishing.
                frameView.finish();
                frameView.detachedActivity();
                mRouterOperatorMap.remove(entry.getKey());
                Flog.d(TAG, "remove " + entry.getKey()
                        + " in KwaiRouter, show on " + activity.getComponentName().getClassName());
            }
        }
    }
}
