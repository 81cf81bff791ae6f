/*
 * Context element, found by its companion Key, that wraps continuations and takes them back for
 * release.
 */
package coroutine

interface ContinuationInterceptorElement : CoroutineContext.Element {

    companion object Key : CoroutineContext.Key<ContinuationInterceptorElement>

    fun <T> interceptContinuation(continuation: Continuation<in T>) : Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>)
}
