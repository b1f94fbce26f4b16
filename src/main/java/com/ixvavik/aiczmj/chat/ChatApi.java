package com.ixvavik.aiczmj.chat;

/**
 * The shared toast and keyboard helpers under the name this package's callers use.
 */
public interface ChatApi extends com.ixvavik.aiczmj.contract.ChatApi {
}
