/*
 * Stand-in for the Adjust SDK's AdjustAttribution (the Adjust SDK is not available here): the
 * attribution fields the program reads. As in an attribution without cost data, fields nobody
 * sets stay null.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;
}
