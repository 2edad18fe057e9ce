/*
 * Connects aggregate payment flows to the Google pay SDK. init hands that SDK the channel, app id,
 * properties, pay host and a callback that supplies device, option, language, trace and
 * current-user values on demand. pay converts a PayModel into GooglePayParams and reports the
 * SDK's result through PlatformCallback with the product's name and extension. getProductList
 * returns cached data when allowed, otherwise fetches the aggregate list through PayManager,
 * queries the channel with its raw data, and merges both into one ProductListData whose channel
 * prices are converted from micros to integer hundredths.
 */
package com.teltatra.sdk.allin.platform.google;

import com.teltatra.sdk.allin.channel.google.pay.GooglePayConfig;
import com.teltatra.sdk.allin.channel.google.pay.GooglePaySDK;
import com.teltatra.sdk.allin.channel.google.pay.IPayResultListener;
import com.teltatra.sdk.allin.channel.google.pay.IProductListListener;
import com.teltatra.sdk.allin.channel.google.pay.bean.ChannelProductDetail;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayParams;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayResult;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductParams;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductResult;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.platform.PlatformCallback;
import com.teltatra.sdk.allin.platform.allin.PayManager;
import com.teltatra.sdk.allin.platform.allin.pay.AllinPayResult;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.allin.pay.ProductListData;
import com.teltatra.sdk.allin.platform.listener.ICallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PlatformGooglePay {
    /**
     * Private constructor: the only instance comes from getInstance.
     */
    private PlatformGooglePay() {
    }

    public static PlatformGooglePay getInstance() {
        return Holder.INS;
    }

    /**
     * Loaded on the first getInstance call, so the instance is created lazily and once.
     */
    private static class Holder {
        private static PlatformGooglePay INS = new PlatformGooglePay();
    }

    //初始化渠道SDK
    public void init() {
        //配置渠道支付变量
        GooglePayConfig payConfig = new GooglePayConfig();
        payConfig.setChannel(AllinDataManager.getInstance().getChannel());
        payConfig.setAppId(AllinDataManager.getInstance().getAppId())
                .setConfigProperties(AllinDataManager.getInstance().getAllinProperties())
                .setPayHost(AllinHostConstant.getINS().getHostPay())
                .setDynamicParameterListener(new GooglePayConfig.IDynamicParameterListener() {

                    @Override
                    public Object getParams(String type) {
                        if (type.equals("getDeviceID")) {
                            return AllinSystemUtils.getDeviceID();
                        } else if (type.equals("getOptions")) {
                            return AllinDataManager.getInstance().getAllinOptionJSON();
                        } else if (type.equals("getAcceptLanguage")) {
                            return AllinSystemUtils.getAcceptLanguage(true);
                        } else if (type.equals("getPayTraceID")) {
                            return TraceIdManager.getInstance().getPayTraceId();
                        } else if (type.equals("getGameId")) {
                            // getGameId and getGameToken read the current user data at request
                            // time, so the values track later logins rather than those at init.
                            return AllinDataManager.getInstance().getUserData().getSdkUserId();
                        } else if (type.equals("getGameToken")) {
                            return AllinDataManager.getInstance().getUserData().getSdkToken();
                        }
                        return null;
                    }
                });

        GooglePaySDK.getIns().init(AllinBaseManager.getInstance().getContext(), payConfig);
    }

    public void pay(PayModel payModel) {
        //构造GoogleSDK使用的参数：GooglePayParams
        String productId = payModel.getParamsValue("productId");
        // currencyType, like productId above, comes from the model's params map; productId is also
        // captured by the listener to name the product in the result.
        String currencyType = payModel.getParamsValue("currencyType");
        String orderId = payModel.getOrderId();
        String productListRawData = payModel.getProductListRawData();
        GooglePayParams googlePayParams = new GooglePayParams(
                productId, currencyType, orderId, payModel.getParams(), productListRawData, payModel.getOrderData());

        //调用GoogleSDK的pay方法，发起支付
        GooglePaySDK.getIPay().pay(googlePayParams, new IPayResultListener() {
            @Override
            public void onPayResult(GooglePayResult payResult) {
                //返回支付结果
                int code = payResult.getCode();
                String msg = payResult.getMsg();
                //设置返回给到开发者的数据
                AllinPayResult result = new AllinPayResult();
                // The result carries the product id, its name from the model and the caller's
                // extension value, alongside the SDK's purchase event JSON.
                result.updateData(productId,
                        payModel.getProductName(productId),
                        payModel.getParamsValue("extension"));
                // The SDK's code and message go to payCallback unchanged, together with the
                // original PayModel.
                result.setPurchaseEventJSON(payResult.getPurchaseEventJSON());
                //返回支付结果给到业务层
                PlatformCallback.getInstance().payCallback(code, msg, result, payModel);
            }
        });
    }

    public void getProductList(
            Map<String, String> channelExtensionData, boolean useCache,
            final Map<String, Object> params,
            final ICallback<ProductListData> callback) {
        // With useCache and a cached list present, that list is returned at once and no channel
        // query runs; a null callback then simply ends the call.
        if (useCache) {
            ProductListData productListData = PayManager.INS().getCachedProductListData();
            if (productListData != null) {
                if(callback != null) {
                    callback.onSuccess(productListData);
                }
                return;
            }
        }

        //获取商品列表
        PayManager.INS().getProductList(channelExtensionData, useCache, new ICallback<ProductListData>() {
            // Runs after PayManager, which also receives useCache, fetches the aggregate list on a
            // cache miss; the channel query starts only here.
            @Override
            public void onSuccess(final ProductListData productListData) {
                //聚合获取商品列表成功，GoogleSDK渠道获取商品列表
                GoogleProductParams gmParams = new GoogleProductParams(
                        params, productListData.getProductListRawData());

                // The channel is queried with the caller's params plus the aggregate raw data, and
                // its result is merged with productListData.
                GooglePaySDK.getIPay().getProductList(gmParams, new IProductListListener() {
                    @Override
                    public void onGetProductListResult(GoogleProductResult productData) {
                        onGetProductListResultCallback(productData, productListData, callback);
                    }
                });
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Aggregate failures go straight to the callback and the channel is not queried.
                if(callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    private void onGetProductListResultCallback(
            GoogleProductResult googleProductData,
            ProductListData gmProductData,
            ICallback<ProductListData> callback) {
        // A null callback ends processing here, so the channel result is dropped.
        if (callback == null) {
            return;
        }

        int code = googleProductData.getCode();
        String msg = googleProductData.getMsg();
        //渠道错误异常回调
        if (code != 1) {
            // Any channel code other than 1 becomes an error and no partial list is returned.
            callback.onError(code, msg);
            return;
        }

        //构建返回给开发者的商品列表数据
        ProductListData productListData = new ProductListData();
        //聚合数据赋值
        if (gmProductData != null) {
            try {
                // Malformed aggregate JSON is only printed; the list continues without
                // productListJSON.
                productListData.setProductListJSON(new JSONObject(gmProductData.getProductListRawData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //渠道数据赋值
        LinkedList<ChannelProductDetail> rawProductDetails = googleProductData.getProductDetails();
        // With no channel details, the caller still gets success with just the aggregate JSON.
        if (rawProductDetails == null) {
            callback.onSuccess(productListData);
            return;
        }

        try {
            // Null entries are skipped; an exception on any entry stops the loop, but the details
            // already added are still returned as success at the end.
            for (ChannelProductDetail rawProductDetail : rawProductDetails) {
                if (rawProductDetail == null) {
                    continue;
                }
                ProductListData.ProductDetail productDetail = new ProductListData.ProductDetail();
                String productId = rawProductDetail.getProductId();
                productDetail.setProductId(productId);
                productDetail.setTitle(rawProductDetail.getTitle());
                productDetail.setDes(rawProductDetail.getDes());
                productDetail.setRawData(rawProductDetail.getRawData());
                productDetail.setProductType(rawProductDetail.getProductType());
                // price and priceCurrencyCode take the unified values, while channelPrice and
                // channelPriceCurrencyCode below come from micros and the channel currency.
                productDetail.setPrice(rawProductDetail.getUnifiedPrice());
                productDetail.setPriceCurrencyCode(rawProductDetail.getUnifiedCurrency());

                //注意micros是long类型，否则大于2147483647会变成负数
                //1. 获取micros
                long micros = rawProductDetail.getMicrosPrice();
                productDetail.setMicrosPrice(micros);

                //2. 由micros换算为保留两位小数的价格，再换算为以分为单位的整数
                BigDecimal microsBD = BigDecimal.valueOf(micros);
                BigDecimal micoroBase = BigDecimal.valueOf(1000000L);
                // Example: 4990000 micros divides to 4.99 at scale 2 with HALF_UP, and 1234567
                // gives 1.23; times 100 and rounded, these become 499 and 123.
                double channelPrice = microsBD.divide(micoroBase, 2, RoundingMode.HALF_UP).doubleValue();
                // Math.round yields a long; the int cast holds values only up to
                // Integer.MAX_VALUE, so prices above 21474836.47 do not fit.
                int intChannelPrice = (int) Math.round(channelPrice * 100);

                // String.valueOf(double) drops trailing zeros, so 5000000 micros gives "5.0", not
                // "5.00".
                productDetail.setPriceStr(String.valueOf(channelPrice));

                productDetail.setChannelPrice(intChannelPrice);
                String priceCurrencyCode = rawProductDetail.getPriceCurrencyCode();
                productDetail.setChannelPriceCurrencyCode(priceCurrencyCode);

                String priceStr = rawProductDetail.getPrice();
                // Both maps are keyed by the channel currency code, pairing the spaced display
                // string with the same integer price as channelPrice.
                productDetail.getCurrencyStringMap().put(priceCurrencyCode, addSpaceToCurrency(priceStr));
                productDetail.getCurrencyMap().put(priceCurrencyCode, intChannelPrice);
                productListData.addProductDetail(productId, productDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onSuccess(productListData);
    }

    //更新商品列表中"装饰性"的价格数据：在货币符号与金额间加空格
    private String addSpaceToCurrency(String input) {
        // Example: "$4.99" becomes "$ 4.99", and "US$4.99" becomes "US$ 4.99" since only the
        // symbol run is matched; text with the symbol after the amount, like "4,99 €", has no
        // match and returns unchanged.
        Pattern pattern = Pattern.compile("(\\p{Sc}+)([0-9.,]+)");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            String currencySymbol = matcher.group(1); // Sc 代表所有货币符号
            String numericValue = matcher.group(2);
            String replacement = currencySymbol + " " + numericValue;
            // Only the first match is inspected, but String.replace rewrites every occurrence of
            // that exact matched text.
            input = input.replace(matcher.group(), replacement);
        }
        return input;
    }
}
