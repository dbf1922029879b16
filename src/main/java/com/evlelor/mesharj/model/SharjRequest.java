package com.evlelor.mesharj.model;

/**
 * Sharj request model
 */
public class SharjRequest {
    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getOperator() {
        return operator;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The user id and token identify the caller; both stay null unless set.
     */
    private String userId;
    private String token;
    /**
     * Mobile, pin, serial, bank code, status, time and reference have setters but no getters in
     * this class.
     */
    private String mobile;

    private String pin;
    private String operator;
    /**
     * Price is kept as text, while priceId holds the numeric choice and starts at zero.
     */
    private String price;
    private String serial;

    private String bankCode;
    private int priceId;
    private String title;
    private String message;
    private String status;
    private String date;
    private String time;
    private String reference;
    /**
     * The count starts at zero until setCount is called.
     */
    private int count;

}
