package app.task

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import com.veldavo.smalltool.ui.activity.TimeSlotSelectActivity
import java.text.SimpleDateFormat
import java.util.Locale

class DateSetListener(
    private val timeSlotActivity: TimeSlotSelectActivity,
    private val dateView: TextView, private val slotIndex: Int
) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        timeSlotActivity.year = year
        // DatePicker months count from 0, so the stored month runs 1 to 12.
        timeSlotActivity.month = monthOfYear + 1
        timeSlotActivity.day = dayOfMonth
        val dateText =
            "${year}年${timeSlotActivity.month}月${timeSlotActivity.day}日"
        dateView.text = dateText
        val date =
            SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).parse(dateText)
        if (date != null) {
            // Seconds, not milliseconds, are stored.
            if (timeSlotActivity.startRequestCode == slotIndex) {
                timeSlotActivity.startTime = date.time / 1000
            }
            if (timeSlotActivity.endRequestCode == slotIndex) {
                // A slotIndex equal to both codes sets both times.
                timeSlotActivity.endTime = date.time / 1000
            }
        }
    }

}
