/*
 * Receives a result either as a value through resume or as a Throwable.
 */
package coroutine.intrinsics

interface Continuation<in T> {

    val context:ContextBase

    fun resume(value:T)

    fun resumeWithException(exception: Throwable)
}
