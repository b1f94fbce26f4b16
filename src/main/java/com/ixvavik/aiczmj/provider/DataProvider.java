package com.ixvavik.aiczmj.provider;

/**
 * The shared main-thread posting helpers under the name this package's callers use.
 */
public interface DataProvider extends com.ixvavik.aiczmj.contract.DataProvider {
}
