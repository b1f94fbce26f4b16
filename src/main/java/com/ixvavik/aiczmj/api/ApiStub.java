/*
 * Declares an empty public class with no members or behavior.
 */
package com.ixvavik.aiczmj.api;

public class ApiStub {
}
