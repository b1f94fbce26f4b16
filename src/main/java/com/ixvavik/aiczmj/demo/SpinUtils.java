/*
 * Groups independent helpers without fields or required call order. Some always throw a wrapped
 * exception, some compare clock reads and print the outcome, some print Hello, some return a new
 * Date for the current instant, and some run an empty ten-step loop.
 */
package com.ixvavik.aiczmj.demo;

import java.util.Date;

public class SpinUtils {

  /**
   * Always ends by throwing a RuntimeException whose cause is the checked Exception with message
   * Failed. Callers see an unchecked failure.
   */
  void failOne() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failTwo() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failThree() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failFour() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Compares a stored clock read against two later reads. Example: stored 2000, second read 2000,
   * third read 2000 prints Time stood still. A third read of 2001 would instead reach the else
   * branch.
   */
  void checkTickOne() {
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
   * args is unused; the method prints Hello rather than anything about spinning.
   */
  public static void printSpinOne(String[] args) {
    System.out.println("Hello");
  }

  public static void printSpinTwo(String[] args) {
    System.out.println("Hello");
  }

  public static void printSpinThree(String[] args) {
    System.out.println("Hello");
  }

  /**
   * Despite the name, the result is a Date for the current millisecond, not a raw epoch number.
   */
  Date currentEpoch() {
    return new Date();
  }

  /**
   * Returns a Date, which has millisecond precision, so no nanosecond value is produced.
   */
  Date currentNanos() {
    return new Date();
  }

  void failFive() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void checkTickTwo() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void checkTickThree() {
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
   * The loop counts i from 0 to 9 with an empty body and leaves no result, so it cannot be relied
   * on to take any time.
   */
  void spinEpsilon() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinAlpha() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinBeta() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinGamma() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinDelta() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinZeta() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  void spinEta() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

}
