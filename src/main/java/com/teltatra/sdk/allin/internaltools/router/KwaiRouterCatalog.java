/*
 * Maps each routable page to an authority kind, a path segment and the fully qualified name of the
 * class that implements it, so a page is created by reflection from a string rather than by a
 * compile-time reference. The router factory reads authority() to choose between building a view
 * instance and building an activity Intent, and reads target() for the class to load. uri() joins
 * the authority value and path into a key, but several constants share a path, so a uri does not
 * pick out a single constant.
 */
package com.teltatra.sdk.allin.internaltools.router;

import java.io.File;

/**
 * 页面解析地址表
 *
 * 个方案<Authority, path, target>对应一个页面事物标记
 *
 */
public enum KwaiRouterCatalog {
    VIEW_LOGIN(Authority.VIEW, "login", "com.kwai.opensdk.kwaigame.client.login.KwaiLoginView"),
    VIEW_BIND(Authority.VIEW, "bind", "com.kwai.opensdk.bind.KwaiBindView"),
    VIEW_H5_LOGIN(Authority.VIEW, "H5Login", "com.kwai.common.login.KwaiH5LoginView"),

    ACTIVITY_WEB(Authority.ACTIVITY, "web", "com.teltatra.sdk.allin.internaltools.web.KwaiWebViewActivity"),
    VIEW_LIVE(Authority.VIEW, "live", "com.kwai.opensdk.kwaigame.client.live.KwaiLiveView"),
    VIEW_ACCOUNT_MANAGER(Authority.VIEW, "account", "com.kwai.opensdk.view.AccountManagerView"),
    OVERSEA_VIEW_ACCOUNT_MANAGER(Authority.VIEW, "overseaAccount", "com.kwai.google.user.account.view.OverseaAccountManagerView"),
    VIEW_COUPON_DESK(Authority.VIEW, "coupon", "com.kwai.opensdk.view.coupon.CouponDeskView"),
    /**
     * The five coupon constants share the path "coupon", so their uri() values are equal and only
     * the constant itself tells the target classes apart.
     */
    VIEW_COUPON_LIST(Authority.VIEW, "coupon", "com.kwai.opensdk.view.coupon.CouponListView"),
    VIEW_COUPON_TIMELEFT(Authority.VIEW, "coupon", "com.kwai.opensdk.view.coupon.CouponTimeLeftView"),
    VIEW_COUPON_TIP_LIST(Authority.VIEW, "coupon", "com.kwai.opensdk.view.coupon.CouponTipListView"),
    VIEW_COUPON_TIP(Authority.VIEW, "coupon", "com.kwai.opensdk.view.coupon.CouponTipView"),
    /**
     * Three constants share "phoneBind" and differ only in target class; the same holds for the
     * three "certification" constants and the two "logoffAccount" ones.
     */
    VIEW_PHONE_BIND(Authority.VIEW, "phoneBind", "com.kwai.opensdk.view.BlackTagPhoneBindView"),
    VIEW_PHONE_BIND_REWARD(Authority.VIEW, "phoneBind", "com.kwai.opensdk.view.PhoneBindView"),
    VIEW_PHONE_BIND_CUSTOM(Authority.VIEW, "phoneBind", "com.kwai.opensdk.view.CustomUIBindPhoneView"),
    VIEW_CHANNEL_PHONE_BIND(Authority.VIEW, "channelPhoneBind", "com.kwai.opensdk.allin.channelphonebind.view.KwaiChannelBindView"),
    VIEW_CERTIFICATION(Authority.VIEW, "certification", "com.kwai.opensdk.kwaigame.client.certification.UserCertificationView"),
    VIEW_CERTIFICATION_GIFT(Authority.VIEW, "certification", "com.kwai.opensdk.kwaigame.client.certification.UserCertificationGiftView"),
    VIEW_CERTIFICATION_CUSTOM(Authority.VIEW, "certification", "com.kwai.opensdk.kwaigame.client.certification.CustomUICertificationView"),
    VIEW_CHANGE_PHONE(Authority.VIEW, "changePhone", "com.kwai.opensdk.view.ChangePhoneView"),
    VIEW_SMS_INPUT(Authority.VIEW, "smsInput", "com.kwai.opensdk.view.SMSCodeInputView"),
    VIEW_ANTI(Authority.VIEW, "anti", "com.kwai.opensdk.kwaigame.client.certification.antiaddiction.AntiAddictionView"),

    VIEW_LOGOFF_ACCOUNT(Authority.VIEW, "logoffAccount", "com.kwai.opensdk.kwaigame.client.login.logoff.LogoffAccountAlertView"),
    OVERSEA_VIEW_LOGOFF_ACCOUNT(Authority.VIEW, "logoffAccount", "com.kwai.google.user.login.logoff.LogoffAccountAlertView"),

    VIEW_QR_PAY(Authority.VIEW, "qrPay", "com.kwai.opensdk.view.pay.QrPayView"),

    VIEW_GAME_NOTICE(Authority.VIEW, "gameNotice", "com.kwai.common.notice.view.GameNoticeView");

    /**
     * Set once by the constructor and never reassigned, so each constant's routing data is fixed
     * for the life of the process.
     */
    private Authority authority;
    private String path;
    private String target;

    KwaiRouterCatalog(Authority authority, String path, String target) {
        this.authority = authority;
        this.path = path;
        this.target = target;
    }

    public String uri() {
        // For VIEW_LOGIN with a "/" separator this yields "All_/view/login", from the prefix,
        // Authority.VIEW's value "view" and the path "login".
        return "All_" +  File.separator + authority.value + File.separator + path;
    }

    public Authority authority() {
        return authority;
    }

    public String target() {
        return target;
    }

    public enum Authority {
        /**
         * Each value carries the lowercase string that uri() places between the prefix and the
         * path.
         */
        VIEW("view"), SERVICE("service"), ACTIVITY("activity");

        private String value;

        private Authority(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

    }

   //自定义实名认证的路由
    public static KwaiRouterCatalog getUserCertificationRouter() {
            // Returns the plain certification view rather than its gift or custom-UI variants,
            // which share the same path.
            return VIEW_CERTIFICATION;
    }
}
