package com.quasatec.inappbilling;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A receipt from the store: the signed data (JSON with a nonce and the orders), the store's
 * signature of it, and the orders by product id. The League Pass server checks the signature.
 */
public class PurchaseInformationModel {

    private final String tokenString;
    private final String signature;
    private final long nonce;
    private final Map<String, OrderInformationModel> orders = new LinkedHashMap<String, OrderInformationModel>();

    public PurchaseInformationModel(String signedData, String signature) throws JSONException {
        this.tokenString = signedData;
        this.signature = signature;
        JSONObject data = new JSONObject(signedData);
        nonce = data.optLong("nonce");
        JSONArray orderList = data.optJSONArray("orders");
        if (orderList != null) {
            for (int i = 0; i < orderList.length(); i++) {
                OrderInformationModel order = new OrderInformationModel(orderList.getJSONObject(i));
                orders.put(order.getProductId(), order);
            }
        }
    }

    public Map<String, OrderInformationModel> getOrders() {
        return orders;
    }

    public OrderInformationModel getOrder(String productId) {
        return orders.get(productId);
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The signed data, as the store sent it.
     */
    public String getTokenString() {
        return tokenString;
    }

    @Override
    public String toString() {
        return "PurchaseInformation [nonce=" + nonce + ", orders=" + orders.values() + "]";
    }
}
