package com.tellabex.Game;

/**
 * Sends tracker data to an analytics service.
 */

public interface AnalyticsHandler {
    /**
     * String data to send to analytics
     * @param category Category of the event
     * @param action The action that triggered the send
     * @param label The label of the data
     */
    void sendData(String category, String action, String label);

    /**
     * Numeric data to send to analytics.
     * @param category Category of the event
     * @param action The action that triggered the send
     * @param label The label of the data
     * @param value The numeric data that will be sent
     */
    void sendData(String category, String action, String label, long value);

    /**
     * Declares no parameters and no result, so a caller cannot tell from this call whether data
     * from earlier sendData calls actually went out.
     */
    void dispatch();
}
