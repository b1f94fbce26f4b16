package com.ixvavik.aiczmj.utils;

/**
 * Angle and side length calculations.
 */
public class MathHelper {

    /**
     * Angle in degrees of the line from (x1, y1) to (x2, y2), measured from the x axis.
     */
    public static double getDegree(float x1, float y1, float x2, float y2) {
        return Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * The x part of a move of length side at the given angle.
     */
    public static double getRightSideFromDegree(double degree, double side) {
        return Math.cos(Math.toRadians(degree)) * side;
    }

    /**
     * The y part of a move of length side at the given angle.
     */
    public static double getLeftSideFromDegree(double degree, double side) {
        return Math.sin(Math.toRadians(degree)) * side;
    }
}
