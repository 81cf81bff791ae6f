package coroutine.intrinsics

/**
 * Read-only counterpart of CoroutineContext: it offers get, but not plus, fold or minusKey.
 */
public interface ContextBase {

    /**
     * An element of a [ContextBase].
     * An element of the context is a context itself.
     */
    public interface ContextElement : ContextBase

    /**
     * The key that defines *the* context element type. See [ContextElement].
     */
    public interface ContextKey<E : ContextElement>

    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E : ContextElement> get(key: ContextKey<E>): E?
}
