/*
 * Response wrapper whose payload is a list of AdvertProduct entries in doc.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 广告页 那些红包的列表
 */
public class AdvertOfIntegralResponse extends BaseResponse {
    /**
     * Starts as an empty list, so getDoc returns non-null unless setDoc is handed null.
     */
    private ArrayList<AdvertProduct> doc = new ArrayList<AdvertProduct>();

    public ArrayList<AdvertProduct> getDoc() {
        return doc;
    }

    public void setDoc(ArrayList<AdvertProduct> doc) {
        this.doc = doc;
    }
}
