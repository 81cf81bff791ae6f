/*
 * Drives the memo tools through their real screens: card coupons with their types, commemoration
 * days, overtime records, and the money book with its expense and income pages. A list screen
 * starts an add or picker screen for a result. openForResult builds that screen, the test fills
 * it, and returnResult hands its result back, as a user round trip would. Lists and charts load
 * asynchronously, so checks wait on adapter data with waitUntil before reading rows. Assertions
 * compare the adapters' data, the LitePal rows, the latest toast and the dialog texts.
 */
package com.veldavo.smalltool

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.adapter.CardRollAdapter
import app.adapter.CardRollTypeAdapter
import app.adapter.CommemorationAdapter
import app.adapter.ExpenseBudgetAdapter
import app.adapter.MoneyGetAdapter
import app.adapter.OverTimeAdapter
import app.dialogs.ToastHolder
import com.github.mikephil.charting.charts.LineChart
import com.veldavo.smalltool.MemoKit.click
import com.veldavo.smalltool.MemoKit.dialogText
import com.veldavo.smalltool.MemoKit.idle
import com.veldavo.smalltool.MemoKit.openForResult
import com.veldavo.smalltool.MemoKit.pickDate
import com.veldavo.smalltool.MemoKit.pickInListDialog
import com.veldavo.smalltool.MemoKit.returnResult
import com.veldavo.smalltool.MemoKit.row
import com.veldavo.smalltool.MemoKit.rowText
import com.veldavo.smalltool.MemoKit.seconds
import com.veldavo.smalltool.MemoKit.start
import com.veldavo.smalltool.MemoKit.toast
import com.veldavo.smalltool.MemoKit.waitUntil
import com.veldavo.smalltool.entity.DBCardRollEntity
import com.veldavo.smalltool.entity.DBCardRollTypeEntity
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import com.veldavo.smalltool.entity.DBMoneyGetEntity
import com.veldavo.smalltool.entity.DBOverTimeEntity
import com.veldavo.smalltool.ui.activity.SettingActivity
import com.veldavo.smalltool.ui.activity.TimeSlotSelectActivity
import com.veldavo.smalltool.ui.activity.memo.AddCardRollActivitiy
import com.veldavo.smalltool.ui.activity.memo.AddCommemorationDayActivity
import com.veldavo.smalltool.ui.activity.memo.AddMoneyBudGetActivity
import com.veldavo.smalltool.ui.activity.memo.AddOverTimeActivity
import com.veldavo.smalltool.ui.activity.memo.BudGetRecordActivity
import com.veldavo.smalltool.ui.activity.memo.BudGetStatisticsActivity
import com.veldavo.smalltool.ui.activity.memo.CardRollActivity
import com.veldavo.smalltool.ui.activity.memo.CardRollTypeActivity
import com.veldavo.smalltool.ui.activity.memo.CommemorationDayActivity
import com.veldavo.smalltool.ui.activity.memo.OverTimeActivity
import com.veldavo.smalltool.ui.activity.memo.OverTimeStatisticsActivity
import com.veldavo.smalltool.ui.fragment.MoneyBudFragment
import com.veldavo.smalltool.ui.fragment.MoneyGetFragment
import com.veldavo.smalltool.utils.formatDateForSecond
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

/** The memo tools (issue 9): cards, commemoration days, overtime and the money book, driven through their screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MemoToolsTest {
    /**
     * Fetched on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Taken once per test instance, so every date in a test is relative to the same day.
     */
    private val today: LocalDate = LocalDate.now()
    /**
     * The date form used in the money rows and totals.
     */
    private val ymd = DateTimeFormatter.ofPattern("yyyy年MM月dd日")

    @Before
    fun freshToast() {
        // Reset before each test, so no toast state carries over from an earlier one.
        ToastHolder.toast = null
    }

    private fun str(id: Int) = app.getString(id)

    private fun Activity.tap(id: Int) {
        // Idling after the click lets posted results, dialogs and toasts appear before the next
        // assertion.
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Sets the text only; nothing is submitted until a button is tapped.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The text of the shared title bar, which the list screens use to show their filter or range.
     */
    private fun Activity.titleText() = text(R.id.tv_custom_base_title_text)

    // ---------------------------------------------------------------- cards

    /** On the open add screen: number, info, a type picked (or made) on the type screen, then save. */
    private fun fillCard(list: CardRollActivity, add: AddCardRollActivitiy, number: String, info: String, typeName: String) {
        // Any text already in the fields is replaced, so calling this after the failed saves is
        // fine.
        add.type(R.id.et_add_card_roll_number, number)
        add.type(R.id.et_add_card_roll_info, info)
        add.tap(R.id.tv_add_card_roll_type)
        // Tapping the type field starts the type screen for a result.
        val types = openForResult(add, CardRollTypeActivity::class.java)
        val rv = types.findViewById<RecyclerView>(R.id.rv_card_roll_type)
        val adapter = rv.adapter as CardRollTypeAdapter
        // The types load asynchronously; the list is ready when it holds as many rows as the
        // table.
        waitUntil("types listed") { adapter.data.size == LitePal.findAll(DBCardRollTypeEntity::class.java).size }
        if (adapter.data.none { it.typeName == typeName }) {
            val inserted = ArrayList<Int>()
            // Records where the adapter reports inserted rows, to check the new type's
            // notification.
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart }
            })
            types.tap(R.id.tv_card_roll_type_add)
            assertEquals("添加卡券类型", dialogText(R.id.input_tv_title))
            // Padded with spaces; the row is later found by exact name, so the saved name has to
            // come out trimmed.
            MemoKit.dialog().findViewById<EditText>(R.id.edt_input).setText(" $typeName ")
            click(R.id.input_btn_positive)
            // the new type is told to the list at its own row, the last one
            assertEquals(listOf(adapter.data.size - 1), inserted)
        }
        // Choosing a row finishes the type screen, and its result carries the type back to the add
        // screen.
        row(rv, adapter.data.indexOfFirst { it.typeName == typeName }).performClick()
        assertTrue(types.isFinishing)
        returnResult(add, types)
        assertEquals(typeName, add.text(R.id.tv_add_card_roll_type))
        add.tap(R.id.tv_add_card_roll_add)
        assertTrue(add.isFinishing)
        // The saved card's result goes back to the list screen, which then reloads.
        returnResult(list, add)
    }

    /**
     * The cards the list adapter holds now.
     */
    private fun cards(list: CardRollActivity) =
        (list.findViewById<RecyclerView>(R.id.rv_memo_card_roll).adapter as CardRollAdapter).data

    @Test
    fun cardsAreAddedWithTypesFilteredByTypeAndDeleted() {
        val list = start(CardRollActivity::class.java)
        list.tap(R.id.iv_memo_card_roll)
        val add = openForResult(list, AddCardRollActivitiy::class.java)
        // the required fields, checked in order
        add.tap(R.id.tv_add_card_roll_add)
        assertEquals(str(R.string.empty_number_input), toast())
        add.type(R.id.et_add_card_roll_number, "6222 0001")
        add.tap(R.id.tv_add_card_roll_add)
        assertEquals(str(R.string.empty_info_input), toast())
        add.type(R.id.et_add_card_roll_info, "工商银行")
        add.tap(R.id.tv_add_card_roll_add)
        assertEquals(str(R.string.empty_type_input), toast())
        // The extra note is optional; it is shown later with a prefix.
        add.type(R.id.et_add_card_roll_extra, "工资卡")
        fillCard(list, add, "6222 0001", "工商银行", "银行卡")
        // back on the list: the title and the filter follow the new card's type
        waitUntil("the bank card listed") { cards(list).size == 1 }
        assertEquals("银行卡", list.titleText())
        val rv = list.findViewById<RecyclerView>(R.id.rv_memo_card_roll)
        assertEquals("工商银行", rowText(rv, 0, R.id.cardInfo))
        assertEquals("卡号：6222 0001", rowText(rv, 0, R.id.cardNumber))
        assertEquals("备注：工资卡", rowText(rv, 0, R.id.cardExtra))

        // A second card with a new type replaces the filter, so only that card is listed.
        list.tap(R.id.iv_memo_card_roll)
        fillCard(list, openForResult(list, AddCardRollActivitiy::class.java), "M-778", "超市会员", "会员-超市")
        waitUntil("only the member card listed") { cards(list).map { it.number } == listOf("M-778") }
        assertEquals("会员-超市", list.titleText())
        // Types are stored in the order they were created.
        assertEquals(listOf("银行卡", "会员-超市"), LitePal.findAll(DBCardRollTypeEntity::class.java).map { it.typeName })
        // the types made on the way are offered at once by the title's "more"
        list.tap(R.id.iv_custom_base_title_more)
        // Three rows: the two new types and one more; row 0 picks every card, as below shows.
        waitUntil("new types offered") { MemoKit.dialog().findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 3 }
        click(R.id.list_btn_negative)

        // a new visit lists every card; the title's "more" picks a type or all of them
        val all = start(CardRollActivity::class.java)
        waitUntil("all cards") { cards(all).size == 2 }
        all.tap(R.id.iv_custom_base_title_more)
        assertEquals("选择卡类型", dialogText(R.id.list_tv_title))
        // Row 1 is the first type, so only the bank card stays.
        pickInListDialog(1, R.id.list_btn_positive)
        waitUntil("bank cards") { cards(all).map { it.number } == listOf("6222 0001") }
        assertEquals("银行卡", all.titleText())
        all.tap(R.id.iv_custom_base_title_more)
        // Row 0 drops the filter, and the title falls back to the screen's own name.
        pickInListDialog(0, R.id.list_btn_positive)
        waitUntil("all cards again") { cards(all).size == 2 }
        assertEquals(str(R.string.layout_card_roll), all.titleText())

        // the type chosen in the settings is the list's starting filter
        val settings = start(SettingActivity::class.java)
        settings.tap(R.id.ll_setting_card_roll_type)
        // In the settings list, row 2 is the second type.
        pickInListDialog(2, R.id.list_btn_positive)
        val memberType = LitePal.findAll(DBCardRollTypeEntity::class.java)[1]
        // The setting is stored as the type name, a hyphen and the type's ID; here the name itself
        // also contains a hyphen.
        assertEquals("会员-超市-${memberType.ID}", app.getSharedPreferences("NightRainSP", 0).getString("card_roll_key", null))
        val members = start(CardRollActivity::class.java)
        waitUntil("member cards") { cards(members).map { it.number } == listOf("M-778") }
        assertEquals("会员-超市", members.titleText())
        assertEquals("会员-超市", start(SettingActivity::class.java).text(R.id.tv_setting_card_roll_type))

        // a long press deletes after asking
        val memberRows = members.findViewById<RecyclerView>(R.id.rv_memo_card_roll)
        // A long press asks first; only the confirmed card is removed from the table and the list.
        row(memberRows, 0).performLongClick()
        idle()
        assertEquals(str(R.string.confirm_delete_card), dialogText(R.id.message))
        click(R.id.confirm_btn_positive)
        assertEquals(listOf("6222 0001"), LitePal.findAll(DBCardRollEntity::class.java).map { it.number })
        assertTrue(cards(members).isEmpty())
    }

    // ---------------------------------------------------------------- commemoration days

    @Test
    fun commemorationDaysAreAddedListedAndDeleted() {
        val list = start(CommemorationDayActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv_commomoration_day_content)
        list.tap(R.id.iv_memo_commemoration_day_add)
        val add = openForResult(list, AddCommemorationDayActivity::class.java)
        // An empty title is refused first, then a missing date.
        add.tap(R.id.tv_memo_add_commemoration_add)
        assertEquals(str(R.string.cFieldEmptySomething), toast())
        add.type(R.id.et_memo_add_commemoration_title, "结婚纪念日")
        add.tap(R.id.tv_memo_add_commemoration_add)
        assertEquals(str(R.string.cCommemorationDayTimeEmpty), toast())
        pickDate(add.findViewById(R.id.tv_memo_add_commemoration_time), LocalDate.of(2019, 5, 20))
        // The picked date is shown in year-month-day form with zero padding.
        assertEquals("2019年05月20日", add.text(R.id.tv_memo_add_commemoration_time))
        add.tap(R.id.tv_memo_add_commemoration_add)
        waitUntil("saved") { add.isFinishing }
        returnResult(list, add)
        val adapter = rv.adapter as CommemorationAdapter
        waitUntil("listed") { adapter.data.size == 1 }
        val day = LitePal.findAll(DBCommemorationDayEntity::class.java).single()
        // Stored as separate fields, with the month counted from 1.
        assertEquals(listOf(2019, 5, 20), listOf(day.year, day.month, day.day))
        assertEquals("结婚纪念日", rowText(rv, 0, R.id.commemorationTitle))
        // An empty note is shown as a fixed text.
        assertEquals("无", rowText(rv, 0, R.id.commemorationExtra))
        assertEquals("2019年05月20日", rowText(rv, 0, R.id.commemorationCreateTime))

        row(rv, 0).performLongClick()
        idle()
        assertEquals("移除当前纪念日信息？", dialogText(R.id.message))
        click(R.id.confirm_btn_positive)
        // The adapter empties after the confirmed delete.
        waitUntil("removed") { adapter.data.isEmpty() }
        assertTrue(LitePal.findAll(DBCommemorationDayEntity::class.java).isEmpty())
    }

    // ---------------------------------------------------------------- overtime

    /** Records [hours] on [date] through the add screen; when [saved] the list gets the result back. */
    private fun addOverTime(list: OverTimeActivity, hours: String, date: LocalDate?, note: String = "", saved: Boolean = true) {
        list.tap(R.id.iv_memo_over_time_add)
        val add = openForResult(list, AddOverTimeActivity::class.java)
        add.type(R.id.et_add_over_time_size, hours)
        add.type(R.id.et_add_over_time_note, note)
        // A null date skips the picker, so the save fails for want of a date.
        if (date != null) pickDate(add.findViewById(R.id.tv_add_over_time_date), date)
        add.tap(R.id.tv_add_over_time_add)
        // When saved, the add screen finishes and its result refreshes the list.
        if (saved) {
            waitUntil("overtime saved") { add.isFinishing }
            returnResult(list, add)
        } else {
            assertFalse(add.isFinishing)
            // Takes the unused start request off the queue; otherwise the next openForResult,
            // which only peeks, would see this old request.
            shadowOf(list).nextStartedActivityForResult
        }
    }

    /**
     * The records the overtime list adapter holds now.
     */
    private fun shown(list: OverTimeActivity) =
        (list.findViewById<RecyclerView>(R.id.rv_over_time_content).adapter as OverTimeAdapter).data

    /**
     * Every overtime row in the table.
     */
    private fun rows() = LitePal.findAll(DBOverTimeEntity::class.java)

    @Test
    fun overtimeMergesOneDayUpTo24HoursTotalsAndDeletes() {
        val list = start(OverTimeActivity::class.java)
        // A fresh visit starts on the current week.
        assertEquals("加班统计(本周)", list.titleText())
        val rv = list.findViewById<RecyclerView>(R.id.rv_over_time_content)
        list.tap(R.id.iv_memo_over_time_add)
        val add = openForResult(list, AddOverTimeActivity::class.java)
        val size = add.findViewById<EditText>(R.id.et_add_over_time_size)
        // The hours field takes decimal numbers.
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, size.inputType)
        add.tap(R.id.tv_add_over_time_add)
        assertEquals(str(R.string.error_overtime_size_empty), toast())
        // 25 hours is refused before the date is checked.
        add.type(R.id.et_add_over_time_size, "25")
        add.tap(R.id.tv_add_over_time_add)
        assertEquals("同一天加班时间无法超过24小时", toast())
        add.type(R.id.et_add_over_time_size, "2.5")
        add.tap(R.id.tv_add_over_time_add)
        assertEquals(str(R.string.error_overtime_date_empty), toast())
        pickDate(add.findViewById(R.id.tv_add_over_time_date), today)
        add.tap(R.id.tv_add_over_time_add)
        waitUntil("saved") { add.isFinishing }
        returnResult(list, add)
        waitUntil("listed") { shown(list).size == 1 }
        // Stored in minutes: 2.5 hours is 150.
        assertEquals(150L, rows().single().timeSize)
        assertEquals("加班时长：2小时30分钟", rowText(rv, 0, R.id.tv_date))
        // The row shows the date without zero padding.
        assertEquals("加班日期：${today.year}年${today.monthValue}月${today.dayOfMonth}日", rowText(rv, 0, R.id.tv_time))

        // a second record on the same day joins the first row
        addOverTime(list, "3", today, "赶工")
        waitUntil("merged") { shown(list).singleOrNull()?.timeSize == 330L }
        val merged = rows().single()
        // The merged row keeps the day's local midnight in seconds.
        assertEquals(seconds(today), merged.timeStamp)
        // Each part is note(hours) and parts are joined with "-"; an empty note becomes a fixed
        // text.
        assertEquals("无(2.5小时)-赶工(3小时)", merged.note)
        assertEquals("1. 无(2.5小时)\n2. 赶工(3小时)", rowText(rv, 0, R.id.tv_intro))
        list.tap(R.id.iv_memo_over_time_count)
        assertEquals(str(R.string.tip_title), dialogText(R.id.tv_title))
        // 330 minutes reads as 5 hours 30 minutes.
        assertEquals("您《本周》累计加班时长为：5小时30分钟！", dialogText(R.id.message))
        click(R.id.btn_positive)

        // the day's sum may reach 24 hours but not pass it
        addOverTime(list, "19", today, saved = false)
        assertEquals("同一天加班时间无法超过24小时", toast())
        assertEquals(330L, rows().single().timeSize)
        // a lone decimal point is no number of hours
        addOverTime(list, ".", today, saved = false)
        assertEquals(str(R.string.error_overtime_size_empty), toast())
        // 330 + 18.5 × 60 = 1440 exactly, which is allowed.
        addOverTime(list, "18.5", today)
        waitUntil("full day") { shown(list).singleOrNull()?.timeSize == 1440L }
        list.tap(R.id.iv_memo_over_time_count)
        // A whole number of hours gets its own wording without minutes.
        assertEquals("您《本周》累计加班时长为：24小时整！", dialogText(R.id.message))
        click(R.id.btn_positive)

        // The long press asks before deleting; confirming clears both the table and the list.
        row(rv, 0).performLongClick()
        idle()
        assertEquals("删除本条加班记录？", dialogText(R.id.message))
        click(R.id.confirm_btn_positive)
        assertTrue(rows().isEmpty())
        assertTrue(shown(list).isEmpty())
    }

    @Test
    fun overtimeRangesWeekMonthYearCustomAndChart() {
        // Monday of the current week, or today if today is Monday.
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // Days in this week, last week, this month, this year and last year; distinct drops
        // repeats, for example when today is the first of the month.
        val days = listOf(today, monday.minusDays(1), monday.minusDays(7), today.withDayOfMonth(1),
            today.withDayOfYear(1), today.minusYears(1)).distinct()
        val list = start(OverTimeActivity::class.java)
        // One hour on each day, so each day has a row of its own.
        for (day in days) addOverTime(list, "1", day)
        assertEquals(days.size, rows().size)

        // The days in the inclusive range as midnight seconds, newest first, as the list orders
        // them.
        fun expect(from: LocalDate, to: LocalDate) =
            days.filter { !it.isBefore(from) && !it.isAfter(to) }.map { seconds(it) }.sortedDescending()
        // Rows 0 to 3 of the range dialog: this week, last week, this month, this year.
        val expected = listOf(
            expect(monday, monday.plusDays(6)),
            expect(monday.minusDays(7), monday.minusDays(1)),
            expect(today.withDayOfMonth(1), today.with(TemporalAdjusters.lastDayOfMonth())),
            expect(today.withDayOfYear(1), today.with(TemporalAdjusters.lastDayOfYear())))
        // The range names, also shown in the title.
        val modes = app.resources.getStringArray(R.array.over_time_date)
        for (mode in 0..3) {
            list.tap(R.id.iv_custom_base_title_more)
            pickInListDialog(mode, R.id.list_btn_positive)
            waitUntil("range ${modes[mode]}") { shown(list).map { it.timeStamp } == expected[mode] }
            assertEquals("加班统计(${modes[mode]})", list.titleText())
        }

        // the settings choose the range a new visit starts with
        val settings = start(SettingActivity::class.java)
        settings.tap(R.id.ll_setting_over_time_mode)
        // Row 2 in the settings is the month range; only a new visit picks it up.
        pickInListDialog(2, R.id.list_btn_positive)
        val monthly = start(OverTimeActivity::class.java)
        assertEquals("加班统计(本月)", monthly.titleText())
        waitUntil("month from the settings") { shown(monthly).map { it.timeStamp } == expected[2] }

        // a custom range given up in the time-slot screen keeps the range shown
        list.tap(R.id.iv_custom_base_title_more)
        // Row 4 opens the time-slot screen; cancelling keeps the year range picked last on this
        // list.
        pickInListDialog(4, R.id.list_btn_positive)
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        list.tap(R.id.iv_memo_over_time_count)
        assertTrue(dialogText(R.id.message).startsWith("您《本年》"))
        click(R.id.btn_positive)

        // a custom range from the time-slot screen, kept when a record is added afterwards
        list.tap(R.id.iv_custom_base_title_more)
        pickInListDialog(4, R.id.list_btn_positive)
        // Peeked to check the screen, then taken off the queue so it does not linger.
        val slot = shadowOf(list).peekNextStartedActivityForResult()
        assertEquals(TimeSlotSelectActivity::class.java.name, slot.intent.component!!.className)
        val from = monday.minusDays(7)
        shadowOf(list).nextStartedActivityForResult
        // The slot screen returns the range as start and end seconds.
        shadowOf(list).receiveResult(slot.intent, Activity.RESULT_OK,
            Intent().putExtra("startTime", seconds(from)).putExtra("endTime", seconds(today)))
        idle()
        val custom = expect(from, today)
        waitUntil("custom range") { shown(list).map { it.timeStamp } == custom }
        // Within one year the title shows both days; across years it shows only the years.
        val title = if (from.year == today.year)
            from.format(DateTimeFormatter.ofPattern("MM月dd日")) + "~" + today.format(DateTimeFormatter.ofPattern("MM月dd日"))
        else "${from.year}年~${today.year}年"
        assertEquals(title, list.titleText())
        // Two more hours today merge into today's row, 60 + 120 = 180 minutes, and the custom
        // range stays.
        addOverTime(list, "2", today)
        waitUntil("custom range after adding") {
            // The list is newest first, so first() is today's row.
            shown(list).map { it.timeStamp } == custom && shown(list).first().timeSize == 180L
        }

        // the chart of that range: one point per day in date order, in hours
        list.tap(R.id.iv_memo_over_time_statistics)
        // The chart screen is started without waiting for a result.
        val chartScreen = start(OverTimeStatisticsActivity::class.java, shadowOf(list).nextStartedActivity)
        val chart = chartScreen.findViewById<LineChart>(R.id.lineChart)
        waitUntil("chart") { chart.data != null }
        // The chart runs oldest first, unlike the list.
        val ordered = rows().filter { it.timeStamp in seconds(from)..seconds(today) }.sortedBy { it.timeStamp }
        val set = chart.data.dataSets.single()
        assertEquals("${ordered[0].year}年 - 自定义", set.label)
        // Minutes divided by 60: 180 gives 3.0.
        assertEquals(ordered.map { it.timeSize / 60f }, (0 until set.entryCount).map { set.getEntryForIndex(it).y })
        assertEquals(ordered.map { "${it.month}-${it.day}" },
            ordered.indices.map { chart.xAxis.valueFormatter.getFormattedValue(it.toFloat()) })
        // The left axis shows hours with two decimals.
        assertEquals("1.00 小时", chart.axisLeft.valueFormatter.getFormattedValue(1f))
        assertFalse(chart.axisRight.isEnabled)
    }

    // ---------------------------------------------------------------- money book

    private fun <F : Fragment> BudGetRecordActivity.page(cls: Class<F>): F =
        supportFragmentManager.fragments.filterIsInstance(cls).single()

    /** Adds [amount] on [date] from a page's add button; when [saved] the page gets the result back. */
    private fun addMoney(book: BudGetRecordActivity, addButton: View, amount: String, date: LocalDate?,
                         remark: String = "", saved: Boolean = true): AddMoneyBudGetActivity {
        // Each page's add button starts the same add screen.
        addButton.performClick()
        idle()
        val add = openForResult(book, AddMoneyBudGetActivity::class.java)
        add.type(R.id.et_add_money_bud_money, amount)
        add.type(R.id.et_add_money_bud_extra, remark)
        if (date != null) pickDate(add.findViewById(R.id.tv_add_money_bud_time), date)
        add.tap(R.id.tv_add_money_bud_confirm)
        if (saved) {
            waitUntil("money saved") { add.isFinishing }
            returnResult(book, add)
        }
        return add
    }

    /**
     * The expense page's listed records.
     */
    private fun budShown(f: MoneyBudFragment) =
        (f.requireView().findViewById<RecyclerView>(R.id.rv_money_bud_content).adapter as ExpenseBudgetAdapter).data

    /**
     * The income page's listed records.
     */
    private fun getShown(f: MoneyGetFragment) =
        (f.requireView().findViewById<RecyclerView>(R.id.rv_money_get_content).adapter as MoneyGetAdapter).data

    @Test
    fun moneyBookAddsMergesTotalsRangesAndDeletes() {
        val book = start(BudGetRecordActivity::class.java)
        val bud = book.page(MoneyBudFragment::class.java)
        val get = book.page(MoneyGetFragment::class.java)
        val budAdd = bud.requireView().findViewById<View>(R.id.iv_money_bud_add)
        val getAdd = get.requireView().findViewById<View>(R.id.iv_money_get_add)
        // The book opens on the expense page.
        assertTrue(book.findViewById<View>(R.id.tv_select_bud).isSelected)

        // required fields; amounts take numbers only
        val add = addMoney(book, budAdd, "", null, saved = false)
        val money = add.findViewById<EditText>(R.id.et_add_money_bud_money)
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, money.inputType)
        assertEquals(str(R.string.cInputBudMoney), toast())
        add.type(R.id.et_add_money_bud_money, "12.5")
        add.tap(R.id.tv_add_money_bud_confirm)
        assertEquals(str(R.string.cInputBudDate), toast())
        pickDate(add.findViewById(R.id.tv_add_money_bud_time), today.minusDays(2))
        // A lone decimal point is refused like an empty amount.
        add.type(R.id.et_add_money_bud_money, ".")
        add.tap(R.id.tv_add_money_bud_confirm)
        assertEquals(str(R.string.cInputBudMoney), toast())
        add.type(R.id.et_add_money_bud_money, "12.5")
        add.tap(R.id.tv_add_money_bud_confirm)
        waitUntil("saved") { add.isFinishing }
        returnResult(book, add)

        // the same date again is merged into that row
        addMoney(book, budAdd, "7.5", today.minusDays(2), "午饭")
        addMoney(book, budAdd, "30", today)
        addMoney(book, budAdd, "8", today.minusDays(40))
        val budRows = LitePal.findAll(DBMoneyBudEntity::class.java)
        // Amounts are stored in tenths: 12.5 + 7.5 = 20 merged on one date gives 200, 30 gives 300
        // and 8 gives 80.
        assertEquals(listOf(200L, 300L, 80L), budRows.map { it.budMoney })
        // The empty first remark becomes a fixed text, joined to the second by "-".
        assertEquals("无-午饭", budRows[0].extraBud)
        // The default range leaves out the expense from 40 days ago, and the list is newest first.
        waitUntil("last 30 days of expenses") { budShown(bud).map { it.budMoney } == listOf(300L, 200L) }
        val budList = bud.requireView().findViewById<RecyclerView>(R.id.rv_money_bud_content)
        assertEquals("支出时间：" + today.format(ymd), rowText(budList, 0, R.id.expenseBudgetMonth))
        // 200 tenths are shown as 20.0.
        assertEquals("支出金额：20.0元", rowText(budList, 1, R.id.expenseBudgetMoney))

        // income page, from its tab
        book.tap(R.id.tv_select_get)
        // The income tab moves the pager to page 1.
        assertEquals(1, book.findViewById<ViewPager>(R.id.vp_budget_content).currentItem)
        assertTrue(book.findViewById<View>(R.id.tv_select_get).isSelected)
        val income = addMoney(book, getAdd, "100", today)
        // Opened from the income page, the same add screen shows the income hint.
        assertEquals(str(R.string.cInputGetMoney), income.findViewById<EditText>(R.id.et_add_money_bud_money).hint.toString())
        waitUntil("income listed") { getShown(get).map { it.getMoney } == listOf(1000L) }
        val getList = get.requireView().findViewById<RecyclerView>(R.id.rv_money_get_content)
        assertEquals("收入金额：100.0元", rowText(getList, 0, R.id.tv_item_money_get_need))

        // the totals of the shown range
        get.requireView().findViewById<View>(R.id.iv_money_get_count).performClick()
        idle()
        assertEquals(str(R.string.mod_money_count_title), dialogText(R.id.tv_title))
        assertEquals("您${formatDateForSecond(get.startTime)}~${formatDateForSecond(get.endTime)}累计收入金额为：100.0元",
            dialogText(R.id.message))
        click(R.id.btn_positive)
        bud.requireView().findViewById<View>(R.id.iv_money_bud_count).performClick()
        idle()
        assertEquals("您${formatDateForSecond(bud.startTime)}~${formatDateForSecond(bud.endTime)}累计支出金额为：50.0元",
            dialogText(R.id.message))
        click(R.id.btn_positive)

        // a range from the time-slot screen
        bud.requireView().findViewById<View>(R.id.iv_money_bud_calendar).performClick()
        idle()
        val slot = shadowOf(book).nextStartedActivityForResult
        assertEquals(TimeSlotSelectActivity::class.java.name, slot.intent.component!!.className)
        // A range from 45 to 35 days ago holds only the 8.0 expense from 40 days ago.
        shadowOf(book).receiveResult(slot.intent, Activity.RESULT_OK, Intent()
            .putExtra("startTime", seconds(today.minusDays(45))).putExtra("endTime", seconds(today.minusDays(35))))
        waitUntil("older expenses") { budShown(bud).map { it.budMoney } == listOf(80L) }
        bud.requireView().findViewById<View>(R.id.iv_money_bud_count).performClick()
        idle()
        assertEquals("您${today.minusDays(45).format(ymd)}~${today.minusDays(35).format(ymd)}累计支出金额为：8.0元",
            dialogText(R.id.message))
        click(R.id.btn_positive)

        // a long press deletes after asking
        row(getList, 0).performLongClick()
        idle()
        assertEquals("删除本条收入记录？", dialogText(R.id.message))
        click(R.id.confirm_btn_positive)
        assertTrue(LitePal.findAll(DBMoneyGetEntity::class.java).isEmpty())
        assertTrue(getShown(get).isEmpty())
        // The expense list now shows only the older row, so deleting row 0 leaves the 200 and 300
        // rows.
        row(budList, 0).performLongClick()
        idle()
        assertEquals("删除本条支出记录？", dialogText(R.id.message))
        click(R.id.confirm_btn_positive)
        assertEquals(listOf(200L, 300L), LitePal.findAll(DBMoneyBudEntity::class.java).map { it.budMoney })
    }

    @Test
    fun moneyChartDrawsBothLinesOverTheUnionOfDatesWithZeros() {
        val book = start(BudGetRecordActivity::class.java)
        val budAdd = book.page(MoneyBudFragment::class.java).requireView().findViewById<View>(R.id.iv_money_bud_add)
        val getAdd = book.page(MoneyGetFragment::class.java).requireView().findViewById<View>(R.id.iv_money_get_add)
        // Income on yesterday and today, and expenses on today and two days ago, so neither line
        // covers every date.
        addMoney(book, getAdd, "100", today.minusDays(1))
        addMoney(book, getAdd, "50", today)
        addMoney(book, budAdd, "30", today)
        addMoney(book, budAdd, "20", today.minusDays(2))

        // the title opens the chart for the range of the page shown
        book.tap(R.id.custom_title)
        val intent = shadowOf(book).nextStartedActivity
        assertEquals(BudGetStatisticsActivity::class.java.name, intent.component!!.className)
        val chartScreen = start(BudGetStatisticsActivity::class.java, intent)
        val chart = chartScreen.findViewById<LineChart>(R.id.lineChart_budget)
        waitUntil("chart") { chart.data != null }
        // The x axis is the union of both lines' dates, oldest first.
        val dates = listOf(today.minusDays(2), today.minusDays(1), today)
        val md = DateTimeFormatter.ofPattern("MM月dd日")
        assertEquals(dates.map { it.format(md) },
            dates.indices.map { chart.xAxis.valueFormatter.getFormattedValue(it.toFloat()) })
        // The expense set comes first, then the income set.
        val (budSet, getSet) = chart.data.dataSets
        assertEquals("支出", budSet.label)
        // A date without expenses gets 0: 20 two days ago, 0 yesterday, 30 today.
        assertEquals(listOf(20f, 0f, 30f), (0 until budSet.entryCount).map { budSet.getEntryForIndex(it).y })
        assertEquals("收入", getSet.label)
        assertEquals(listOf(0f, 100f, 50f), (0 until getSet.entryCount).map { getSet.getEntryForIndex(it).y })
        // Points are placed by date index, not by time.
        assertEquals(listOf(0f, 1f, 2f), (0 until getSet.entryCount).map { getSet.getEntryForIndex(it).x })
        // The left axis shows amounts with two decimals.
        assertEquals("12.50 元", chart.axisLeft.valueFormatter.getFormattedValue(12.5f))
    }
}
