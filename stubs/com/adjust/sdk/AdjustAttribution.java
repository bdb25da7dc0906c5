/*
 * Stand-in for Adjust's install attribution. No field is set until a caller sets it.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
