/*
 * RecyclerView adapter that shows FileEntity rows, each with a name, a month-and-day label and an
 * image chosen by the adapter's type code. onCreateViewHolder inflates item_file into a
 * FileViewHolder. onBindViewHolder fills that holder from data and attaches a
 * FileItemClickListener, which later reads data and the listener field back to report the click.
 * Clicks are only reported once setListener has supplied a listener; without one, taps do nothing.
 */
package file.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.entity.FileEntity
import app.scan.GlobalImageLoader
import com.veldavo.smalltool.R
import com.veldavo.androidfilemanage.custom.CustomSquareImageView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * type is fixed for the adapter's whole life and decides how every row's image is filled in
 * onBindViewHolder.
 */
class FileListAdapter(context: Context, val data: List<FileEntity>, private val type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val mContext: Context = context
    internal var listener: OnFileItemClickListener? = null
    fun setListener(listener: OnFileItemClickListener?) {
        this.listener = listener
    }

    interface OnFileItemClickListener {
        fun onFileItemClick(entity: FileEntity)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as FileViewHolder
        vh.iv_item_file_name.setText(data[position].fileDisplayName)
        vh.iv_item_file_create_time.setText(
                //设置创建时间
                if (data[position].addTime != null) {
                    // addTime is in seconds and Date needs milliseconds, so it is multiplied by
                    // 1000: 90 becomes 90000.
                    SimpleDateFormat("MM月dd日",
                            Locale.CHINESE)
                            .format(Date(data[position].addTime!!.toLong() * 1000))
                } else {
                    "数据异常"
                })
        // Types 1001, 1003 and 1005 load the entry's uri through the shared loader, which is
        // skipped silently when no loader is set; 1002 and 1004 use fixed icons instead.
        if (type == 1001) {
            GlobalImageLoader.loader?.loadImage(mContext, data[position].uri!!, vh.iv_item_file)
        }
        if (type == 1003) {
            GlobalImageLoader.loader?.loadImage(mContext, data[position].uri!!, vh.iv_item_file)
        }
        if (type == 1002) {
            vh.iv_item_file.setImageResource(R.drawable.ic_audio)
        }
        if (type == 1004) {
            vh.iv_item_file.setImageResource(R.drawable.ic_pdf)
        }
        if (type == 1005) {
            GlobalImageLoader.loader?.loadImage(mContext, data[position].uri!!, vh.iv_item_file)
        }
        // The listener keeps the position from this bind, so a click reports whatever entry sits
        // at that index in data.
        vh.itemView.setOnClickListener(FileItemClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_file, parent, false)
        return FileViewHolder(view)
    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iv_item_file: CustomSquareImageView = itemView.findViewById(R.id.iv_item_file)
        val iv_item_file_name: AppCompatTextView = itemView.findViewById(R.id.iv_item_file_name)
        val iv_item_file_create_time: AppCompatTextView = itemView.findViewById(R.id.iv_item_file_create_time)

    }
}
