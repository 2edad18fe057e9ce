package com.teltatra.sdk.allin.core.wrapper.privacy;

/**
 * Callback through which a third-party SDK reports the user's privacy choice; extParams may be
 * empty.
 */
public interface IThirdChannelPrivacyListener {

    /**
     * 第三方sdk的隐私类回调
     * @param isAgree       是否同意隐私
     * @param extParams     扩展参数
     */
    void onPrivacyCallback(boolean isAgree, Object...extParams );
}
