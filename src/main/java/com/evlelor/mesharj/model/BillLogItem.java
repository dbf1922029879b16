package com.evlelor.mesharj.model;

/**
 * An order row that also carries the bill id and pay id of a bill payment.
 */
public class BillLogItem extends PurchaseRecord {
    /**
     * Both ids are kept as strings; BillCalculator reads their digits by position from the end.
     */
    private String billId;
    private String billPayId;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillPayId() {
        return billPayId;
    }

    public void setBillPayId(String billPayId) {
        this.billPayId = billPayId;
    }
}
