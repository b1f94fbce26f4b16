/*
 * Callback that delivers an int code, a list of strings and a message together.
 */
package com.ixvavik.aiczmj.callback;

import java.util.List;

public interface ListResultCallback {
    void onResult(int code, List<String> list, String message);
}
