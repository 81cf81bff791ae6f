package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * spanCount here holds the spacing in pixels, not a column count.
 */
class GridSpacingItemDecoration(val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager
        if (manager is GridLayoutManager) {
            val layoutManager = manager as GridLayoutManager?
            val vh = parent.getChildViewHolder(view)
            val itemPosition = vh?.layoutPosition ?: RecyclerView.NO_POSITION
            val spanSize = layoutManager!!.spanCount
            val adapter = parent.adapter
            val allCount = adapter?.itemCount ?: 0
            // Rows are rounded up: 5 items with spanSize 2 give 3 rows.
            var count = allCount / spanSize
            if (allCount % spanSize != 0) {
                count += 1
            }
            val lastColumnCount = count
            val currentColumnCount = itemPosition / spanSize + 1
            val isLastColumn = lastColumnCount == currentColumnCount
            // With spanSize 2 and spacing 10, left/right are 0/5 then 5/0; only the last row gets
            // no bottom gap.
            val left = itemPosition % spanSize * (spanCount - (spanSize - 1) * spanCount / spanSize)
            outRect.set(
                left,
                0,
                (spanSize - 1) * spanCount / spanSize - left,
                if (isLastColumn) 0 else spanCount
            )
        }
    }
}
