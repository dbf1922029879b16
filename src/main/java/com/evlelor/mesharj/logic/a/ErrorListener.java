package com.evlelor.mesharj.logic.a;

/**
 * Implement this interface to listen to errors.
 * @see StatusClient
 */
public interface ErrorListener {

    /**
     * Gets called when there is an error.
     * @param e Exception that indicates the error.
     */
    void onError(Exception e);
}
