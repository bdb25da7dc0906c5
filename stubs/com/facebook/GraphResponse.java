/*
 * Stand-in for the Facebook SDK's Graph API response; callers read the JSON object handed beside it.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
