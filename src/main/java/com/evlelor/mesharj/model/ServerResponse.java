package com.evlelor.mesharj.model;

import com.evlelor.mesharj.network.PrefsHelper;

import org.json.JSONObject;

/**
 * Represents the response from the server in JSON
 */
public class ServerResponse {
    public JSONObject getJson() {
        return json;
    }

    /**
     * Numeric messages are error codes and are mapped to their text.
     */
    public String getMessage() {
        // A null message throws here. A code is digits with an optional leading minus, such as "-3".
        return message.matches("-?\\d+") ? PrefsHelper.getPaymentErrorMessage(Integer.parseInt(message)) : message;
    }

    public String getAction() {
        return action;
    }

    public boolean isError() {
        return error;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The parsed JSON body of the response, kept as a whole for callers that need fields beyond
     * message and action.
     */
    private JSONObject json;
    private String message;
    private String action;
    /**
     * False until setError is called, so a response built without it reads as a success.
     */
    private boolean error;


}
