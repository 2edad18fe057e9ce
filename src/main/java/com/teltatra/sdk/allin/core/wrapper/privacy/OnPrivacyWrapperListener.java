package com.teltatra.sdk.allin.core.wrapper.privacy;

/**
 * Gets the privacy decision once the wrapper has resolved it.
 */
public interface OnPrivacyWrapperListener {

    /**
     * 是否同意隐私
     *
     * @param isAgree 是否同意隐私
     */
    void onNext(boolean isAgree);

}
