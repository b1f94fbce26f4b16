package com.ixvavik.aiczmj.synthesis;

import java.util.List;

/**
 * A run of text between pause tags, split into chunks, with the pause after it in seconds.
 * endPosition is the running chunk count up to and including this segment.
 */
public class TextSegment {
    private int index;
    private List<String> texts;
    private float pauseTime;
    private int endPosition;

    public void setIndex(int index) {
        this.index = index;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public float getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(float pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }
}
