/*
 * Robolectric tests that open each text and number tool screen on a 360×640 dp xhdpi
 * configuration, fill its inputs, click its buttons, and read back result views, toasts, dialogs
 * and the clipboard. Every test goes through the same few helpers. The open helper builds the
 * activity and drains the main looper. The click helper performs a click and drains it again.
 * Results that a background worker produces are polled with waitFor. The sudoku tests read the
 * custom view's private cell rectangles by reflection so they can tap each cell at its centre.
 */
package com.veldavo.smalltool

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialogs.ToastHolder
import com.veldavo.smalltool.custom.CustomSudukuView
import com.veldavo.smalltool.ui.activity.number.AnniversaryCodeActivity
import com.veldavo.smalltool.ui.activity.number.CallFindActivity
import com.veldavo.smalltool.ui.activity.number.CardIdFindActivity
import com.veldavo.smalltool.ui.activity.number.ChineseConvertPinyinActivity
import com.veldavo.smalltool.ui.activity.number.ChineseTraditionalConvertActivity
import com.veldavo.smalltool.ui.activity.number.HEXConvertActivity
import com.veldavo.smalltool.ui.activity.number.LetterConvertActivity
import com.veldavo.smalltool.ui.activity.number.MoneyConvertActivity
import com.veldavo.smalltool.ui.activity.number.SudukuActivity
import com.veldavo.smalltool.ui.activity.number.TextContentStatisticsActivity
import com.veldavo.smalltool.ui.activity.number.TextInvertedOrderActivity
import com.veldavo.smalltool.ui.activity.number.TextKeyFindActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The text and number tools (issue 8), each run through its screen as a user runs it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NumberToolsTest {

    /**
     * Runs before every test method in this class.
     */
    @Before
    fun resetSharedToast() {
        // the screens share one Toast across activities; each test starts with a fresh one
        ToastHolder.toast = null
    }

    /**
     * setup() drives the activity through its lifecycle up to resumed; idling the main looper
     * afterwards runs any work posted during start-up, so views are ready before the first click.
     */
    private fun <T : Activity> open(cls: Class<T>): T {
        val activity = Robolectric.buildActivity(cls).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Only sets the text and does not idle the looper, so anything the screen posts in response
     * runs at the next click or waitFor.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Draining the main looper after the click lets posted work such as toasts and dialogs appear
     * before the assertions; results computed off the main thread still need waitFor.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * Works for EditText too, since it is a TextView; toString() drops any spans, so span checks
     * cast the text to Spanned instead.
     */
    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Lets the Rx worker finish and its result reach the main thread. */
    private fun waitFor(condition: () -> Boolean) {
        // Twenty-second deadline. The condition is checked before any sleep, so a result that is
        // already there returns at once; each round sleeps 10 ms for the worker and then idles the
        // main looper so results posted there are applied.
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Null when no toast has been shown since ShadowToast was last reset.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Expected messages are read from the app's resources, so the tests follow the string
     * resources rather than copies of their text.
     */
    private fun str(id: Int): String = RuntimeEnvironment.getApplication().getString(id)
    /**
     * The !! makes the test fail at once when nothing has been copied.
     */
    private fun clipboard(): String {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        return cm.primaryClip!!.getItemAt(0).text.toString()
    }
    /**
     * Uses this app's R.id.message in the latest dialog's own layout.
     */
    private fun dialogMessage(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString()

    /**
     * Validation order: with both fields empty, the amount toast comes first, and the rate toast
     * appears only once an amount is present.
     */
    @Test
    fun sevenDayYieldGivesDailyIncomeWithBlueSpans() {
        val a = open(AnniversaryCodeActivity::class.java)
        a.click(R.id.tv_number_code_anniversary_code)
        assertEquals(str(R.string.no_annual_money_valide_info_toast), toast())
        a.type(R.id.et_number_code_anniversary_money, "10000")
        a.click(R.id.tv_number_code_anniversary_code)
        assertEquals(str(R.string.no_bonus_rate_valide_info_toast), toast())

        a.type(R.id.et_number_code_anniversary_anniversary, "3.5")
        a.click(R.id.tv_number_code_anniversary_code)
        // 10000 × 3.5 % / 365 = 0.958… → 0.96
        val shown = a.findViewById<TextView>(R.id.tv_number_code_anniversary_success).text as Spanned
        assertEquals("投资金额：10000元\n七日年化收益率：3.5%的情况下\n每日收益约为：0.96元", shown.toString())
        // The colour is resolved through ContextCompat so it matches the colour value stored in
        // the spans.
        val blue = ContextCompat.getColor(a, R.color.text_blue)
        // Only blue foreground spans are kept; the expected list holds exactly the amount, the
        // rate and the daily income.
        val parts = shown.getSpans(0, shown.length, ForegroundColorSpan::class.java)
            .filter { it.foregroundColor == blue }
            .map { shown.substring(shown.getSpanStart(it), shown.getSpanEnd(it)) }
        assertEquals(listOf("10000元", "3.5%", "0.96元"), parts)
        // a year of 365 days: 100000 × 3.66 % = 3660 a year, 10.03 a day
        a.type(R.id.et_number_code_anniversary_money, "100000")
        a.type(R.id.et_number_code_anniversary_anniversary, "3.66")
        a.click(R.id.tv_number_code_anniversary_code)
        // 3660 / 365 = 10.027…, shown rounded to 10.03.
        assertTrue(a.text(R.id.tv_number_code_anniversary_success).endsWith("每日收益约为：10.03元"))
        // a lone point is no amount and no rate
        a.type(R.id.et_number_code_anniversary_money, ".")
        a.click(R.id.tv_number_code_anniversary_code)
        assertEquals(str(R.string.no_annual_money_valide_info_toast), toast())
        a.type(R.id.et_number_code_anniversary_money, "10000")
        a.type(R.id.et_number_code_anniversary_anniversary, ".")
        a.click(R.id.tv_number_code_anniversary_code)
        assertEquals(str(R.string.no_bonus_rate_valide_info_toast), toast())

        // The concatenation is empty only when both inputs and the result are all cleared.
        a.click(R.id.tv_number_code_anniversary_reset)
        assertEquals("", a.text(R.id.et_number_code_anniversary_money) + a.text(R.id.et_number_code_anniversary_anniversary)
            + a.text(R.id.tv_number_code_anniversary_success))
    }

    @Test
    fun moneyInCapitalsAndCopy() {
        // In 1.05 the zero jiao is written as 零 between the yuan and the fen; copying puts the
        // exact result on the clipboard and toasts success.
        val a = open(MoneyConvertActivity::class.java)
        a.click(R.id.tv_money_convert_convert)
        assertEquals(str(R.string.money_empty_tip), toast())
        a.type(R.id.et_money_convert, "1.05")
        a.click(R.id.tv_money_convert_convert)
        assertEquals("壹圆零伍分", a.text(R.id.tv_money_convert_success))
        a.click(R.id.tv_money_convert_copy)
        assertEquals("壹圆零伍分", clipboard())
        assertEquals(str(R.string.success), toast())
    }

    @Test
    fun moneyCapitalUnitsAndZeros() {
        val a = open(MoneyConvertActivity::class.java)
        // linkedMapOf keeps the cases in order. They cover zeros inside and between groups of four
        // (100010 → 壹拾万零壹拾圆整), a yuan value with no decimals ending in 整, a missing jiao shown as
        // 零 before the fen, and values with no yuan part.
        val cases = linkedMapOf(
            "0" to "零圆整", "10" to "壹拾圆整", "1000" to "壹仟圆整", "1001" to "壹仟零壹圆整",
            "100010" to "壹拾万零壹拾圆整", "10000100" to "壹仟万零壹佰圆整", "100000001" to "壹亿零壹圆整",
            "123456789.12" to "壹亿贰仟叁佰肆拾伍万陆仟柒佰捌拾玖圆壹角贰分",
            "10.01" to "壹拾圆零壹分", "100000.01" to "壹拾万圆零壹分", "0.5" to "伍角", "0.05" to "伍分", "1.00" to "壹圆整"
        )
        for ((money, capital) in cases) {
            a.type(R.id.et_money_convert, money)
            a.click(R.id.tv_money_convert_convert)
            // The input amount is the assertion message, so a failure names the case.
            assertEquals(money, capital, a.text(R.id.tv_money_convert_success))
        }
        // typed key by key: at most 9 integer digits and 2 decimals, a leading point becomes "0."
        val input = a.findViewById<EditText>(R.id.et_money_convert)
        // Appending one character at a time passes each one through the field's input handling, as
        // single keystrokes would: of 11 digits only the first 9 stay.
        input.setText("")
        "12345678901".forEach { input.text.append(it) }
        assertEquals("123456789", input.text.toString())
        input.setText("")
        ".1234".forEach { input.text.append(it) }
        // In ".1234" the leading point becomes "0." and only two decimals are kept.
        assertEquals("0.12", input.text.toString())
        // with a point typed, digits put before it still stop at nine
        input.setText("")
        "123456789.5".forEach { input.text.append(it) }
        // An insert at the front is refused once nine integer digits are present, even though a
        // decimal part already follows.
        input.text.insert(0, "1")
        assertEquals("123456789.5", input.text.toString())
    }

    @Test
    fun textStatisticsCountsIntoDialog() {
        val a = open(TextContentStatisticsActivity::class.java)
        a.type(R.id.et_number_code_statistics_content, "你好，ab 1")
        a.click(R.id.tv_number_code_statistics_content)
        // In "你好，ab 1" the characters 你, 好 and the full-width comma count as Chinese (3); a, b and
        // 1 are other (3); the space is not counted, so the total is 6.
        assertEquals("汉字：3个，其他字符：3个，共计：6个", dialogMessage())
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text as Spanned
        // Three coloured spans are expected in the message.
        assertEquals(3, message.getSpans(0, message.length, ForegroundColorSpan::class.java).size)
        // the button resets the counts, so the next statistics start from zero
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // The same text gives the same counts, which shows that pressing the button cleared the
        // previous totals.
        a.click(R.id.tv_number_code_statistics_content)
        assertEquals("汉字：3个，其他字符：3个，共计：6个", dialogMessage())
    }

    @Test
    fun statisticsCharacterClasses() {
        val a = open(TextContentStatisticsActivity::class.java)
        // ideographs, CJK punctuation (。), general punctuation (“”), full-width forms (！Ａ) count as
        // Chinese; letters, digits, ASCII punctuation and a tab count as other; ASCII spaces are skipped
        a.type(R.id.et_number_code_statistics_content, "“中文。”！Ａ a1,\tb")
        a.click(R.id.tv_number_code_statistics_content)
        // Seven Chinese (“ 中 文 。 ” ！ Ａ) plus five other (a 1 , tab b) give 12; the one ASCII space
        // is left out.
        assertEquals("汉字：7个，其他字符：5个，共计：12个", dialogMessage())
    }

    /** Cell at screen row r, column c: the view keeps its cells box by box. */
    private fun cellRect(view: CustomSudukuView, r: Int, c: Int): RectF {
        // cellRects is private, so reflection reads it.
        val field = CustomSudukuView::class.java.getDeclaredField("cellRects").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val rects = field.get(view) as Array<RectF?>
        // Box index times nine plus the position inside the box: for r = 4, c = 7 the box is 1×3+2
        // = 5, giving 45, and the position is 1×3+1 = 4, so the index is 49. The !! fails the test
        // if that cell has no rectangle yet.
        return rects[((r / 3) * 3 + c / 3) * 9 + (r % 3) * 3 + c % 3]!!
    }

    /**
     * Cells marked '.' are skipped; each other digit is passed to the view's setText right after
     * its cell is tapped.
     */
    private fun SudukuActivity.enter(rows: List<String>) {
        val view = findViewById<CustomSudukuView>(R.id.custom_number_code_suduku)
        for (r in 0..8) for (c in 0..8) {
            val digit = rows[r][c]
            if (digit == '.') continue
            val rect = cellRect(view, r, c)
            val t = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                // A down then an up at the cell's centre, both with the same timestamp and no meta
                // state.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, rect.centerX(), rect.centerY(), 0))
            }
            view.setText(digit.toString())
        }
    }

    /**
     * Rebuilds nine row strings from cellValues using the same box-by-box index as cellRect; the
     * reset check shows that empty cells read as "0".
     */
    private fun SudukuActivity.grid(): List<String> {
        val view = findViewById<CustomSudukuView>(R.id.custom_number_code_suduku)
        return (0..8).map { r ->
            (0..8).joinToString("") { c -> view.cellValues[((r / 3) * 3 + c / 3) * 9 + (r % 3) * 3 + c % 3].toString() }
        }
    }

    @Test
    fun sudokuSolvesTypedGridAndResets() {
        val a = open(SudukuActivity::class.java)
        a.enter(listOf("53..7....", "6..195...", ".98....6.", "8...6...3", "4..8.3..1",
            "7...2...6", ".6....28.", "...419..5", "....8..79"))
        // The solution is computed off the main thread, so the test polls the grid instead of
        // asserting right after the click.
        a.click(R.id.tv_number_code_suduku)
        val solved = listOf("534678912", "672195348", "198342567", "859761423", "426853791",
            "713924856", "961537284", "287419635", "345286179")
        waitFor { a.grid() == solved }
        a.click(R.id.tv_number_code_reset)
        // After reset, all 81 cells read 0.
        assertEquals(List(9) { "000000000" }, a.grid())
    }

    @Test
    fun sudokuChecksGiveNoSolution() {
        // Unlisted rows are empty; each grid gets its own fresh activity.
        val empty = List(9) { "........." }
        val rowTwice = listOf("5...5....") + empty.drop(1)
        val columnTwice = listOf("5........", ".........", ".........", "5........") + empty.drop(4)
        val boxTwice = listOf("5........", ".5.......") + empty.drop(2)
        // no digit repeats, but the last cell of the first row can only be 9, which its column holds
        val deadEnd = listOf("12345678.", "........9") + empty.drop(2)
        for (grid in listOf(rowTwice, columnTwice, boxTwice, deadEnd)) {
            // Clearing the recorded toasts makes waitFor wait for this grid's message rather than
            // pass on the previous grid's.
            ShadowToast.reset()
            val a = open(SudukuActivity::class.java)
            a.enter(grid)
            a.click(R.id.tv_number_code_suduku)
            waitFor { toast() != null }
            // The grid's rows serve as the failure message.
            assertEquals(grid.toString(), str(R.string.tip_number_suduku_no_solution), toast())
        }
    }

    @Test
    fun numberBasesDigitsOnlyAndCopy() {
        val a = open(HEXConvertActivity::class.java)
        val input = a.findViewById<EditText>(R.id.et_hex_convert)
        // The field takes the number input class without the signed flag.
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.inputType and InputType.TYPE_MASK_CLASS)
        assertEquals(0, input.inputType and InputType.TYPE_NUMBER_FLAG_SIGNED)
        a.click(R.id.tv_hex_convert_convert)
        assertEquals(str(R.string.convert_tip1), toast())
        a.type(R.id.et_hex_convert, "255")
        // Each radio button is selected before converting, so 255 gives binary, octal and
        // hexadecimal in turn.
        val results = listOf(R.id.rb_convert_kind1, R.id.rb_convert_kind2, R.id.rb_convert_kind3).map {
            a.click(it)
            a.click(R.id.tv_hex_convert_convert)
            a.text(R.id.tv_hex_convert)
        }
        assertEquals(listOf("11111111", "377", "ff"), results)
        // The copy takes the last result shown, the hexadecimal ff.
        a.click(R.id.tv_hex_convert_copy)
        assertEquals("ff", clipboard())
    }

    @Test
    fun idCardGivesProvinceBirthAndSex() {
        val a = open(CardIdFindActivity::class.java)
        // Seventeen digits are refused with the input error toast.
        a.type(R.id.et_card_id_find, "11010519900307123")
        a.click(R.id.tv_card_id_find)
        assertEquals(str(R.string.card_id_input_error), toast())
        a.type(R.id.et_card_id_find, "110105199003071234")
        a.click(R.id.tv_card_id_find)
        // For 110105199003071234: the region comes from 11, the birth date from 19900307, and the
        // 17th digit 3 is odd, so the sex is male.
        assertEquals("归  属  地：北京省\n出生日期：1990年03月07日\n性        别：男", a.text(R.id.tv_card_id_find_result))
    }

    @Test
    fun idCardFields() {
        val a = open(CardIdFindActivity::class.java)
        // The 17th digits are 2 (even, 女), 7 (odd, 男) and 8 (even, 女); a trailing X as the 18th
        // character is accepted, and region code 99 gives the 查询异常 text in place of a province.
        val cases = linkedMapOf(
            // region from the first two digits, birth from digits 7-14, sex from the 17th digit's parity
            "44030620011231002X" to "归  属  地：广东省\n出生日期：2001年12月31日\n性        别：女",
            "65010219851110567X" to "归  属  地：新疆省\n出生日期：1985年11月10日\n性        别：男",
            // an unknown region code
            "99010219851110568X" to "归  属  地：查询异常省\n出生日期：1985年11月10日\n性        别：女"
        )
        for ((id, result) in cases) {
            a.type(R.id.et_card_id_find, id)
            a.click(R.id.tv_card_id_find)
            assertEquals(id, result, a.text(R.id.tv_card_id_find_result))
        }
        // Empty input gives the same error toast as a wrong length.
        a.type(R.id.et_card_id_find, "")
        a.click(R.id.tv_card_id_find)
        assertEquals(str(R.string.card_id_input_error), toast())
    }

    @Test
    fun reverseTextAndCopy() {
        val a = open(TextInvertedOrderActivity::class.java)
        a.click(R.id.tv_inverted_order_start)
        assertEquals(str(R.string.tip_number_code_input_find_key), toast())
        // Copying before any conversion has run gives its own toast.
        a.click(R.id.tv_inverted_order_copy)
        assertEquals("还没有转换结果！！！", toast())
        a.type(R.id.et_inverted_order, "  abc中文 ")
        a.click(R.id.tv_inverted_order_start)
        waitFor { a.text(R.id.tv_inverted_order_result).isNotEmpty() }
        // The surrounding spaces are dropped and the remaining characters are reversed, Chinese
        // and Latin alike.
        assertEquals("文中cba", a.text(R.id.tv_inverted_order_result))
        a.click(R.id.tv_inverted_order_copy)
        assertEquals("文中cba", clipboard())
    }

    @Test
    fun letterCaseThreeWaysAndCopy() {
        val a = open(LetterConvertActivity::class.java)
        a.click(R.id.tv_letter_convert_start)
        assertEquals(str(R.string.convert_tip3), toast())
        a.click(R.id.tv_letter_convert_copy)
        assertEquals("还没有转换结果！！！", toast())
        a.type(R.id.et_letter_convert, "aB1 汉c")
        val results = listOf(R.id.rb_modify_kind1, R.id.rb_modify_kind2, R.id.rb_modify_kind3).map { kind ->
            a.click(kind)
            // The result is blanked before each run so waitFor sees the new result, not the one
            // left from the previous mode.
            a.findViewById<TextView>(R.id.tv_letter_convert_result).text = ""
            a.click(R.id.tv_letter_convert_start)
            waitFor { a.text(R.id.tv_letter_convert_result).isNotEmpty() }
            a.text(R.id.tv_letter_convert_result)
        }
        // The modes give lower case, upper case, and a mixed form in which "aB1" becomes "Ab1" and
        // "汉c" becomes "汉C"; digits, spaces and Chinese stay as they are.
        assertEquals(listOf("ab1 汉c", "AB1 汉C", "Ab1 汉C"), results)
        a.click(R.id.tv_letter_convert_copy)
        assertEquals("Ab1 汉C", clipboard())
    }

    /** Searches, then gives the dialog's message and the marked parts of the text, and closes the dialog. */
    private fun TextKeyFindActivity.find(key: String, content: String): Pair<String, List<String>> {
        type(R.id.et_text_key_find_key, key)
        type(R.id.et_text_key_find_content, content)
        // Blanking the result first makes the wait see this search's output.
        findViewById<TextView>(R.id.tv_text_key_find_result).text = ""
        click(R.id.tv_text_key_find_start)
        waitFor { text(R.id.tv_text_key_find_result).isNotEmpty() }
        val shown = findViewById<TextView>(R.id.tv_text_key_find_result).text as Spanned
        // Highlights are sorted by start position, so the list reads in text order.
        val marked = shown.getSpans(0, shown.length, BackgroundColorSpan::class.java)
            .sortedBy { shown.getSpanStart(it) }.map { shown.substring(shown.getSpanStart(it), shown.getSpanEnd(it)) }
        val message = dialogMessage()
        // Closing the dialog leaves no stale dialog for the next search's dialogMessage.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        return message to marked
    }

    @Test
    fun keywordCountInDialogAndHighlighted() {
        val a = open(TextKeyFindActivity::class.java)
        a.type(R.id.et_text_key_find_key, "ab")
        a.click(R.id.tv_text_key_find_start)
        // A key without content is refused with a toast before any search runs.
        assertEquals("请完善查询基本内容后查询", toast())
        // The match ignores case: "ab" is found three times in "xABxabAb", and each highlight
        // keeps the text's own case.
        assertEquals("关键字“ab”共计出现：3次。" to listOf("AB", "ab", "Ab"), a.find("ab", "xABxabAb"))
    }

    @Test
    fun keywordCountRules() {
        val a = open(TextKeyFindActivity::class.java)
        // matches do not overlap
        assertEquals("关键字“aa”共计出现：2次。" to listOf("aa", "aa"), a.find("aa", "aaaaa"))
        // no match: the count is 0 and nothing is marked
        assertEquals("关键字“中”共计出现：0次。" to emptyList<String>(), a.find("中", "abc"))
    }

    private fun CallFindActivity.ask(vararg relations: Int): String {
        // Clearing first makes each chain start empty; relation buttons are then pressed in the
        // given order.
        click(R.id.tv_call_find_clear)
        relations.forEach { click(it) }
        click(R.id.tv_call_find_start)
        return text(R.id.tv_call_find_result)
    }

    @Test
    fun kinshipChainGivesFormOfAddress() {
        val a = open(CallFindActivity::class.java)
        a.click(R.id.tv_call_find_start)
        assertEquals(str(R.string.call_find_empty_tip), toast())
        // Father, mother, son, then delete removes the last relation (son), leaving father's
        // mother, which resolves to 奶奶.
        a.click(R.id.tv_call_find_father)
        a.click(R.id.tv_call_find_mother)
        a.click(R.id.tv_call_find_son)
        a.click(R.id.tv_call_find_delete)
        assertEquals("我的爸爸的妈妈", a.text(R.id.tv_call_find_chain))
        a.click(R.id.tv_call_find_start)
        assertEquals("奶奶", a.text(R.id.tv_call_find_result))
    }

    @Test
    fun kinshipRules() {
        val a = open(CallFindActivity::class.java)
        // a chain is reduced first (father's wife is mother; husband's wife is oneself), then looked up
        assertEquals("妈妈", a.ask(R.id.tv_call_find_father, R.id.tv_call_find_wife))
        assertEquals("自己", a.ask(R.id.tv_call_find_husband, R.id.tv_call_find_wife))
        // Elder brother's wife's son resolves to 侄子; chains that have more than one answer give
        // both forms joined by a slash.
        assertEquals("侄子", a.ask(R.id.tv_call_find_elder_brother, R.id.tv_call_find_wife, R.id.tv_call_find_son))
        assertEquals("堂哥/堂弟", a.ask(R.id.tv_call_find_father, R.id.tv_call_find_elder_brother, R.id.tv_call_find_son))
        assertEquals("表姐/表妹", a.ask(R.id.tv_call_find_mother, R.id.tv_call_find_younger_sister, R.id.tv_call_find_daughter))
        assertEquals("岳母", a.ask(R.id.tv_call_find_wife, R.id.tv_call_find_elder_sister, R.id.tv_call_find_mother))
        // A chain with no entry in the lookup gives the not-found string as the result, not as a
        // toast.
        assertEquals(str(R.string.call_find_not_found),
            a.ask(R.id.tv_call_find_son, R.id.tv_call_find_wife, R.id.tv_call_find_father, R.id.tv_call_find_father))
    }

    private fun ChineseConvertPinyinActivity.convert(mode: Int): String {
        // The mode radio is clicked and the result blanked before starting, so the wait sees this
        // mode's output.
        click(mode)
        findViewById<TextView>(R.id.tv_pinyin_convert).text = ""
        click(R.id.tv_pinyin_convert_start)
        waitFor { text(R.id.tv_pinyin_convert).isNotEmpty() }
        return text(R.id.tv_pinyin_convert)
    }

    @Test
    fun pinyinThreeWaysAndCopy() {
        val a = open(ChineseConvertPinyinActivity::class.java)
        a.click(R.id.tv_pinyin_convert_start)
        assertEquals(str(R.string.pinyin_input_empty), toast())
        a.type(R.id.et_pinyin_convert, "中国a银行")
        // The non-Chinese "a" stays in place: as its own word in the two spaced modes, and as one
        // letter among the initials in the third.
        assertEquals("zhong guo a yin hang", a.convert(R.id.radioMode1))
        assertEquals("zhōng guó a yín háng", a.convert(R.id.radioMode2))
        assertEquals("zgayh", a.convert(R.id.radioMode3))
        // The copy takes the last mode's result, the initials.
        a.click(R.id.tv_pinyin_convert_copy)
        assertEquals("zgayh", clipboard())
    }

    private fun ChineseTraditionalConvertActivity.convert(mode: Int, text: String): String {
        // The direction is chosen before the text is typed; the result is blanked so the wait sees
        // the fresh output.
        click(mode)
        type(R.id.et_traditional_convert, text)
        findViewById<TextView>(R.id.tv_traditional_convert).text = ""
        click(R.id.tv_traditional_convert_start)
        waitFor { text(R.id.tv_traditional_convert).isNotEmpty() }
        return text(R.id.tv_traditional_convert)
    }

    @Test
    fun simplifiedAndTraditionalBothWaysAndCopy() {
        val a = open(ChineseTraditionalConvertActivity::class.java)
        a.click(R.id.tv_traditional_convert_start)
        assertEquals(str(R.string.convert_tip3), toast())
        // The first mode converts simplified to traditional and the second converts back; the
        // full-width comma and the Latin letters pass through unchanged.
        assertEquals("臺灣的發展，abc", a.convert(R.id.rb_traditional_convert_kind1, "台湾的发展，abc"))
        assertEquals("台湾的发展，abc", a.convert(R.id.rb_traditional_convert_kind2, "臺灣的發展，abc"))
        a.click(R.id.tv_traditional_convert_copy)
        assertEquals("台湾的发展，abc", clipboard())
    }
}
