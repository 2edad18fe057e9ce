/*
 * Result of the local MD5 check: download anew or report completion.
 */
package com.teltatra.sdk.allin.internaltools.download;

public interface OnCheckLocalFileListener {
    void onStartDownload();

    void onComplete();
}
