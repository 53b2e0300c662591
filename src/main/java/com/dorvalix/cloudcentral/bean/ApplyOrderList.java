package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable record of one orderId and the ApplyProductList entries under it, nested inside
 * ApplyDoc.
 */
public class ApplyOrderList implements Serializable{
    private static final long serialVersionUID = 3658169937379591463L;

    private String orderId;
    /**
     * Null until set, so readers must check it before iterating.
     */
    private List<ApplyProductList> productList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<ApplyProductList> getProductList() {
        return productList;
    }

    public void setProductList(List<ApplyProductList> productList) {
        this.productList = productList;
    }
}
