/*
 * Immutable width and height pair whose equality checks both sides but whose ordering checks only
 * area, so equal-area sizes compare as 0 while equals stays false.
 */
package com.ixvavik.aiczmj.camera;

public class Size implements Comparable<Size> {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size) {
            Size size = (Size) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Swaps the 16-bit halves of width before the XOR, so 1920x1080 and 1080x1920 get
        // different hashes, unlike a plain width ^ height.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(Size another) {
        // Orders by area: 640x480 against 800x600 gives 307200 - 480000 = -172800, so the smaller
        // size sorts first.
        return width * height - another.width * another.height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
