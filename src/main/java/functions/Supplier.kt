package functions

import core.FunctionBase

/**
 * Zero-argument function returning R.
 */
public interface Supplier<R> : FunctionBase<R> {
  fun get(): R
}
