/*
 * Keeps one float ball and at most one panel on a single activity, held in fields so that hide and
 * closePanel detach exactly what was attached. show and hide pair up: show starts or restarts the
 * ApiLogger and AutoMonitorModel audit, and hide closes the panel, detaches the ball, then reports
 * and releases the audit. Log lines live in mLogs, which outlives the panel, while mLogAdapter
 * exists only while the panel is open.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.ViewManager;
import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.comp.tools_mock.monitor.ApiLogger;
import com.teltatra.sdk.allin.comp.tools_mock.monitor.AutoMonitorModel;
import com.teltatra.sdk.allin.comp.tools_mock.view.adapter.FuncPanelAdapter;

import java.util.ArrayList;

/**
 * The debug float ball on the top activity; a tap on it opens or closes the function panel
 * (functions on top, their output and the API audit's lines below). While the ball is shown the
 * API-call audit runs; hiding the ball writes its report.
 * Runs on the UI thread (ToolsMockModel posts every call there).
 */
public class MockViewManager {

    /**
     * The activity the ball was attached to. Detaching always uses it, even if another activity is
     * on top by then.
     */
    private Activity mActivity;
    /**
     * Non-null exactly while the ball is shown, so show and hide use it as the shown flag.
     */
    private TextView mFloatBall;
    private View mPanel;
    private ArrayAdapter<String> mLogAdapter;
    /**
     * Backing list of mLogAdapter: changing it and then notifying updates the view.
     */
    private final ArrayList<String> mLogs = new ArrayList<>();

    /**
     * Created on the first show and kept after hide, so later shows restart these objects rather
     * than recreate them.
     */
    private ApiLogger mApiLogger;
    private AutoMonitorModel mMonitorModel;

    public void show() {
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        // Returns when there is no activity yet or the ball is already shown, so repeated show
        // calls add only one ball.
        if (activity == null || mFloatBall != null) {
            return;
        }
        mActivity = activity;
        mFloatBall = new TextView(activity);
        mFloatBall.setId(ResUtil.getId(activity, "mock_allin_float_ball"));
        mFloatBall.setText("DEBUG");
        mFloatBall.setTextColor(Color.WHITE);
        mFloatBall.setTextSize(10);
        mFloatBall.setGravity(Gravity.CENTER);
        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        ball.setColor(Constants.COLOR_BUTTON_BG);
        mFloatBall.setBackground(ball);
        // 48dp, e.g. 144 px at density 3. The ball sits at the right edge, vertically centred, 8dp
        // in.
        int size = DimensionUtil.dp2px(48);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        lp.rightMargin = DimensionUtil.dp2px(8);
        mFloatBall.setLayoutParams(lp);
        mFloatBall.setOnClickListener(v -> togglePanel());
        ViewManager.getInstance().attachActivity(activity, mFloatBall);
        startAudit();
    }

    public void hide() {
        if (mFloatBall == null) {
            return;
        }
        // The panel is detached before the ball, both from mActivity.
        closePanel();
        ViewManager.getInstance().detachedActivity(mActivity, mFloatBall);
        mFloatBall = null;
        // The report is written before release. The released objects stay referenced, and the next
        // show restarts them.
        mMonitorModel.generateReport();
        mMonitorModel.release();
        mApiLogger.release();
    }

    /**
     * Adds a line to the panel's log (kept while the panel is closed).
     */
    public void showLog(String msg) {
        mLogs.add(msg);
        if (mLogAdapter != null) {
            mLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first show starts a new audit log file; later ones append to it and count afresh.
     */
    private void startAudit() {
        if (mApiLogger == null) {
            mApiLogger = new ApiLogger();
            mApiLogger.start();
            mMonitorModel = new AutoMonitorModel(mApiLogger);
            mMonitorModel.start();
        } else {
            mApiLogger.restart();
            mMonitorModel.restart();
        }
    }

    private void togglePanel() {
        // A tap while the panel is open closes it.
        if (mPanel != null) {
            closePanel();
            return;
        }
        Activity activity = mActivity;
        // Inflated with no parent, which drops the root's XML layout params, so full-size params
        // are set by hand.
        mPanel = LayoutInflater.from(activity).inflate(ResUtil.getLayout(activity, "allin_teltatra_game_layout_func_panel"), null);
        mPanel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FuncPanelAdapter funcAdapter = new FuncPanelAdapter();
        // The tapped function runs with the ball's activity, and its returned text is appended to
        // the log.
        funcAdapter.setItemChildClickListener((clickView, position, item) -> showLog(item.execute(activity)));
        ((ListView) mPanel.findViewById(ResUtil.getId(activity, "mock_allin_lv_func_panel"))).setAdapter(funcAdapter);
        mLogAdapter = new ArrayAdapter<>(activity, ResUtil.getLayout(activity, "allin_teltatra_game_item_debug_log"),
                ResUtil.getId(activity, "item_tv_content"), mLogs);
        ((ListView) mPanel.findViewById(ResUtil.getId(activity, "mock_allin_lv_log"))).setAdapter(mLogAdapter);
        // Clearing empties the shared list, so the lines are gone for later panels too.
        mPanel.findViewById(ResUtil.getId(activity, "mock_allin_tv_clear_log")).setOnClickListener(v -> {
            mLogs.clear();
            mLogAdapter.notifyDataSetChanged();
        });
        ViewManager.getInstance().attachActivity(activity, mPanel);
        // the ball stays on top of the panel, to close it again
        mFloatBall.bringToFront();
    }

    private void closePanel() {
        if (mPanel != null) {
            ViewManager.getInstance().detachedActivity(mActivity, mPanel);
            mPanel = null;
            // Cleared with the panel, so showLog stops notifying an adapter whose list is no
            // longer shown.
            mLogAdapter = null;
        }
    }
}
