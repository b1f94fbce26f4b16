/*
 * Holds one review as public fields, all set at once by the constructor: id, userId, avatar,
 * content, a float score and the vip flag.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * A user review shown in the app.
 */
public class Comment {
    public int id;
    public long userId;
    public String avatar;
    public String content;
    public float score;
    public boolean vip;

    public Comment(int id, long userId, String avatar, String content, float score, boolean vip) {
        this.id = id;
        this.userId = userId;
        this.avatar = avatar;
        this.content = content;
        this.score = score;
        this.vip = vip;
    }
}
