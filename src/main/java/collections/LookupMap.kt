/*
 * Extends Map with lookup, whose return type is V rather than the V? of get.
 */
package collections

interface LookupMap<K, V>: Map<K, V> {

    fun lookup(key: K) : V
}
