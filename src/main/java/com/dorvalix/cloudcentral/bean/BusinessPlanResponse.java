/*
 * Response wrapper carrying a list of BusinessPlan entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 商家信息
 */
public class BusinessPlanResponse extends BaseResponse {
    /**
     * Not initialised, so getDoc returns null until setDoc runs.
     */
    private ArrayList<BusinessPlan> doc;

    public ArrayList<BusinessPlan> getDoc() {
        return doc;
    }

    public void setDoc(ArrayList<BusinessPlan> doc) {
        this.doc = doc;
    }

}
