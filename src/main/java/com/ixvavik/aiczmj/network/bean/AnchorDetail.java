package com.ixvavik.aiczmj.network.bean;

import java.util.Objects;

/**
 * One speech anchor as listed by the server and in assets/anchors.data (one JSON object per line).
 * Two details are equal when their anchors have the same id.
 */
public class AnchorDetail implements Cloneable {
    private AnchorBean anchor;

    public AnchorBean getAnchor() {
        return anchor;
    }

    @Override
    public AnchorDetail clone() throws CloneNotSupportedException {
        AnchorDetail copy = (AnchorDetail) super.clone();
        if (anchor != null) {
            copy.anchor = (AnchorBean) anchor.clone();
        }
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AnchorDetail)) return false;
        AnchorDetail other = (AnchorDetail) obj;
        return Objects.equals(anchor == null ? null : anchor.id, other.anchor == null ? null : other.anchor.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(anchor == null ? null : anchor.id);
    }

    /**
     * vaild "1" marks an anchor in use; type lists its type ids, comma separated; price holds the
     * tiers "words,price|words,price|..."; lg is the language code and gender "1" is male.
     */
    public static class AnchorBean implements Cloneable {
        private String id;
        private String name;
        private String vaild;
        private String type;
        private String price;
        private String lg;
        private String gender;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVaild() {
            return vaild;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getLg() {
            return lg;
        }

        public String getGender() {
            return gender;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
