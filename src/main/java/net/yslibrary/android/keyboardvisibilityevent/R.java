package net.yslibrary.android.keyboardvisibilityevent;

public final class R {
  public static final class id {
    private id() {}

    public static final int view_tree_lifecycle_owner = 2131364006;
  }

  private R() {}
}
