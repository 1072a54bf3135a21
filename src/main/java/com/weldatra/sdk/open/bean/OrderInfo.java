package com.weldatra.sdk.open.bean;

/**
 * The order the game asks to pay for.
 */
public class OrderInfo {

    private String productName;
    private String productDesc;
    private String productId;
    private String extendInfo;
    /** Price in fen. */
    private int amount;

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * No range check; a zero or negative amount is kept as is.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * The amount in fen as text: shown on the pay screen and sent as the pay request's amount.
     */
    public String getGoodsPrice() {
        // Integer fen with no decimal point, e.g. amount 600 gives "600", not "6.00".
        return String.valueOf(amount);
    }
}
