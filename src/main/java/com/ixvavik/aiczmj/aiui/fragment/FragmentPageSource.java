/*
 * Supplies a page count, plus a fragment and a title for each page position.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import androidx.fragment.app.Fragment;

public interface FragmentPageSource {

  int getCount();

  Fragment createFragment(int position);

  String getPageTitle(int position);
}
