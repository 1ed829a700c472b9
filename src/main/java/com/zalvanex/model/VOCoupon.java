/*
 * Holds one coupon and derives numbers from its text fields. Content holds an amount, optionally
 * preceded by a base and a comma, and the first comma-separated part of type gives the main type.
 * Each getter catches failures and returns a default instead of throwing.
 */
package com.zalvanex.model;

public class VOCoupon extends VOBase {
    private static final long serialVersionUID = -7218793031536455570L;
    public String code;
    public String description;
    public String end_time;
    public String id;
    public String image;
    public String name;
    public String repeat;
    public String start_time;
    public String type;
    public String _id = "";
    public String content = "0";

    // content is "base,amount" or just "amount"
    public int getAmount() {
        int amount = 0;
        try {
            String[] parts = content.split(",");
            // For "100,-20" this yields 20, and for "-20" it also yields 20; a null content or
            // text that won't parse leaves 0.
            amount = parts.length > 1 ? Math.abs(Integer.parseInt(parts[1])) : Math.abs(Integer.parseInt(parts[0]));
        } catch (Exception e) {}
        return amount;
    }

    public String getAmountStr() {
        String amount = "";
        try {
            String[] parts = content.split(",");
            // Strips minus signs without parsing, so "100,-20" gives "20" and non-numeric text
            // comes back unchanged.
            amount = parts.length > 1 ? parts[1].replace("-", "") : parts[0].replace("-", "");
        } catch (Exception e) {}
        return amount;
    }

    public int getBaseAmount() {
        int base = 0;
        try {
            String[] parts = content.split(",");
            if (parts.length > 1) {
                // A base exists only when there is a comma: "100,-20" gives 100, while "20" gives
                // 0.
                base = Math.abs(Integer.parseInt(parts[0]));
            }
        } catch (Exception e) {}
        return base;
    }

    public int getMainType() {
        int mainType = -1;
        // A null or empty type returns -1; "2,5" yields 2, and a first part that won't parse keeps
        // -1.
        if (type != null && !type.equals("")) {
            String[] parts = type.split(",");
            try {
                if (parts.length > 0) {
                    mainType = Integer.parseInt(parts[0]);
                }
            } catch (Exception e) {}
        }
        return mainType;
    }

    public int getSubType() {
        return 1;
    }
}
