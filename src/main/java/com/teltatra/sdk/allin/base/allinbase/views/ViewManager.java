/*
 * Places SDK views over an Activity, either straight into its decor view or, in popup mode, inside
 * separate floating windows. The ViewManager singleton keeps three maps keyed by hashCode: one
 * shared window per activity for ordinary views, a list of dedicated top windows per activity for
 * sticky or movable views, and an index from each view to its holder that detach and update use to
 * find the window. A WindowHolder creates its root FrameLayout and its IWindow (a full-screen
 * Dialog on old API levels, otherwise a PopupWindow) on the first show, adds later views to that
 * root, and dismisses and unregisters itself when its last view is detached. The screen size is
 * read once and shared statically for drag clamping and full-screen checks. The mode is read on
 * every call, so setUsePop should be set before views are attached, or detach will take a
 * different path than attach did.
 */
package com.teltatra.sdk.allin.base.allinbase.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ViewManager {

    private static final String TAG = "ViewManager";
    /**
     * Screen width from DimensionUtil, read once by init on the first popup-mode attach and shared
     * by every WindowHolder.
     */
    private static int mWidth;
    private static int mHeight;
    /**
     * Guards init so the screen size is read only once per process.
     */
    private static boolean mFirstAttach = false;
    /**
     * Shared window per activity hashCode, used only by non-sticky views.
     */
    private final Map<Integer, WindowHolder> windowMap = new HashMap<>();
    /**
     * View hashCode to holder. Re-attaching the same view overwrites its entry.
     */
    private final Map<Integer, ViewHolder> viewKeys = new HashMap<>();
    /**
     * Dedicated top windows per activity hashCode, one per sticky or movable view.
     */
    private final Map<Integer, List<WindowHolder>> topWindowMap = new HashMap<>();
    /**
     * False by default, so views go straight into the decor view until popup mode is turned on.
     */
    private boolean mUsePop;

    public static ViewManager getInstance() {
        return HolderInstance.manager;
    }

    public boolean usePopup() {
        return this.mUsePop;
    }

    public void setUsePop(boolean usePop) {
        Flog.d(TAG,"setUsePop:"+usePop);
        this.mUsePop = usePop;
    }

    /**
     * Shortcut for a view that neither moves nor sticks, so it shares the activity's common
     * window.
     */
    public boolean attachActivity(Activity activity, View view) {
        return attachActivity(activity, view, false,false);
    }

    public boolean attachActivity(Activity activity, View view, boolean move, boolean sticky) {
        if (activity == null) {
            return false;
        }
        // The default path records nothing in viewKeys, so update later returns false for views
        // added this way.
        if (!usePopup()) {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            root.addView(view);
            Flog.d(TAG, "add view default:" + view);
            return true;
        }
        Flog.d(TAG, view + "  " + activity + " " + move + "  " + sticky);
        init(activity);
        // movable views always get their own top window
        sticky = move || sticky;
        WindowHolder window = null;
        int key = activity.hashCode();
        // Sticky views skip the lookup, so each one gets a fresh WindowHolder of its own.
        if (!sticky) {
            window = windowMap.get(key);
        }
        if (window == null) {
            window = new WindowHolder();
            window.activityWeakReference = new WeakReference<>(activity);
            window.actKey = key;
            if (sticky) {
                List<WindowHolder> windowHolders = topWindowMap.get(key);
                if (windowHolders == null) {
                    windowHolders = new ArrayList<>();
                    topWindowMap.put(key, windowHolders);
                }
                windowHolders.add(window);
            } else {
                windowMap.put(key, window);
            }

        }
        // Example: move=true and sticky=false become sticky=true, so the view gets a new holder in
        // topWindowMap with isTopWindow set.
        window.isTopWindow = sticky;
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = view;
        viewHolder.canMove = move;
        viewHolder.actKey = key;
        viewHolder.window = window;
        viewKeys.put(view.hashCode(), viewHolder);

        // Returns false if the activity has been reclaimed or is finishing, or if creating the
        // window throws.
        return window.show(viewHolder);
    }

    public boolean detachedActivity(Activity activity, View view) {
        if (!usePopup()) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            Flog.d(TAG, "detached view default");
            return true;
        }
        // The entry is removed first, so a second detach of the same view finds nothing and
        // returns false.
        ViewHolder viewHolder = viewKeys.remove(view.hashCode());
        if (viewHolder != null) {
            WindowHolder windowHolder = viewHolder.window;
            boolean detached = windowHolder.detached(viewHolder);
            // Drops the shared window entry once it holds no views. WindowHolder.detached does the
            // same for top windows.
            if (windowHolder.holderList.isEmpty() && !windowHolder.isTopWindow) {
                windowMap.remove(viewHolder.actKey);
            }
            return detached;
        }
        return false;
    }

    public boolean update(View view, boolean isFull) {
        ViewHolder viewHolder = viewKeys.get(view.hashCode());
        if (viewHolder != null) {
            WindowHolder holder = viewHolder.window;
            // The flag lives on the window, so it affects every view sharing that window.
            holder.isFullScreen = isFull;
            return holder.update(viewHolder);
        }
        return false;
    }

    private void init(Context context) {
        if (!mFirstAttach) {
            mFirstAttach = true;
            mWidth = DimensionUtil.getScreenWidth(context);
            mHeight = DimensionUtil.getScreenHeight(context);
        }
    }

    public static class ViewHolder {
        public View view;
        public boolean canMove;
        public int actKey;
        public WindowHolder window;
    }

    /**
     * One root FrameLayout shown in one IWindow. Every attached view is a child of that root, and
     * holderList mirrors those children.
     */
    public static class WindowHolder {
        public final List<ViewHolder> holderList = new ArrayList<>();
        public WeakReference<Activity> activityWeakReference;
        public int actKey;
        private boolean isTopWindow;
        private ViewGroup root;
        private IWindow window;
        private float mLocationX;
        private float mLocationY;
        private float rawX;
        private float rawY;
        /**
         * Starts true, so touches pass through until resolveParams or update sees a view narrower
         * than the screen.
         */
        private boolean isFullScreen = true;
        /**
         * Makes the very first ACTION_DOWN on a draggable window consumed by the interceptor.
         */
        private boolean firstTouch = true;

        public boolean show(ViewHolder holder) {
            // Leaves without creating anything when the activity is gone or closing.
            if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) {
                return false;
            }
            boolean created = false;
            try {
                // Only the first view builds the window. Later views are added to the existing
                // root.
                if (root == null) {
                    created = true;
                    WindowManager.LayoutParams attr = null;
                    root = new FrameLayout(activityWeakReference.get());
                    // On API 22 and below, attr stays null and the Dialog ignores positioning.
                    if (Build.VERSION.SDK_INT <= 22) {
                        window = new FullScreenDialog(activityWeakReference.get());
                    } else {
                        ViewGroup.LayoutParams params = holder.view.getLayoutParams();
                        // Runs before the null default below. It may reset the view's margins and
                        // gravity and change isFullScreen.
                        attr = resolveParams(params);
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        // The first view's layout size becomes the popup size, defaulting to match
                        // parent.
                        window = new Popup(root, params.width, params.height);
                        window.setFocusable(true);
                        ((PopupWindow) window).setTouchable(true);
                        ((PopupWindow) window).setOutsideTouchable(false);
                        ((PopupWindow) window).setClippingEnabled(false);
                    }
                    View decorView = activityWeakReference.get().getWindow().getDecorView();
                    window.showAtLocation(decorView, attr);
                }
                holderList.add(holder);
                // Only movable views in top windows get the drag interceptor. Since move forces
                // sticky, every movable view qualifies.
                if (isTopWindow && holder.canMove) {
                    this.window.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (isFullScreen) {
                                return false;
                            } else {
                                return adapterLocation(view, event);
                            }
                        }
                    });
                    // Keeps the popup from taking input focus, so the activity keeps receiving
                    // keys.
                    this.window.setFocusable(false);
                    this.window.setOutsideTouchable(false);
                }
                root.addView(holder.view);
                window.setContentView(root);
            } catch (Exception e) {
                Flog.d("view_", String.format("show view fail:%s", holder.view));
                // Rolls back only if this call created the window, so a window already holding
                // other views is left alone.
                if (created) {
                    holderList.remove(holder);
                    if (window != null) {
                        window.dismiss();
                    }
                    window = null;
                    root = null;
                }
                return false;
            }
            return true;
        }

        /**
         * Moves the view's FrameLayout gravity onto the window attributes, then centres the view
         * in root with no margins, because the popup itself is now positioned. A width of 300 with
         * mWidth 1080 sets isFullScreen false. MATCH_PARENT (-1) is skipped and the previous flag
         * is kept.
         */
        private WindowManager.LayoutParams resolveParams(ViewGroup.LayoutParams params) {
            WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) params;
                attr.gravity = fParams.gravity;
                fParams.setMargins(0, 0, 0, 0);
                fParams.gravity = Gravity.CENTER;
            }
            if (params != null && params.width > 0) {
                isFullScreen = params.width >= mWidth;
            }
            return attr;
        }

        /**
         * ACTION_DOWN records the pointer and the window's screen origin. Only the first DOWN is
         * consumed; later ones return false so children still get them. ACTION_MOVE adds the
         * pointer delta to the origin: origin (100,200) with the pointer going from (500,600) to
         * (530,580) becomes (130,180), clamped to 0..mWidth by 0..mHeight.
         */
        private boolean adapterLocation(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                rawX = event.getRawX();
                rawY = event.getRawY();
                int[] location = new int[2];
                window.getContentView().getLocationOnScreen(location);
                mLocationX = location[0];
                mLocationY = location[1];
                if (firstTouch) {
                    firstTouch = false;
                    return true;
                }
            }

            if (MotionEvent.ACTION_MOVE == event.getAction()) {

                float moveX = event.getRawX() - rawX;
                float moveY = event.getRawY() - rawY;

                rawX = event.getRawX();
                rawY = event.getRawY();

                mLocationX = mLocationX + moveX;
                mLocationY = mLocationY + moveY;

                if (mLocationY <= 0) {
                    mLocationY = 0;
                }

                if (mLocationX <= 0) {
                    mLocationX = 0;
                }

                if (mLocationY >= mHeight) {
                    mLocationY = mHeight;
                }

                if (mLocationX >= mWidth) {
                    mLocationX = mWidth;
                }

                // -1 keeps the current window size
                window.update((int) mLocationX, (int) mLocationY, -1, -1);
                return true;
            }
            return false;

        }

        /**
         * True when the event's getX/getY fall inside the view's on-screen rectangle, edges
         * included.
         */
        private boolean inRangeOfView(View view, MotionEvent ev) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            return !(ev.getX() < x || ev.getX() > (x + view.getWidth())) && !(ev.getY() < y
                    || ev.getY() > (y + view.getHeight()));
        }

        /**
         * Returns true whether or not the view was actually a child of root.
         */
        public boolean detached(ViewHolder holder) {
            ViewParent parent = holder.view.getParent();
            if (parent != null && parent.equals(root) && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(holder.view);
            }
            holderList.remove(holder);
            // With the last view gone, the window is dismissed and removed from the singleton's
            // map that matches its kind.
            if (holderList.isEmpty()) {
                if (window != null) {
                    window.dismiss();
                }
                if (isTopWindow) {
                    List<WindowHolder> windowHolders = ViewManager.getInstance().topWindowMap.get(actKey);
                    if (windowHolders != null) {
                        windowHolders.remove(this);
                        if (windowHolders.isEmpty()) {
                            ViewManager.getInstance().topWindowMap.remove(actKey);
                        }
                    }
                } else {
                    ViewManager.getInstance().windowMap.remove(actKey);
                }
            }
            return true;
        }

        /**
         * A non-full-screen window moves to the top-left corner and takes the view's layout size.
         * A full-screen one takes the captured screen size.
         */
        public boolean update(ViewHolder holder) {
            if (!holder.window.isFullScreen) {
                ViewGroup.LayoutParams params = holder.view.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) params;
                    fp.setMargins(0, 0, 0, 0);
                }
                mLocationX = 0;
                mLocationY = 0;
                window.update((int) mLocationX, (int) mLocationY, params.width,
                        params.height);
            } else {
                mLocationX = 0;
                mLocationY = 0;
                window.update((int) mLocationX, (int) mLocationY,
                        mWidth, mHeight);
            }
            return true;
        }


    }

    /**
     * Holder-class idiom: the JVM creates the manager on first getInstance, and class
     * initialisation is thread-safe.
     */
    private static class HolderInstance {
        private static final ViewManager manager = new ViewManager();
    }

    /**
     * Dialog adapter for old API levels. Positioning, touch and focus calls are no-ops, so
     * dragging and update have no effect here.
     */
    public static class FullScreenDialog extends Dialog implements IWindow {

        public FullScreenDialog(Context context) {
            super(context, android.R.style.Theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs when show() first creates the dialog, before WindowHolder sets the content
            // view, which requestWindowFeature needs.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.alpha = 1.0f;
            wlp.dimAmount = 0.0f;
            wlp.format = PixelFormat.TRANSPARENT;
            getWindow().setAttributes(wlp);
        }


        @Override
        public void showAtLocation(View parent, WindowManager.LayoutParams attributes) {

            // The attributes are ignored, since the dialog always fills the screen.
            super.show();
        }

        @Override
        public void update(int x, int y, int width, int height) {

        }

        @Override
        public void setOutsideTouchable(boolean touchable) {

        }

        @Override
        public void setFocusable(boolean focusable) {

        }

        @Override
        public View getContentView() {
            // Dragging on this path reads the dialog's root view, though update does nothing here.
            return getWindow().getDecorView().getRootView();
        }

        @Override
        public void setTouchInterceptor(View.OnTouchListener listener) {

        }
    }
    /**
     * PopupWindow adapter that places the popup using the gravity and offset carried in
     * WindowManager attributes.
     */
    public static class Popup extends PopupWindow implements IWindow {

        public Popup(ViewGroup contentView, int width, int height) {
            super(contentView, width, height);
        }

        @Override
        public void showAtLocation(View parent, WindowManager.LayoutParams attributes) {
            // A null attribute set falls back to the defaults of a new LayoutParams for gravity, x
            // and y.
            if (attributes == null) {
                attributes = new WindowManager.LayoutParams();
            }
            super.showAtLocation(parent, attributes.gravity, attributes.x, attributes.y);
        }

        @Override
        public void dismiss() {
            // Element 0 is this method and element 1 is its direct caller, whose name decides
            // whether the dismiss goes ahead.
            StackTraceElement[] stackTrace = new Exception().getStackTrace();
            if (stackTrace != null && stackTrace.length >= 2) {
                StackTraceElement element = stackTrace[1];
                if ("dispatchKeyEvent".equals(element.getMethodName())) {
                    //ignore back key dismiss of popup
                    return;
                }
            }
            super.dismiss();
        }

    }

    /**
     * Common surface that lets WindowHolder drive either a Dialog or a PopupWindow. setContentView
     * and dismiss are met by the inherited Dialog and PopupWindow methods.
     */
    public interface IWindow {
        void showAtLocation(View parent, WindowManager.LayoutParams attributes);

        void update(int x, int y, int width, int height);

        void setOutsideTouchable(boolean touchable);

        void setFocusable(boolean focusable);

        void dismiss();

        View getContentView();

        void setTouchInterceptor(View.OnTouchListener listener);

        void setContentView(View view);
    }


}
