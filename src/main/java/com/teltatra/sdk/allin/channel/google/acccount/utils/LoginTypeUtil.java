/*
 * Turns login-type strings into LoginType values and checks them against the SDK properties.
 * type2LoginType and transformLoginType map strings to enum values. isSupportLoginByType reads a
 * per-type allow flag, or the email login style for email. The support methods combine the two to
 * decide which types the project may offer.
 */
package com.teltatra.sdk.allin.channel.google.acccount.utils;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class LoginTypeUtil {


    public static List<String> getAllLoginTypeStrList() {
        // The fixed order visitor, google, facebook, email, line sets the order of
        // getSupportLoginTypeList, and TWITTER is not in it. Arrays.asList gives a fixed-size
        // list, so callers cannot add or remove entries.
        List<String> allLoginTypeList = Arrays.asList(LoginType.VISITOR.type(),
                LoginType.GOOGLE.type(),
                LoginType.FACEBOOK.type(),
                LoginType.EMAIL.type(),
                LoginType.LINE.type());

        return allLoginTypeList;
    }


    /**
     * 通过登录方式字符得到登录类型枚举
     *
     * @param type
     * @return
     */
    public static LoginType type2LoginType(String type) {
        // Empty, null and unmatched strings all give UNKNOWN. TWITTER has no branch here, so its
        // type string also maps to UNKNOWN.
        LoginType loginType = LoginType.UNKNOWN;
        if (TextUtils.isEmpty(type)) {
            return loginType;
        }
        if (type.equals(LoginType.GOOGLE.type())) {
            loginType = LoginType.GOOGLE;
        } else if (type.equals(LoginType.VISITOR.type())) {
            loginType = LoginType.VISITOR;
        } else if (type.equals(LoginType.FACEBOOK.type())) {
            loginType = LoginType.FACEBOOK;
        } else if (type.equals(LoginType.EMAIL.type())) {
            loginType = LoginType.EMAIL;
        } else if (type.equals(LoginType.LINE.type())) {
            loginType = LoginType.LINE;
        }

        return loginType;

    }

    /**
     * 判断选择登录方式是否支持
     *
     * @param loginType
     * @return
     */
    private static boolean isSupportLoginByType(LoginType loginType) {
        Properties properties = AllinApiProxy.getAllinProperties();
        String key = "";
        // Only the listed types get a property key. UNKNOWN and any other value fall to default
        // and keep the empty key.
        switch (loginType) {
            case VISITOR:
                key = "kwai_tourist_allow";
                break;
            case GOOGLE:
                key = "kwai_google_allow";
                break;
            case FACEBOOK:
                key = "kwai_facebook_allow";
                break;
            case LINE:
                key = "kwai_line_allow";
                break;
            case TWITTER:
                key = "kwai_twitter_allow";
                break;
            case EMAIL:
                key = "kwai_email_allow";
                break;
            default:
                break;
        }
        // When no properties are loaded, every type counts as supported, UNKNOWN included.
        if (properties != null) {
            if (loginType == LoginType.EMAIL){
                // 邮箱登录由登录样式决定，样式为0或获取失败时不支持
                try {
                    // Email ignores its allow key. It is refused when the style is 0 or the style
                    // lookup throws, and otherwise it falls through to true.
                    if (AllinApiProxy.getEmailLoginStyle() == 0) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                // parseBoolean is true only for the text "true" in any case, so a missing or
                // misspelled flag turns the type off.
                return Boolean.parseBoolean(properties.getProperty(key));
            }
        }
        return true;
    }

    /**
     * 返回能proper 支持的登录方式
     *
     * @param type
     * @return
     */
    public static LoginType supportLoginType(String type) {
        LoginType loginType = type2LoginType(type);
        if (isSupportLoginByType(loginType)) {
            return loginType;
        }
        // null means the properties turn this type off. UNKNOWN can still come back when no
        // properties are loaded.
        return null;
    }


    /**
     * 返回能proper 支持的绑定方式（游客登录方式排除）
     *
     * @param type
     * @return
     */
    public static LoginType supportBindType(String type) {
        LoginType loginType = type2LoginType(type);
        // Visitor is rejected before the properties are read, so it is never a bind target even
        // when it is allowed for login.
        if (loginType == LoginType.VISITOR) {
            return null;
        }
        if (isSupportLoginByType(loginType)) {
            return loginType;
        }
        return null;
    }


    /**
     * 获取项目支持的登录方式列表
     *
     * @return
     */
    public static List<LoginType> getSupportLoginTypeList() {
        List<LoginType> supportLoginTypeList = new ArrayList<>();
        List<String> allLoginTypeStrList = getAllLoginTypeStrList();
        for (String allLoginTypeStr : allLoginTypeStrList) {
            LoginType loginType = LoginTypeUtil.supportLoginType(allLoginTypeStr);
            // The output keeps the input order. For example, with only google and line allowed,
            // the result is [GOOGLE, LINE].
            if (loginType != null && loginType != LoginType.UNKNOWN) {
                supportLoginTypeList.add(loginType);
            }
        }
        return supportLoginTypeList;
    }


    /**
     * 通过登录字符串转换成登录枚举
     *
     * @param loginTypeStr
     * @return
     */
    public static LoginType transformLoginType(String loginTypeStr) {
        if (TextUtils.isEmpty(loginTypeStr)) {
            return LoginType.UNKNOWN;
        }
        for (LoginType loginType : LoginType.values()) {
            // Accepts either the value() or the type() string and returns the first constant, in
            // declaration order, that matches either one. Unlike type2LoginType, it covers every
            // constant, TWITTER included.
            if (loginType != null && (loginTypeStr.equals(loginType.value()) || loginTypeStr.equals(loginType.type()))) {
                return loginType;
            }

        }

        return LoginType.UNKNOWN;

    }
}
