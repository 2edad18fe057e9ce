/*
 * Finds the GPU renderer name by briefly attaching a GLSurfaceView to the decor view of the
 * Activity held by PerformanceManager. When its GL surface is created, the renderer string is
 * read, kept in memory and saved through SpUtil, and the view is then removed again. Until that
 * callback has fired, getGpuModel can only fall back to a value saved by an earlier run.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.gpuinfo;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.utils.SpUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererUtil {

    private static final String SP_KEY_GPU_MODEL = "kwai_gpu_model";

    private GLSurfaceView mGLSurfaceView;
    private String mGpuModel;

    private RendererUtil() {

    }

    /**
     * The holder class makes the single instance be created on the first call to get.
     */
    private static class RendererUtilHolder {
        private static RendererUtil INSTANCE = new RendererUtil();
    }

    public static RendererUtil get() {
        return RendererUtilHolder.INSTANCE;
    }

    public void removeSurfaceView() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGLSurfaceView != null) {
                        ViewGroup viewGroup = (ViewGroup) mGLSurfaceView.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(mGLSurfaceView);
                        }
                        // Clearing the field lets a later render call create a fresh view.
                        mGLSurfaceView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void render() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = PerformanceManager.get().getActivity();
                    if (activity != null) {
                        // An OpenGL ES 1 context with 8-bit RGBA and no depth or stencil buffer is
                        // enough, because the view exists only to obtain a context and nothing is
                        // drawn.
                        mGLSurfaceView = new GLSurfaceView(activity);
                        mGLSurfaceView.setEGLContextClientVersion(1);
                        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
                        mGLSurfaceView.setRenderer(new Renderer());
                        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
                        // Attaching the view to the window is what leads to surface creation and
                        // so to the Renderer callback.
                        viewGroup.addView(mGLSurfaceView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void setGpuModel(String gpuModel) {
        mGpuModel = gpuModel;
        //存储到sp
        SpUtil.saveSPValue(SP_KEY_GPU_MODEL, gpuModel);
    }

    public String getGpuModel() {
        // Storage is consulted only when the in-memory value is null or empty, for example in a
        // new process before render has finished.
        if (TextUtils.isEmpty(mGpuModel)) {
            //从sp中获取
            mGpuModel = SpUtil.getSPValue(SP_KEY_GPU_MODEL);
        }
        return mGpuModel;
    }


    /**
     * Only onSurfaceCreated does any work; the drawing callbacks stay empty because the view is
     * removed as soon as the name is known.
     */
    private static class Renderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
            // Runs on the GL thread. The view is removed right afterwards, so each render call
            // produces one reading.
            String gpuModel = gl.glGetString(GL10.GL_RENDERER);
            Flog.d("Performance", "onSurfaceCreated: renderer: " + gpuModel);
            RendererUtil.get().setGpuModel(gpuModel);
            RendererUtil.get().removeSurfaceView();
        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }
    }
}
