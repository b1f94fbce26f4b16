/*
 * Collects independent helpers that keep no state between calls. They print a fixed greeting,
 * create Dates for the current moment, throw a RuntimeException that wraps a checked one, compare
 * successive clock reads, or loop ten times doing nothing.
 */
package com.ixvavik.aiczmj.demo;

import java.util.Date;

public class GreetingUtils {

  /**
   * Each comparison makes a new currentTimeMillis call. With a first read of 500, a second read of
   * 500 and a third of 501, neither earlier nor equal matches, and the method prints that time
   * still moves forward. A smaller later read happens only if the system clock was moved back.
   */
  void checkClockSkewOne() {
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
   * Ten empty iterations with no effect that the caller can see. The method cannot serve as a
   * timed wait.
   */
  void spinAlpha() {

    for (int i = 0; i < 10; i++) {
      // spin
    }

  }

  /**
   * Returns a new Date for the current instant. Despite its name it is not rounded to a second.
   */
  Date currentSecond() {
    return new Date();
  }

  Date currentMinute() {
    return new Date();
  }

  /**
   * Never returns normally. The Exception thrown in the try block becomes the cause of the
   * RuntimeException that leaves the method.
   */
  void failBeta() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failGamma() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failDelta() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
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

  /**
   * args is ignored, and the output is always the single line Hello.
   */
  public static void printHelloOne(String[] args) {
    System.out.println("Hello");
  }

  public static void printHelloTwo(String[] args) {
    System.out.println("Hello");
  }

  public static void printHelloThree(String[] args) {
    System.out.println("Hello");
  }

  public static void printHelloFour(String[] args) {
    System.out.println("Hello");
  }

  public static void printHelloFive(String[] args) {
    System.out.println("Hello");
  }

  public static void printHelloSix(String[] args) {
    System.out.println("Hello");
  }

  Date currentHour() {
    return new Date();
  }

  void failEpsilon() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void failAlpha() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Same three-read comparison as checkClockSkewOne. Printing Time stood still requires the second
   * and third reads to both equal the first.
   */
  void checkClockSkewTwo() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void checkClockSkewThree() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

}
