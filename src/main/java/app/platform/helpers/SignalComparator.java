/*
 * Casts both arguments to Integer and orders them so that -1 comes before every other value,
 * including smaller ones: compare(-5, -1) returns 1.
 */
package app.platform.helpers;

import java.util.Comparator;

/** Orders integers ascending, with -1 placed before every other value. */
public final class SignalComparator implements Comparator {

  public static final Comparator INSTANCE = new SignalComparator();

  @Override
  public final int compare(Object lhs, Object rhs) {
    Integer left = (Integer) lhs;
    Integer right = (Integer) rhs;
    int[] order = SignalOrder.ORDER;
    int leftValue = left;
    // Starts at -1, the answer when left is -1 and right is not.
    int result = -1;
    if (leftValue == -1) {
      if (right.intValue() == -1) {
        return 0;
      }
    } else {
      if (right.intValue() != -1) {
        return left.intValue() - right.intValue();
      }
      // left is not -1 but right is, so left sorts after it.
      result = 1;
    }
    return result;
  }
}
