/*
 * Shows download progress for an update and switches the dialog between a downloading state and a
 * failure state. show() inflates the layout, finds the views by tag, shows the dialog at 0%, and
 * wires the retry button and the dismiss listener. After that, updateProgress, downloadPending and
 * downloadFailed pass their work to a handler on the main looper, so every view change runs on the
 * UI thread. The posted runnables read the shared progress field and return early once the
 * activity or the dialog has been cleared. A dismissal not made through dismiss() reports
 * cancelDownloadApk.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.internaltools.upgrade.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

public class DownloadProgressDialog {

    Dialog alertDialog;
    /**
     * Bound to the main looper so the runnables below touch views on the UI thread, whichever
     * thread reports progress.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    View view;
    View placeHolderView;
    ProgressBar progressBar;
    TextView progressTv;
    /**
     * Holds the last percentage passed to updateProgress, and both runnables read it when they
     * build the text. For example, a value of 42 becomes the argument "42%".
     */
    int progress;
    TextView continueDownloadTv;
    ImageView closeIv;

    View splitLine;


    DefaultApkUpgradeListener listener;
    VersionInfo versionInfo;
    Activity activity;

    /**
     * Set only by dismiss(). While it is false, the dismiss listener reports cancelDownloadApk.
     */
    boolean dismissBySystem;

    /**
     * Puts the dialog into its downloading state on each run. It hides the retry button, the split
     * line and the close icon, shows the placeholder, removes any tap-to-close left from a failure
     * state, and sets the bar and the text from progress.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null || alertDialog == null) {
                return;
            }
            alertDialog.setCanceledOnTouchOutside(false);
            // Back can close the dialog only when no version was given. With a version, the
            // downloading view cannot be cancelled this way.
            alertDialog.setCancelable(versionInfo == null);
            continueDownloadTv.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.GONE);
            view.setOnClickListener(null);
            progressBar.setProgress(progress);

            String progressText = activity.getResources().
                    getString(ResUtil.getString(activity, "allin_teltatra_downloading_process"),
                            progress + "%");
            progressTv.setText(progressText);
        }
    };

    /**
     * Only refreshes the text with the last known percentage, leaving the layout state and the bar
     * as they are.
     */
    private Runnable penddingRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null || alertDialog == null) {
                return;
            }
            String progressText = activity.getResources().
                    getString(ResUtil.getString(activity, "allin_teltatra_downloading_process"),
                            progress + "%");
            progressTv.setText(progressText);
        }
    };

    /**
     * Builds and shows the dialog directly rather than through the handler. The three arguments
     * are kept in fields for the runnables and the click and dismiss handlers to use.
     */
    public void show(final VersionInfo versionInfo, final Activity activity, final DefaultApkUpgradeListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.versionInfo = versionInfo;

        view = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_teltatra_downloading_dialog"), null);
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(view);

        progressTv = view.findViewWithTag("progress_tv");
        progressBar = view.findViewWithTag("progress_bar");
        progressBar.setProgressDrawable(activity.getResources().getDrawable(ResUtil.getDrawable(activity, "allin_teltatra_progressbar")));

        continueDownloadTv = view.findViewWithTag("bottom_tv");
        continueDownloadTv.setText(ResourceManager.getString(activity, "allin_teltatra_continue_download"));

        placeHolderView = view.findViewWithTag("place_holder_view");
        splitLine = view.findViewWithTag("split_line");

        closeIv = view.findViewWithTag("close_btn");
        closeIv.setImageResource(ResUtil.getDrawable(activity, "allin_global_pop_close"));

        // Starts at 0%, using the same format string that the runnables later fill with the live
        // percentage.
        String progressText = activity.getResources().
                getString(ResUtil.getString(activity, "allin_teltatra_downloading_process"), "0%");
        progressTv.setText(progressText);

        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The retry button is visible only in the failure state. A click queues a switch back to
        // the downloading layout at the last percentage, then asks the listener to download again.
        continueDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    updateProgress(progress);
                    listener.gotoDownloadApk(versionInfo);
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!dismissBySystem && listener != null) {
                    listener.cancelDownloadApk();
                }
                // Clearing the activity here makes every runnable posted later return at once,
                // even though only dismiss() sets alertDialog to null.
                DownloadProgressDialog.this.activity = null;
            }
        });

        // With a version, neither a back press nor an outside tap can cancel the dialog until
        // downloadFailed relaxes this for a version that is not forced.
        if (this.versionInfo != null) {
            {
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
            }
        }
    }

    /**
     * Removes any queued pending refresh so an older text update cannot land after the new
     * progress. progressRunnable sets the text itself, so no text is lost.
     */
    public void updateProgress(final int progress) {
        this.progress = progress;
        handler.removeCallbacks(penddingRunnable);
        handler.post(progressRunnable);
    }

    public void downloadPending() {
        handler.post(penddingRunnable);
    }

    /**
     * Switches to the failure state. A forced version stays uncancellable. A version that is not
     * forced, or a missing version, lets back presses, outside taps and card taps close the
     * dialog, and those closes then report cancelDownloadApk.
     */
    public void downloadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || alertDialog == null) {
                    return;
                }
                if (versionInfo != null && versionInfo.isForce()) {
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    view.setOnClickListener(null);
                } else {
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setCancelable(true);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
                // The close icon is shown only for a version that is not forced. A null version
                // keeps the hidden icon that progressRunnable set.
                if(versionInfo != null && !versionInfo.isForce()) {
                    closeIv.setVisibility(View.VISIBLE);
                }
                continueDownloadTv.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
                placeHolderView.setVisibility(View.GONE);
                progressTv.setText(ResourceManager.getString(activity,"allin_teltatra_download_fail"));
            }
        });
    }

    /**
     * Marks the close as programmatic so no cancel is reported. The dismiss listener still clears
     * the activity, which makes any pending runnables do nothing.
     */
    public void dismiss() {
        dismissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

}
