package com.ixvavik.aiczmj.network.bean;

/**
 * Answer of the movie text sample request.
 */
public class MovieTextSampleResult {
}
