package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * Anchor type tabs (1179 and assets/type.data); type "-1" means all anchors.
 */
public class AnchorTypes {
    public String status;
    public String descinfo;
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        public String id;
        public String name;
        public String type;
        public String tag;
    }
}
