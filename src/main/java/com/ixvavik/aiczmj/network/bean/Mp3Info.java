/*
 * Declares an empty class with no fields, methods or stored state.
 */
package com.ixvavik.aiczmj.network.bean;

public class Mp3Info {
}
