package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Each check returns its argument unchanged, so it can wrap an expression inline.
 */
public final class Preconditions {
  public static <T> T requireNonNull(T object) {
    if (object == null) {
      throw new NullPointerException();
    }
    return object;
  }

  public static <T> T requireNonNullWithMessage(T object, Object message) {
    if (object == null) {
      throw new NullPointerException(String.valueOf(message));
    }
    return object;
  }

  /**
   * Zero passes; only negative values throw.
   */
  public static int requireNonNegative(int index) {
    if (index < 0) {
      throw new IllegalArgumentException();
    }
    return index;
  }
}
