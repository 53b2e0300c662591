/*
 * Serializable record pairing a payNo and time string with the orders it covers, each an
 * ApplyOrderList holding its own product list.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.List;

public class ApplyDoc implements Serializable{
    private static final long serialVersionUID = -440340273779449817L;

    private String payNo;
    private String time;
    /**
     * Null until setOrderList is called; ApplyOrderList must stay Serializable for this object to
     * serialize.
     */
    private List<ApplyOrderList> orderList;

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ApplyOrderList> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<ApplyOrderList> orderList) {
        this.orderList = orderList;
    }

}
