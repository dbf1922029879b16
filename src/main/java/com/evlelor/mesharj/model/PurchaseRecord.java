/*
 * Plain mutable holder of thirteen values, each in a private field with a getter and a setter that
 * store and return it unchanged, with no checks, conversions or other logic.
 */
package com.evlelor.mesharj.model;

/**
 * One row of the local orders table, or one order of the server's purchase report.
 */
public class PurchaseRecord {
    /**
     * Ints read 0 and the Strings other than uuid read null until set; the top-up test expects
     * state to read 1 once the result screen has seen the order paid at the server.
     */
    private int state;
    private int tid;
    private String email;
    private String phone;
    private int price;
    private int productId;
    private int count;
    private int chtype;
    private int bank;
    private int operator;
    /**
     * Only uuid starts as the text NOT_SET instead of null, so a record whose uuid was never set
     * still yields a non-null value, for example when the test puts getUuid into the result
     * screen's JSON.
     */
    private String uuid = "NOT_SET";
    private String datetime;
    private String description;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * The top-up test expects 52 here for an order made by the top-up screen, and the same 52
     * appears in that screen's USSD code and SMS body.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getChtype() {
        return chtype;
    }

    public void setChtype(int chtype) {
        this.chtype = chtype;
    }

    public int getBank() {
        return bank;
    }

    public void setBank(int bank) {
        this.bank = bank;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
