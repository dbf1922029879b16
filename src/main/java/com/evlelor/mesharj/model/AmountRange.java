package com.evlelor.mesharj.model;

/**
 * Stores an amount range with a title and a description
 */
public class AmountRange {
    public int getMaxAmount() {
        return maxAmount;
    }

    public int getMinAmount() {
        return minAmount;
    }
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Nothing here enforces that minAmount is not greater than maxAmount; both start at zero.
     */
    private int minAmount, maxAmount;
    /**
     * Title and description start as null until set.
     */
    private String title;
    private String description;
}
