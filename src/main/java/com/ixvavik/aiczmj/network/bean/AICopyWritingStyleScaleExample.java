/*
 * Two static nested classes hold string fields that have setters and no getters, so nothing in
 * this class reads the values back. ResolutionsBean describes one option with its pixel size.
 * TextSamplesBean points to such an option through resolutionId.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * Style and ratio examples for copy-to-image.
 */
public class AICopyWritingStyleScaleExample {

    public static class ResolutionsBean {
        private String name;
        private String icon;
        private String resolution;
        /**
         * pixelW and pixelH are strings, so any numeric use needs parsing by whoever reads them.
         */
        private String pixelW;
        private String pixelH;

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setPixelW(String pixelW) {
            this.pixelW = pixelW;
        }

        public void setPixelH(String pixelH) {
            this.pixelH = pixelH;
        }
    }

    public static class TextSamplesBean {
        private String name;
        private String desc;
        /**
         * A string key only; nothing here checks that it matches an existing resolution.
         */
        private String resolutionId;

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setResolutionId(String resolutionId) {
            this.resolutionId = resolutionId;
        }
    }
}
