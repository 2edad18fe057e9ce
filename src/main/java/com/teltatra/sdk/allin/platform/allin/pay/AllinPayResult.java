/*
 * Holds the product id, name and extension of a purchase plus the raw JSON that produced it.
 * toJSON exports only the three strings; the raw purchase JSON stays reachable through its getter.
 */
package com.teltatra.sdk.allin.platform.allin.pay;

import com.teltatra.sdk.allin.core.utils.KwaiJSON;

import org.json.JSONObject;

public class AllinPayResult {

    private JSONObject purchaseEventJSON; //产生支付的原始json数据

    private String productId = "";
    private String productName = "";
    private String extension = "";

    /**
     * Overwrites all three fields at once; values are stored as given, so a null argument replaces
     * the empty-string default.
     */
    public void updateData(String productId, String productName, String extension) {
        this.productId = productId;
        this.productName = productName;
        this.extension = extension;
    }

    public JSONObject getPurchaseEventJSON() {
        return purchaseEventJSON;
    }

    public void setPurchaseEventJSON(JSONObject purchaseEventJSON) {
        this.purchaseEventJSON = purchaseEventJSON;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }

    public JSONObject toJSON() {
        JSONObject publishResultJSON = new JSONObject();
        KwaiJSON.put(publishResultJSON, "productId", productId);
        KwaiJSON.put(publishResultJSON, "productName", productName);
        KwaiJSON.put(publishResultJSON, "extension", extension);
        return publishResultJSON;
    }

}
