package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * Answer of the anchor list request (1178); each entry has the shape of an AnchorDetail.
 */
public class AnchorDetails {
    private List<AnchorsBean> anchors;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    public static class AnchorsBean extends AnchorDetail {
    }
}
