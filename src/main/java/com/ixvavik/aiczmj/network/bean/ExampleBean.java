package com.ixvavik.aiczmj.network.bean;

/**
 * An audio example: its label and the URL to play.
 */
public class ExampleBean {
    public String content;
    public String exampleUrl;
}
