/*
 * Interface with no arguments, whose get method produces a value of type R.
 */
package functions

public interface Supplier<R> : Function<R> {
  fun get(): R
}
