/*
 * Stand-in for the ad SDK's privacy-policy consent listener.
 */
package com.yifants.sdk;

public interface GDPRListener {
    void agree();

    void disagree();
}
