/*
 * Reduces a width and height by their greatest common divisor so ratios compare by value, and
 * tests sizes against a ratio the same way.
 */
package com.ixvavik.aiczmj.camera;

/**
 * A width:height ratio kept in lowest terms, so 1920x1080 and 16x9 are the same ratio.
 */
public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        // gcd is 0 only for 0 and 0, which stay 0:0; of(1920, 1080) divides by 120 to give 16:9.
        if (gcd != 0) {
            x /= gcd;
            y /= gcd;
        }
        return new AspectRatio(x, y);
    }

    public boolean matches(Size size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        // A 1280x720 size reduces by 80 to 16 and 9 and so matches 16:9; a 0x0 size matches
        // nothing.
        return gcd != 0 && x == size.getWidth() / gcd && y == size.getHeight() / gcd;
    }

    public float toFloat() {
        return (float) x / y;
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AspectRatio)) return false;
        AspectRatio ratio = (AspectRatio) o;
        return x == ratio.x && y == ratio.y;
    }

    @Override
    public int hashCode() {
        // Swaps the halves of x and XORs in y, so equal ratios give equal hashes.
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
