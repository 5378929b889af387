/* Stand-in for Adjust's AdjustAdRevenue (the Adjust SDK is not shipped here): one ad revenue report. */
package com.adjust.sdk;

public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public String getSource() {
        return source;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }
}
