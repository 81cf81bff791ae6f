/*
 * Context element, stored under its companion Key, that returns a continuation of the same type
 * for one it is given.
 */
package coroutine.intrinsics

public interface ContinuationInterceptor : ContextBase.ContextElement {

    public companion object Key : ContextBase.ContextKey<ContinuationInterceptor>

    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

}
