/*
 * Row click handler that passes the adapter's entry at the captured position to its listener, if
 * set.
 */
package file.list

import android.view.View

class FileItemClickListener(private val adapter: FileListAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.listener != null) {
            adapter.listener?.onFileItemClick(adapter.data[position])
        }
    }
}
