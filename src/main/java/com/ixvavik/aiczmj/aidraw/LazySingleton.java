/*
 * Declares only a volatile static instance field and a private constructor.
 */
package com.ixvavik.aiczmj.aidraw;

public class LazySingleton {
    private volatile static LazySingleton instance;

    private LazySingleton(){}
}
