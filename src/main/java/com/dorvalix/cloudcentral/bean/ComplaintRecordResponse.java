/*
 * Response wrapper carrying a list of ComplaintRecordDocResponse entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

public class ComplaintRecordResponse extends BaseResponse {

    /**
     * Not initialised, so getDoc returns null until setDoc runs.
     */
    private List<ComplaintRecordDocResponse> doc;

    public List<ComplaintRecordDocResponse> getDoc() {
        return doc;
    }

    public void setDoc(List<ComplaintRecordDocResponse> doc) {
        this.doc = doc;
    }

}
