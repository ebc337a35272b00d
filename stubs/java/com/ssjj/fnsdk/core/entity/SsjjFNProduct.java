/*
 * Stand-in for the FN platform SDK's product record, as the project fills it for pay and reports.
 */
package com.ssjj.fnsdk.core.entity;

public class SsjjFNProduct {
    public String uid;
    public String productId;
    public String productName;
    public String productDesc;
    public String price;
    public String productCount;
    public int rate;
    public String coinName;
    public String callbackInfo;
    public String serverId;
    public String roleName;
    public String roleId;
    public String level;

    @Override
    public String toString() {
        return "{uid=" + uid + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", price=" + price + ", productCount=" + productCount
                + ", rate=" + rate + ", coinName=" + coinName + ", callbackInfo=" + callbackInfo
                + ", serverId=" + serverId + ", roleName=" + roleName + ", roleId=" + roleId
                + ", level=" + level + "}";
    }
}
