package com.jaltanex.sherlynchopra.interfaces;

public interface ContentPurchaseResponse {
    /**
     * @param error 0 after a purchase, else the server's status code
     */
    void contentPurchaseResponse(boolean purchased, int error);
}
