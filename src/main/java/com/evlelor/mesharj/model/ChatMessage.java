/*
 * Plain mutable holder with one private field per value and a getter and setter for each; it has
 * no logic, so nothing checks or converts a value on the way in or out.
 */
package com.evlelor.mesharj.model;

/**
 * One support ticket of the ticket list, or one message of a ticket's conversation.
 */
public class ChatMessage {
    /**
     * Until a setter runs, the int fields read 0 and the String fields read null, so callers must
     * allow for both.
     */
    private int status;
    private int pid;
    private int uid;
    private String date;
    private String title;
    private String text;
    private int senderType;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }
}
