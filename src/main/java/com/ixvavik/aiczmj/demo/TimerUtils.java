/*
 * Bundles standalone helpers that keep no fields and depend on no call order. Some print Hello,
 * some run empty ten-step loops, some throw a RuntimeException wrapping a checked Exception, some
 * compare successive currentTimeMillis reads and print which case held, and some return a new Date
 * for now.
 */
package com.ixvavik.aiczmj.demo;

import java.util.Date;

public class TimerUtils {

  /**
   * Reads the clock once and stores the value, then reads it again for each test. Example: stored
   * 3000, a second read of 2999 prints Time travelling, which only happens when the system clock
   * is set back. A later read of 3001 prints that time still moves forward.
   */
  void checkTimerOne() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  /**
   * The args array is not touched, so null or empty input makes no difference to the Hello
   * printed.
   */
  public static void printTimerOne(String[] args) {
    System.out.println("Hello");
  }

  public static void printTimerTwo(String[] args) {
    System.out.println("Hello");
  }

  /**
   * Iterates ten times with no body and produces no result. Callers get neither a delay they can
   * count on nor a return value.
   */
  void spinTimerOne() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinTimerTwo() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinTimerThree() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinTimerFour() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinTimerFive() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinTimerSix() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  /**
   * Always throws. The checked Exception is wrapped so the method can declare no throws clause,
   * and the original stays reachable through getCause.
   */
  void failTimerOne() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failTimerTwo() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failTimerThree() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failTimerFour() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failTimerFive() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failTimerSix() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Same three-read check as checkTimerOne. Because the equality test makes its own read, Time
   * stood still prints only if both later reads match the stored value.
   */
  void checkTimerTwo() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void checkTimerThree() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void checkTimerFour() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  /**
   * Each call returns a new Date for the current millisecond, independent of any earlier call.
   */
  Date currentTimerDate() {
    return new Date();
  }

  Date currentTimerStamp() {
    return new Date();
  }

}
