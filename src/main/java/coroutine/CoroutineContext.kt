/*
 * Declares a context of keyed elements in which each element is itself a context; get finds by
 * key, plus combines, minusKey removes.
 */
package coroutine

interface CoroutineContext {

    interface Element : CoroutineContext {

        override fun <E:Element> get(key:Key<E>) : E?

        val key:Key<*>
    }

    interface Key<E: Element> {

    }

    fun <E : Element> get(key:Key<E>) : E?

    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    operator fun plus(context: CoroutineContext) : CoroutineContext

    fun minusKey(key: Key<*>) : CoroutineContext
}
