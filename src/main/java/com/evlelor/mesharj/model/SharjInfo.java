package com.evlelor.mesharj.model;

/**
 * Holds a utility bill's bill id, pay id, type name, amount in rial and type icon.
 */
public class SharjInfo {
    /**
     * Drawable id of the bill type's icon.
     */
    private int icon;

    public int getIcon() {
        return icon;
    }

    public String getBillId() {
        return billId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPayId() {
        return payId;
    }

    public String getAmount() {
        return amount;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * All string fields start as null until their setters run, so callers reading them must handle
     * null.
     */
    private String billId;
    private String typeName;
    private String payId;
    private String amount;

}
