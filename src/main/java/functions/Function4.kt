/*
 * Four-parameter function type that declares no invoke method of its own.
 */
package functions

public interface Function4<P1, P2, P3, P4, R> : Function<R>
