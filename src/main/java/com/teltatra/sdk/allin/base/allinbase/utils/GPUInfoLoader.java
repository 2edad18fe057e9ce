/*
 * Obtains the device's OpenGL renderer, vendor, version and extensions strings, and caches
 * renderer and vendor in a preferences store so later calls can answer at once. On a cache miss,
 * load adds a 1×1 GLSurfaceView to the activity's decor view with a new loader as its renderer.
 * onSurfaceCreated then reads the GL strings on the GL thread, while a 5-second timeout on the UI
 * thread falls back to the cache. Whichever runs first delivers the result to the listener,
 * guarded by an atomic flag, and then removes the view. Failed removals are counted in the store,
 * and reaching the limit stops views from being added.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUInfoLoader implements GLSurfaceView.Renderer {
    private static final String TAG = "GPUInfoLoader";
    /**
     * With a limit of 1, a single recorded removal failure makes isValidEnv reject every later
     * load.
     */
    private static final int MAX_ERROR_REMOVE_TIMES = 1;
    private static final String SP_KEY_PREFIX = "allin_gpu_";
    private static final String SP_KEY_ERROR_REMOVE_TIMES = "remove_surface_view_error_times";
    private static final String SP_KEY_GL_RENDERER = SP_KEY_PREFIX + "gl_renderer";
    private static final String SP_KEY_GL_VENDOR = SP_KEY_PREFIX + "gl_vendor";
    private static final long TIME_OUT_IN_MILLIS = 5000L;
    /**
     * Created lazily and shared by all instances; once set, it is reused even when a different
     * context is passed later.
     */
    private static KwaiSP allinSDKSP;
    private WeakReference<Activity> activityWeakRef;
    private OnLoadGPUInfoListener rendererListener;
    private GPUInfo mGpuInfo = new GPUInfo();
    private WeakReference<GLSurfaceView> surfaceViewWeakRef;
    /**
     * Flips to true on the first callback, so onFinish and view removal happen at most once per
     * loader.
     */
    private AtomicBoolean mCallback = new AtomicBoolean(false);
    /**
     * Posted with a delay by load. If the GL thread has not answered by then, the listener gets
     * the cached info, which is null when nothing is cached.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        public void run() {
            Flog.d(TAG, "timeout, force callback ");
            GPUInfo gpuInfo = getCacheInfo( activityWeakRef.get());
            callback(gpuInfo);
        }
    };

    public GPUInfoLoader(Activity activity, GLSurfaceView glSurfaceView, OnLoadGPUInfoListener rendererListener) {
        this.rendererListener = rendererListener;
        this.activityWeakRef = new WeakReference<>(activity);
        this.surfaceViewWeakRef = new WeakReference<>(glSurfaceView);
    }

    /**
     * Runs on the GL thread once the surface exists. The timeout is cancelled and the callback
     * made even if reading the strings threw, so the listener may get partly filled info.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Flog.d(TAG, "onSurfaceCreated");
        try {
            mGpuInfo.glRenderer = gl.glGetString(GL10.GL_RENDERER);
            mGpuInfo.glVendor = gl.glGetString(GL10.GL_VENDOR);
            mGpuInfo.glVersion = gl.glGetString(GL10.GL_VERSION);
            mGpuInfo.glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
            saveGPUInfo(mGpuInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThreadUtil.removeTask(mTimeoutRunnable);
        callback(mGpuInfo);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void onDrawFrame(GL10 gl) {
    }

    /**
     * Reachable from both the GL thread and the UI thread; compareAndSet lets only the first
     * caller through. The listener runs on whichever thread got here first.
     */
    private void callback(GPUInfo gpuInfo) {
        Flog.d(TAG, "callback gpu info");
        if (!mCallback.compareAndSet(false, true)) {
            Flog.e(TAG, "already callback");
            return;
        }
        if (rendererListener != null) {
            rendererListener.onFinish(gpuInfo);
        } else {
            Flog.e(TAG, "rendererListener is null");
        }
        removeGlSurfaceView();
    }

    /**
     * Removal is posted to the UI thread because views may only be changed there. Returns false,
     * and adds one to the stored error count, when the activity is gone or scheduling throws.
     */
    private boolean removeGlSurfaceView() {
        try {
            if (activityWeakRef != null && surfaceViewWeakRef != null) {
                Activity activity = activityWeakRef.get();
                GLSurfaceView glSurfaceView = surfaceViewWeakRef.get();
                if (activity != null) {
                    ThreadUtil.executeUI(new Runnable() {
                        public void run() {
                            ((ViewGroup) activity.getWindow().getDecorView()).removeView(glSurfaceView);
                            Flog.d(TAG, "glSurfaceView has been normal removed");
                        }
                    });
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        increaseErrorTime(activityWeakRef.get());
        return false;
    }

    private void increaseErrorTime(Context context) {
        KwaiSP kwaiSP = getDeviceSP(context);
        if (kwaiSP != null) {
            int errorTimes = kwaiSP.getInt(SP_KEY_ERROR_REMOVE_TIMES, 0);
            kwaiSP.putIntAndCommit(SP_KEY_ERROR_REMOVE_TIMES, errorTimes + 1);
        }
    }

    /**
     * Writes renderer and vendor only when the store lacks either of them, so a complete cache is
     * left unchanged.
     */
    private void saveGPUInfo(GPUInfo gpuInfo) {
        KwaiSP kwaiSP = getDeviceSP(activityWeakRef.get());
        if (kwaiSP == null) {
            Flog.e(TAG, "failed to save gpu info, allinSp = null");
            return;
        }

        if (gpuInfo == null) {
            Flog.e(TAG, "failed to save gpu info, gpuInfo = null");
            return;
        }

        String glRenderer = kwaiSP.getString(SP_KEY_GL_RENDERER, "");
        String glVendor = kwaiSP.getString(SP_KEY_GL_VENDOR, "");

        if (!TextUtils.isEmpty(glRenderer) && !TextUtils.isEmpty(glVendor)) {
            Flog.d(TAG, " avoid frequent write");
            return;
        }

        kwaiSP.putStringAndCommit(SP_KEY_GL_RENDERER, gpuInfo.glRenderer);
        kwaiSP.putStringAndCommit(SP_KEY_GL_VENDOR, gpuInfo.glVendor);
    }

    /**
     * A hit needs both renderer and vendor to be non-empty. Version and extensions are never
     * cached, so a cached GPUInfo leaves them null.
     */
    private static GPUInfo getCacheInfo(Context context) {
        KwaiSP kwaiSP = getDeviceSP(context);
        if (kwaiSP != null) {
            String glRenderer = kwaiSP.getString(SP_KEY_GL_RENDERER, "");
            String glVendor = kwaiSP.getString(SP_KEY_GL_VENDOR, "");

            if (!TextUtils.isEmpty(glRenderer) && !TextUtils.isEmpty(glVendor)) {
                GPUInfo gpuInfo = new GPUInfo();
                gpuInfo.glRenderer = glRenderer;
                gpuInfo.glVendor = glVendor;
                return gpuInfo;
            }
        }
        return null;
    }

    public static class GPUInfo {
        public String glRenderer;
        public String glVendor;
        public String glVersion;
        public String glExtensions;
    }

    public static interface OnLoadGPUInfoListener {
        void onFinish(GPUInfo gpuInfo);
    }

    /**
     * Returns null only when no store exists yet and context is null.
     */
    public static KwaiSP getDeviceSP(Context context) {
        if (allinSDKSP == null && context != null) {
            allinSDKSP = KwaiSPFactory.getInstance().newSP(context, "allin_device_info");
        }

        return allinSDKSP;
    }

    /**
     * On a cache hit the listener is called at once on the caller's thread. Otherwise the work
     * moves to the UI thread, and the listener gets null if the environment check fails.
     */
    public static void load(final Activity activity, final OnLoadGPUInfoListener rendererListener) {
        Flog.d(TAG, "load gpu info");
        GPUInfo cacheInfo = getCacheInfo(activity);
        if (cacheInfo != null) {
            Flog.d(TAG, "hit cache");
            if (rendererListener != null) {
                rendererListener.onFinish(cacheInfo);
            }
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                if (isValidEnv(activity)) {
                    Flog.d(TAG, "load gpu info by add glsurfaceview");

                    final GLSurfaceView glSurfaceView = new GLSurfaceView(activity);
                    // Requests an OpenGL ES 1 context with an RGBA 8-8-8-8 config and no depth or
                    // stencil buffer, which is enough for glGetString.
                    glSurfaceView.setEGLContextClientVersion(1);
                    glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
                    GPUInfoLoader glRchitecture = new GPUInfoLoader(activity, glSurfaceView, rendererListener);

                    glSurfaceView.setRenderer(glRchitecture);
                    // A 1×1 size keeps the view nearly invisible while still creating a surface.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(glSurfaceView, layoutParams);
                    // The timeout starts only after the view is attached.
                    ThreadUtil.executeUIDelay(glRchitecture.mTimeoutRunnable, TIME_OUT_IN_MILLIS);
                } else {
                    Flog.d(TAG, "invalid env, stop load gpu info");
                    if (rendererListener != null) {
                        rendererListener.onFinish(null);
                    }
                }
            }
        });

    }

    /**
     * Valid only with a non-null activity, fewer stored removal errors than
     * MAX_ERROR_REMOVE_TIMES, and the "Gpu_" tag not loggable at DEBUG. For example, one earlier
     * failed removal gives errorRemoveTimes 1, which is not below 1, so loading stops.
     */
    private static boolean isValidEnv(Activity activity) {
        int errorRemoveTimes = 0;
        KwaiSP kwaiSP = getDeviceSP(activity);
        if (kwaiSP != null) {
            errorRemoveTimes = kwaiSP.getInt(SP_KEY_ERROR_REMOVE_TIMES, 0);
        }

        if (activity != null && errorRemoveTimes < MAX_ERROR_REMOVE_TIMES) {
            if (Log.isLoggable("Gpu_", Log.DEBUG)) {
                Flog.d(TAG, "debug mode, stop collect gpu info");
                return false;
            }
            return true;
        }

        if (activity == null) {
            Flog.e(TAG, "addGLSurfaceView failed, activity cannot be null");
        } else if (errorRemoveTimes >= MAX_ERROR_REMOVE_TIMES) {
            Flog.e(TAG, "errorRemoveTimes is over limit, errorRemoveTimes: " + errorRemoveTimes);
        }
        return false;
    }
}
