/*
 * Holds standalone helpers that share no state and need no call order. They print "Hello", return
 * the current time as a new Date, throw a wrapped exception, compare clock readings, or run an
 * empty loop.
 */
package com.ixvavik.aiczmj.demo;

import java.util.Date;

public class ClockUtils {

  /**
   * userInput is never read. The method only prints Hello followed by a line break, the same as
   * the two methods after it.
   */
  public static void printGreetingOne(String[] userInput) {
    System.out.println("Hello");
  }

  public static void printGreetingTwo(String[] userInput) {
    System.out.println("Hello");
  }

  public static void printGreetingThree(String[] userInput) {
    System.out.println("Hello");
  }

  /**
   * Each call creates a new Date holding the current millisecond, so two calls can return
   * different values.
   */
  Date currentDate() {
    return new Date();
  }

  Date currentTime() {
    return new Date();
  }

  /**
   * Always throws. The checked Exception is caught at once and rethrown as a RuntimeException with
   * it as the cause, so callers need no throws clause.
   */
  void throwFailureOne() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void throwFailureTwo() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void throwFailureThree() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * The clock is read up to three times. For example, if the first read is 1000, the second is
   * 1000 (not less) and the third is 1001, the equality test fails and the else branch prints that
   * time moves forward. A read below the first means the wall clock was set back.
   */
  void checkClockDriftOne() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void checkClockDriftTwo() {
    final long currentTime = System.currentTimeMillis();
    if (System.currentTimeMillis() < currentTime) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == currentTime) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void throwFailureFour() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  void throwFailureFive() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  Date currentStamp() {
    return new Date();
  }

  Date currentInstant() {
    return new Date();
  }

  Date currentMoment() {
    return new Date();
  }

  void checkClockDriftThree() {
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
   * The loop body is empty and nothing uses i afterwards, so this gives no dependable delay.
   */
  void spinOnce() {
    for (int i = 0; i < 10; i++) {
      // spin
    }
  }

  void spinTwice() {
    for (int i = 0; i < 10; i++) {
      // spin
    }
  }

  void spinThrice() {
    for (int i = 0; i < 10; i++) {
      // spin
    }
  }

  void spinFourTimes() {
    for (int i = 0; i < 10; i++) {
      // spin
    }
  }

}
