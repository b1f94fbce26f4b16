// Stand-in for Snowplow's TrackerController: a named tracker that sends nothing.
package com.snowplowanalytics.snowplow.controller;

public class TrackerController {

    public void setAppId(String appId) {
    }
}
