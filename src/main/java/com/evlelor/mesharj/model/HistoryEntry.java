package com.evlelor.mesharj.model;

/**
 * A charge bank entry with pin, name, date, id and operator
 */
public class HistoryEntry {
    public String getPin() {
        return pin;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public int getOperator() {
        return operator;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Price and state can be set but have no getters in this class.
     */
    private int price;
    private String pin;
    private String name;
    private String date;
    /**
     * A long, as the table's row ids are.
     */
    private long id;
    /**
     * Operator is a plain int with no range enforced here.
     */
    private int operator;
    private int state;
}
