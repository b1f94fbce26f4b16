/*
 * Stateless class of small methods that do not call each other. It follows the same pattern as
 * TimeProbe, with four time-direction checks and six spin loops. The Date getters return the
 * current instant, and the time checks print one of three lines from separate clock readings. The
 * throw methods always raise a RuntimeException whose cause is a checked Exception. The static
 * printers print "Hello" whatever arguments they receive.
 */
package com.ixvavik.aiczmj.sample;

import java.util.Date;

public class TimeProbeAlt {
    /**
     * Each call returns a new Date taken at call time; getNowDate, getTodayDate and getNowDateTwo
     * behave the same.
     */
    Date getCurrentDate() {
        return new Date();
    }

    /**
     * The checked Exception is caught straight away and rethrown as the cause of an unchecked
     * RuntimeException, so callers need no throws clause.
     */
    void throwWrappedException() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void throwWrappedExceptionTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date getNowDate() {
        return new Date();
    }

    void checkTimeDirection() {
        // currentTimeMillis follows the wall clock, so a later read can be smaller if the clock is
        // set back. For example, start=5000 followed by a read of 4999 prints "Time travelling". A
        // first read of 5000 and then a second read of 5000 prints "Time stood still!".
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == start) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    Date getTodayDate() {
        return new Date();
    }

    void checkTimeDirectionTwo() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == start) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void checkTimeDirectionThree() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == start) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void checkTimeDirectionFour() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == start) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void throwWrappedExceptionThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date getNowDateTwo() {
        return new Date();
    }

    /**
     * Counts i from 0 to 9 with an empty body; the loop changes no state and returns nothing.
     */
    void spinLoopOne() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void spinLoopTwo() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void spinLoopThree() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void spinLoopFour() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void spinLoopFive() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void spinLoopSix() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * args is ignored and may be null or empty; each call prints "Hello" followed by a newline.
     */
    public static void printHelloOne(final String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloTwo(final String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloThree(final String[] args) {
        System.out.println("Hello");
    }
}
