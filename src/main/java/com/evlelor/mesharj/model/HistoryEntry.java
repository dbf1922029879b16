package com.evlelor.mesharj.model;

/**
 * A history entry with code, name, detail, timestamp and kind
 */
public class HistoryEntry {
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getKind() {
        return kind;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Level and position can be set but have no getters in this class.
     */
    private int level;
    private String code;
    private String name;
    private String detail;
    /**
     * A long, so it can hold a millisecond count; the unit is not fixed here.
     */
    private long timestamp;
    /**
     * Kind is a plain int with no range enforced here.
     */
    private int kind;
    private int position;
}
