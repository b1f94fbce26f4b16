/*
 * Holds three string keys. MUSIC has the same value as EventKeys.MUSIC.
 */
package com.ixvavik.aiczmj.editor;

public class TabKeys {

    public static final String RECORD = "record";
    public static final String MUSIC = "music";
    public static final String REFRESH = "refresh";

}
