package app.dialog

import com.veldavo.smalltool.entity.ImagePiece

class RandomComparator : Comparator<Any?> {
    override fun compare(lhs: Any?, rhs: Any?): Int {
        val r1 = lhs as ImagePiece?
        val r2 = rhs as ImagePiece?
        if (Math.random() > 0.5) {
            return 1
        }
        return -1
    }
}
