/*
 * Response wrapper carrying a list of ClassificationItem1 entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

public class ClassificationItemResponse extends BaseResponse {

    /**
     * Not initialised, so getDoc is null until setDoc runs.
     */
    private ArrayList<ClassificationItem1> doc;

    public ArrayList<ClassificationItem1> getDoc() {
        return doc;
    }

    public void setDoc(ArrayList<ClassificationItem1> doc) {
        this.doc = doc;
    }
}
