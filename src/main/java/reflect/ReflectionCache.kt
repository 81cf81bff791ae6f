/*
 * Holds one global, publicly writable slot for up to three Methods, and EMPTY is a shared holder
 * whose three slots are null.
 */
package reflect

import java.lang.reflect.Method

public object ReflectionCache {
    public val EMPTY: MethodHolder = ReflectionCache.MethodHolder(null, null, null)
    public var cache: MethodHolder? = null

    public class MethodHolder(val first: Method?, val second: Method?, val third: Method?)
}
