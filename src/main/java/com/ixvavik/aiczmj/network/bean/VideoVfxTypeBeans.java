/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.ixvavik.aiczmj.network.bean;

public class VideoVfxTypeBeans {
}
