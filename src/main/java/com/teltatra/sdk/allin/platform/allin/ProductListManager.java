/*
 * Keeps the product list JSON in memory and mirrors it as a string in a dedicated MMKV file, so it
 * survives restarts. Reads fill the memory copy lazily from storage, and writes and clears update
 * both layers together.
 */
package com.teltatra.sdk.allin.platform.allin;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;

import org.json.JSONObject;

public class ProductListManager {

    private static final String PRODUCT_LIST_MMKV_FILE_NAME = "allin_product_list";

    private static final String MMKC_KEY_PRODUCT_LIST = "allinProductListData";

    private static final String TAG = "ProductListManager";

    private JSONObject mCacheProductListData;

    private ProductListManager() {
    }

    public static ProductListManager getInstance() {
        return ProductListManagerHolder.INSTANCE;
    }

    private static class ProductListManagerHolder {
        public static final ProductListManager INSTANCE = new ProductListManager();
    }

    /**
     * Returns null when nothing is stored or the stored text is not valid JSON; in that case
     * storage is read again on the next call.
     */
    public JSONObject getCacheProductListData() {
        if (mCacheProductListData != null) {
            return mCacheProductListData;
        }
        mCacheProductListData = readLocalData();
        return mCacheProductListData;
    }

    /**
     * productListData must be non-null, since toString is called on it.
     */
    public void setCacheProductListData(JSONObject productListData) {
        //赋值给缓存
        mCacheProductListData = productListData;
        writeLocalData(productListData.toString());
    }

    public void clearData() {
        mCacheProductListData = null;
        // Clears every key in the product-list MMKV file, not only the list entry.
        MMKVUtils.clearAll(PRODUCT_LIST_MMKV_FILE_NAME);
    }

    private JSONObject readLocalData() {
        String dataJsonStr = MMKVUtils.getString(PRODUCT_LIST_MMKV_FILE_NAME, MMKC_KEY_PRODUCT_LIST, "");
        if (TextUtils.isEmpty(dataJsonStr)) {
            return null;
        }
        try {
            return new JSONObject(dataJsonStr);
        } catch (Exception e) {
            return null;
        }
    }

    private void writeLocalData(String productListJsonStr) {
        if (TextUtils.isEmpty(productListJsonStr)) {
            return;
        }
        MMKVUtils.saveString(PRODUCT_LIST_MMKV_FILE_NAME, MMKC_KEY_PRODUCT_LIST, productListJsonStr);
    }
}
