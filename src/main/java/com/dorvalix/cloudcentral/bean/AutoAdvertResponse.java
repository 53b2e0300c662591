/*
 * Serializable response whose payload is adList, a list of TemplateGroupItem entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自动广告 run
 */
public class AutoAdvertResponse extends BaseResponse implements Serializable{

    private static final long serialVersionUID = -4945453497955960823L;
    /**
     * Starts empty, so getAdList is non-null unless setAdList stores null; TemplateGroupItem must
     * be Serializable for this object to serialize.
     */
    private ArrayList<TemplateGroupItem> adList = new ArrayList<TemplateGroupItem>();

    public ArrayList<TemplateGroupItem> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<TemplateGroupItem> adList) {
        this.adList = adList;
    }
}
