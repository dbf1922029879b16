package com.evlelor.mesharj.model;

/**
 * Holds information related to a sharj order: its id, serial, operator, pin and price index.
 */
public class SharjInfo {
    /**
     * Index of the chosen price; the shown code gives no range for it.
     */
    private int priceIndex;

    public int getPriceIndex() {
        return priceIndex;
    }

    public String getSharjId() {
        return sharjId;
    }

    public String getSerial() {
        return serial;
    }

    public String getOperator() {
        return operator;
    }

    public String getPin() {
        return pin;
    }

    public void setPriceIndex(int priceIndex) {
        this.priceIndex = priceIndex;
    }

    public void setSharjId(String sharjId) {
        this.sharjId = sharjId;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * All string fields start as null until their setters run, so callers reading them must handle
     * null.
     */
    private String sharjId;
    private String serial;
    private String operator;
    private String pin;

}
