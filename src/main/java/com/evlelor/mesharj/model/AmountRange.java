package com.evlelor.mesharj.model;

/**
 * One credit report row: the credit, the debit, a description and a time
 */
public class AmountRange {
    public int getCredit() {
        return credit;
    }

    public int getDebit() {
        return debit;
    }
    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setDebit(int debit) {
        this.debit = debit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Credit and debit both start at zero.
     */
    private int debit, credit;
    /**
     * Description and time start as null until set.
     */
    private String description;
    private String time;
}
