/*
 * Function interface with one argument, whose invoke maps P1 to R.
 */
package functions

public interface Function1<P1, R> : Function<R> {
  fun invoke(p1: P1): R
}
