/*
 * Response with a doc list of SellerItem entries and a maxNum string.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 美食城列表
 */
public class FoodCourtListResponse extends BaseResponse {

    /**
     * Not initialised, so getDoc returns null until setDoc runs.
     */
    private ArrayList<SellerItem> doc;
    /**
     * A string, so it must be parsed before any numeric comparison.
     */
    private String maxNum;

    public ArrayList<SellerItem> getDoc() {
        return doc;
    }

    public void setDoc(ArrayList<SellerItem> doc) {
        this.doc = doc;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }


}
