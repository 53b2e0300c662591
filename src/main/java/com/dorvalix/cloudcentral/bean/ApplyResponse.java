/*
 * Response wrapper carrying a list of ApplyDoc records.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

public class ApplyResponse extends BaseResponse {
    /**
     * Not initialised, so getDoc returns null until setDoc runs.
     */
    private List<ApplyDoc> doc;

    public List<ApplyDoc> getDoc() {
        return doc;
    }

    public void setDoc(List<ApplyDoc> doc) {
        this.doc = doc;
    }
}
