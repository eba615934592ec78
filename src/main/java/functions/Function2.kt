/*
 * Function interface with two arguments, whose invoke maps P1 and P2 to R.
 */
package functions

public interface Function2<P1, P2, R> : Function<R> {
  fun invoke(p1: P1, p2: P2): R
}
