/*
 * Serializes runtime permission requests per activity, so that each activity has at most one
 * request in flight at a time. A request is posted through ThreadUtil.executeUI. If the activity
 * already has a request in flight, the new one is queued unless it repeats that request exactly;
 * otherwise it runs at once. A lifecycle listener registered when the class loads clears the
 * in-flight entry when the matching result arrives, then runs the next queued request. An optional
 * proxy can take non-forced requests, and an optional interceptor can filter permissions and
 * observe each request and result.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    /**
     * Per-activity FIFO of requests waiting for the in-flight one to finish; the map entry is
     * removed once its list empties.
     */
    private static Map<Activity, List<Runnable>> sWaitCheckPermissions = new HashMap<>();
    /**
     * Per-activity in-flight request, stored as the request code and the permissions the caller
     * passed, before any interceptor filtering.
     */
    private static Map<Activity, Pair<Integer, String[]>> sIsCheckPermissions = new HashMap<>();

    private static PermissionProxy sPermissionProxy;
    private static IPermissionInterceptor sPermissionInterceptor;

    static {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(
                new ActivityLifeCycleListenerImpl() {
                    @Override
                    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                        Pair<Integer, String[]> pair = sIsCheckPermissions.get(activity);
                        // A result with a different request code leaves the queue waiting on the
                        // in-flight entry, while the interceptor still hears about every result.
                        if (pair != null && pair.first == requestCode) {
                            sIsCheckPermissions.remove(activity);
                            checkNextPermission(activity);
                        }
                        if (sPermissionInterceptor != null) {
                            sPermissionInterceptor.onRequestPermissionsResult(activity, permissions, grantResults, requestCode);
                        }
                    }
                }
        );

    }

    public static void setPermissionProxy(PermissionProxy permissionProxy) {
        sPermissionProxy = permissionProxy;
    }

    public static void setPermissionRequestInterceptor(IPermissionInterceptor permissionInterceptor) {
        sPermissionInterceptor = permissionInterceptor;
    }

    private static void checkNextPermission(Activity activity) {
        if (sWaitCheckPermissions.get(activity) != null) {
            List<Runnable> list = sWaitCheckPermissions.get(activity);
            if (list.size() > 0) {
                // The head is removed, and the map entry dropped when the list empties, before the
                // runnable runs, so the runnable sees no stale queue and can record itself as in
                // flight.
                final Runnable runnable = list.get(0);
                list.remove(0);
                if (list.isEmpty()) sWaitCheckPermissions.remove(activity);
                runnable.run();
            }
        }
    }

    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        requestPermissions(activity, permissions, requestCode, true);
    }

    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, final boolean isForceRequest) {
        // Below API 23 the call does nothing, since permissions are granted at install time there.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.isFinishing()) return;
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The activity may have started finishing while the request waited, so its
                    // whole queue and its in-flight entry are discarded instead of requesting.
                    if (activity.isFinishing()) {
                        sWaitCheckPermissions.remove(activity);
                        sIsCheckPermissions.remove(activity);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Non-forced requests go to the proxy when one is set. This path records
                        // no in-flight entry, so it moves straight on to the activity's next
                        // queued request.
                        if (!isForceRequest) {
                            if (sPermissionProxy != null) {
                                sPermissionProxy.requestPermissions(requestCode, permissions);
                                checkNextPermission(activity);
                                return;
                            }
                        }
                        String[] requestPermissions = permissions;
                        if (sPermissionInterceptor != null) {
                            // The interceptor may shrink or replace the list; a non-forced request
                            // left empty is skipped, while a forced one is still passed to
                            // activity.requestPermissions.
                            requestPermissions = sPermissionInterceptor.processPermissions(requestPermissions);
                        }
                        if (!isForceRequest) {
                            if (requestPermissions.length <= 0) {
                                checkNextPermission(activity);
                                return;
                            }
                        }
                        // Recorded before requesting, so the result callback and later calls find
                        // this request in flight.
                        sIsCheckPermissions.put(activity, Pair.create(requestCode, permissions));
                        activity.requestPermissions(requestPermissions, requestCode);
                        if (sPermissionInterceptor != null) {
                            sPermissionInterceptor.onRequestPermissions(activity, requestPermissions, requestCode);
                        }
                    }
                }
            };
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    if (sIsCheckPermissions.get(activity) != null) {
                        Pair<Integer, String[]> pair = sIsCheckPermissions.get(activity);
                        boolean isCheck = false;
                        // A repeat has the same request code and an equal-length array whose
                        // elements match one by one by reference; such a call is dropped rather
                        // than queued.
                        if (pair.first == requestCode && pair.second.length == permissions.length) {
                            isCheck = true;
                            for (int i = 0; i < pair.second.length; i++) {
                                if (pair.second[i] != permissions[i]) {
                                    isCheck = false;
                                    break;
                                }
                            }
                        }
                        if (isCheck) return;
                        List<Runnable> list = sWaitCheckPermissions.get(activity);
                        if (list == null) list = new ArrayList<>();
                        list.add(runnable);
                        sWaitCheckPermissions.put(activity, list);
                    } else {
                        // Nothing is in flight, so the request runs at once inside the posted
                        // task.
                        runnable.run();
                    }
                }
            });
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public interface IPermissionInterceptor {
        /**
         * Returns the permissions actually requested; that result goes to
         * activity.requestPermissions, while the in-flight entry keeps the original array.
         */
        String[] processPermissions(String[] permissions);

        void onRequestPermissions(Activity activity, String[] permissions, int requestCode);

        void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, int requestCode);
    }

    public interface PermissionProxy {
        void requestPermissions(int requestCode, String[] permissions);
    }
}
