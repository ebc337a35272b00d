/*
 * The order answer: the server's order id.
 */
package com.dravilix.sdk.net.model;

public class OrderReturn extends BaseData {

    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
