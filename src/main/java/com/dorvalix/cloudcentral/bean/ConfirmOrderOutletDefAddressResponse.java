/*
 * Response wrapper whose payload is a list of DefAddress entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 订单确认   塞默认地址的 name
 * 商品详情  塞默认地址的 name
 */
public class ConfirmOrderOutletDefAddressResponse  extends BaseResponse {

    /**
     * Not initialised, so getDoc is null until set; an empty list is possible when nothing is
     * returned.
     */
    private List<DefAddress> doc;


    public List<DefAddress> getDoc() {
        return doc;
    }

    public void setDoc(List<DefAddress> doc) {
        this.doc = doc;
    }

}
