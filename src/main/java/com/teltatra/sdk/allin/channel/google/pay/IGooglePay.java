/*
 * Base type for pay implementations: init, onLoginSuccess and pay must be provided, while product
 * listing, method support, plugin and channel queries have do-nothing defaults.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.interfaces.IBaseInterface;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayParams;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductParams;

public abstract class IGooglePay implements IBaseInterface {

    public String FUN_GETPRODUCTLIST = "getProductList";

    /**
     * GooglePay calls this once from its own init, right after creating the implementation by
     * class name.
     */
    public abstract void init(Context context);

    /***
     *
     * 用户登录成功
     */
    public abstract void onLoginSuccess();

    /***
     * 发起支付
     */
    public abstract void pay(GooglePayParams payParams, IPayResultListener payCallBackListener);


    /**
     * 获取商品列表
     */
    public void getProductList(GoogleProductParams googleProductParams, IProductListListener iProductListListener) {

    }

    @Override
    public Object invoke(String methodName, Object... params) {
        return null;
    }

    /**
     * Defaults to false, so GooglePay reports every method as unsupported unless the subclass
     * overrides this.
     */
    public boolean isMethodSupport(String function) {
        return false;
    }

    public String getPayPlugins() {
        return "";
    }

    public String getChannel() {
        return "";
    }
}
