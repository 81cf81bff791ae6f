/*
 * Comparator that orders ImagePiece objects randomly, so sorting with it shuffles them.
 */
package app.dialog

import com.veldavo.smalltool.entity.ImagePiece

class RandomComparator : Comparator<Any?> {
    // 每块第一次比较时抽一个随机数，之后都按它比较，结果前后一致，打乱也均匀
    private val keys = HashMap<ImagePiece?, Double>()

    /**
     * Keys are never cleared, so reusing one instance repeats the same order.
     */
    override fun compare(lhs: Any?, rhs: Any?): Int {
        val r1 = lhs as ImagePiece?
        val r2 = rhs as ImagePiece?
        return keys.getOrPut(r1) { Math.random() }.compareTo(keys.getOrPut(r2) { Math.random() })
    }
}
