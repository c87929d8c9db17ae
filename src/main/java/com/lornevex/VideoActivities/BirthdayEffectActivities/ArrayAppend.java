package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.lang.reflect.Array;

final class ArrayAppend {
  /**
   * Stores the element at currentSize, growing the array first when it is full.
   *
   * @param array the input array
   * @param currentSize the current size of valid elements in the input array
   * @param element the element to be appended at currentSize
   * @return the input array if it has not reached the current capacity, or a new array with
   *     capacity {@code growSize(currentSize)}.
   */
  public static int[] appendInt(int[] array, int currentSize, int element) {
    // Grows only when full. Callers must keep the returned array, since it may replace the input.
    if (currentSize + 1 > array.length) {
      int[] newArray = new int[ArrayAppend.growSize(currentSize)];
      System.arraycopy(array, 0, newArray, 0, currentSize);
      array = newArray;
    }
    array[currentSize] = element;
    return array;
  }

  /**
   * Stores the element at currentSize, growing the array first when it is full.
   *
   * @param array the input array
   * @param currentSize the current size of valid elements in the input array
   * @param element the element to be appended at currentSize
   * @return the input array if it has not reached the current capacity, or a new array with
   *     capacity {@code growSize(currentSize)}.
   */
  public static <T> T[] appendObject(T[] array, int currentSize, T element) {
    if (currentSize + 1 > array.length) {
      // The component type comes from the input's runtime class, so a String[] grows into a
      // String[].
      @SuppressWarnings("unchecked") // class already checked.
      T[] newArray =
          (T[])
              Array.newInstance(
                  array.getClass().getComponentType(), ArrayAppend.growSize(currentSize));
      System.arraycopy(array, 0, newArray, 0, currentSize);
      array = newArray;
    }
    array[currentSize] = element;
    return array;
  }

  /** Capacity for an array grown from the given size. */
  public static int growSize(int currentSize) {
    // Sizes 0 to 4 give 8, 5 gives 10, and 100 gives 200.
    if (currentSize <= 4) {
      return 8;
    }
    return currentSize * 2;
  }
}
