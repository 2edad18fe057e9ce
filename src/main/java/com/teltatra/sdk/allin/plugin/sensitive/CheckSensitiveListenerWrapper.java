/*
 * Wraps a check listener so the caller's onResult runs at most once, even though the reply, the
 * timeout and the error paths can each report for the same request. Every report is queued through
 * ThreadUtil.executeUI, and the first one forwarded to a non-null listener sets the flag that
 * makes later ones only log.
 */
package com.teltatra.sdk.allin.plugin.sensitive;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.sensitive.listener.CheckSensitiveListener;
import com.teltatra.sdk.allin.plugin.sensitive.model.CheckSensitiveResponse;

/**
 * @Description 检查敏感词监听器包装类（避免回调多次）
 */
public class CheckSensitiveListenerWrapper implements CheckSensitiveListener {
    private CheckSensitiveListener originListener; // 原始的敏感词监听器
    /**
     * Set only after a report has been forwarded, so with a null original listener it stays false
     * and nothing is ever delivered.
     */
    private boolean isInvoke; // 是否已调用过回调

    public CheckSensitiveListenerWrapper(CheckSensitiveListener originListener) {
        this.originListener = originListener;
    }


    @Override
    public void onResult(final CheckSensitiveResponse result) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The check and the set happen inside the same queued Runnable, not in onResult
                // itself, so reports are judged in the order their Runnables run.
                if (isInvoke) {
                    Flog.d("Sensitive", "onResult is invoke");
                    return;
                }
                if (originListener != null) {
                    originListener.onResult(result);
                    isInvoke = true;
                }
            }
        });
    }
}
