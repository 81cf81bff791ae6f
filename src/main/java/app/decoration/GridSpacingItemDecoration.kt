/*
 * Sets per-cell offsets for a RecyclerView that uses a GridLayoutManager. Each cell gets a share
 * of spacing on its sides, so neighbouring columns end up spacing apart, and every row except the
 * last gets spacing below.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * spacing is in pixels.
 */
class GridSpacingItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager
        // Other layout managers leave outRect as it was passed in, so no offsets are added.
        if (manager is GridLayoutManager) {
            val layoutManager = manager
            val vh = parent.getChildViewHolder(view)
            val itemPosition = vh?.layoutPosition ?: RecyclerView.NO_POSITION
            val spanCount = layoutManager.spanCount
            val adapter = parent.adapter
            val allCount = adapter?.itemCount ?: 0
            // Rows are rounded up: 5 items with spanCount 2 give 3 rows.
            var rowCount = allCount / spanCount
            if (allCount % spanCount != 0) {
                rowCount += 1
            }
            val lastRow = rowCount
            // Rows are counted from 1 so they can be compared with rowCount.
            val currentRow = itemPosition / spanCount + 1
            val isLastRow = lastRow == currentRow
            // With spanCount 2 and spacing 10, left/right are 0/5 then 5/0; only the last row gets
            // no bottom gap.
            val left = itemPosition % spanCount * (spacing - (spanCount - 1) * spacing / spanCount)
            // With spanCount 3 and spacing 9, left is 0, 3, 6 and right is 6, 3, 0: each cell
            // gives up 6 in total, and every gap between columns sums to 9.
            outRect.set(
                left,
                0,
                (spanCount - 1) * spacing / spanCount - left,
                if (isLastRow) 0 else spacing
            )
        }
    }
}
