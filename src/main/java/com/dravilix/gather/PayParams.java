/*
 * One purchase as the game describes it to API.pay: product, price (yuan) and counts.
 */
package com.dravilix.gather;

/**
 * Plain holder that the game fills and PayDialog reads through ConnectSDK.getPayParams. The name
 * and price are shown on screen, while the id, name, price, buyNum and coinNum go to the do=order
 * request as text.
 */
public class PayParams {

    /**
     * A float turned to text by concatenation, so a price of 6 becomes "6.0" in the order request
     * and "6.0元" on the pay screen.
     */
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * buyNum and coinNum stay 0 when never set and are then sent as "0".
     */
    private int buyNum;
    private int coinNum;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }
}
