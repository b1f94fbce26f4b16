package com.ixvavik.aiczmj.ui.adapter;

/**
 * Equal tabs whose text view follows the selection through its selected flag, as GmcIndicatorAdapter.
 */
public class TabIndicatorAdapter extends GmcIndicatorAdapter {
}
