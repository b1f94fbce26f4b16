package com.ixvavik.aiczmj.network.bean;

/**
 * Common response wrapper with one data object.
 */
public class BaseNetBean<T> {
    private T data;

    public T getData() {
        return data;
    }
}
