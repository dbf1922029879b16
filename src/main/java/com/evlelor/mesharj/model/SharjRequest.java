package com.evlelor.mesharj.model;

/**
 * Sharj request model
 */
public class SharjRequest {
    public String getAuthority() {
        return authority;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPin() {
        return pin;
    }

    public String getPrice() {
        return price;
    }

    public String getSerial() {
        return serial;
    }

    public int getStatus() {
        return status;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The authority and charge type stay null unless set.
     */
    private String authority;
    private String chargeType;
    /**
     * Expire date, group id, operator, password, product code, site address and site name have
     * setters but no getters in this class.
     */
    private String expireDate;

    private String groupId;
    private String message;
    /**
     * The mobile number is kept as text, while paymentId is a number and starts at zero.
     */
    private String mobileNo;
    private String operator;

    private String password;
    private int paymentId;
    private String pin;
    private String price;
    private String productCode;
    private String serial;
    private String siteAddress;
    private String siteName;
    /**
     * The status starts at zero until setStatus is called.
     */
    private int status;

}
