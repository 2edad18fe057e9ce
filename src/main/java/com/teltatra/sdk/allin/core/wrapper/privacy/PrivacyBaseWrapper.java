/*
 * Base class for privacy wrappers: subclasses implement an init overload that reports the user's
 * agree or decline choice through OnPrivacyWrapperListener, while the OnWrapperListener overload
 * just hands off to BaseCoreWrapper.
 */
package com.teltatra.sdk.allin.core.wrapper.privacy;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;

import java.util.Map;

/**
 * @name: PrivacyBaseWrapper
 * @describe: 封装层接口基类
 */

public abstract class PrivacyBaseWrapper extends BaseCoreWrapper {

    public abstract void init(Map<String, String> params,OnPrivacyWrapperListener listener);

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
    }
}
