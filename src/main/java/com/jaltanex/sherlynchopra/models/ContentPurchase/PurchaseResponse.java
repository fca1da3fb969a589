package com.jaltanex.sherlynchopra.models.ContentPurchase;

public class PurchaseResponse {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public Purchase purchase;
    }

    public static class Purchase {
        /** The purchased content's id. */
        public String _id;
        /** The price paid, in coins. */
        public String coins;
    }
}
