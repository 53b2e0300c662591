/*
 * Response wrapper whose payload is a list of AdvertProduct entries in doc.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 热促商品
 * 滚动商品
 */
public class AdvertProductResponse extends BaseResponse {
    /**
     * Starts as an empty list, so getDoc is non-null unless setDoc stores null.
     */
    private ArrayList<AdvertProduct> doc = new ArrayList<AdvertProduct>();

    public ArrayList<AdvertProduct> getDoc() {
        return doc;
    }

    public void setDoc(ArrayList<AdvertProduct> doc) {
        this.doc = doc;
    }
}
