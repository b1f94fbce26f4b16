// Stand-in for Snowplow's TrackerController: a named tracker that keeps its app id and sends nothing.
package com.snowplowanalytics.snowplow.controller;

public class TrackerController {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
