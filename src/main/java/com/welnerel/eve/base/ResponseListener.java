package com.welnerel.eve.base;

/**
 * 응답 결과를 전달받는 리스너.
 *
 */
public interface ResponseListener {
    /**
     * Passes the outcome flag together with the response string.
     */
    void onResponseResult(boolean result, String response);
}
