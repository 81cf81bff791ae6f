/*
 * Exercises the 2048 game and the picture puzzle under Robolectric with native graphics, so
 * bitmaps hold real pixels. The 2048 tests open Game2048Activity through open2048 and write tiles
 * straight into the board with set. They then fake finger gestures with swipe and read the outcome
 * from the cells, the score views and the LitePal tables DBGameNumEntity and DBGameMatrixEntity.
 * The puzzle tests either drive GamePuzzleActivity through faked file-pick and crop results, or
 * build a lone CustomPuzzleView and set its bitmap, grid and mode before resetPuzzle. Each
 * controller is destroyed before a second one is built, so the reopened screen must read its state
 * back from storage.
 */
package com.veldavo.smalltool

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.dialog.RandomComparator
import app.dialogs.PrefsHelper
import com.veldavo.smalltool.avgame.chooseRow
import com.veldavo.smalltool.avgame.click
import com.veldavo.smalltool.avgame.shownDialog
import com.veldavo.smalltool.avgame.text
import com.veldavo.smalltool.avgame.waitUntil
import com.veldavo.smalltool.custom.Custom2048View
import com.veldavo.smalltool.custom.CustomGameItemView
import com.veldavo.smalltool.custom.CustomPuzzleView
import com.veldavo.smalltool.entity.DBGameMatrixEntity
import com.veldavo.smalltool.entity.DBGameNumEntity
import com.veldavo.smalltool.entity.ImagePiece
import com.veldavo.smalltool.ui.activity.FileSelectActivity
import com.veldavo.smalltool.ui.activity.game.Game2048Activity
import com.veldavo.smalltool.ui.activity.game.GamePuzzleActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.ArrayDeque
import java.util.Collections

/** The two games of the game menu: 2048 (board, score, SQLite rows, hidden gestures) and the picture puzzle. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GamesTest {

    // ---------------------------------------------------------------- 2048

    private fun open2048(): ActivityController<Game2048Activity> {
        // After setup() the activity is resumed and the board is measured; swipe needs that size
        // for its centre point.
        val controller = Robolectric.buildActivity(Game2048Activity::class.java).setup().visible()
        // the score row is read (or made) asynchronously
        waitUntil { controller.get().findViewById<TextView>(R.id.tv_custom_game_max).text.isNotEmpty() }
        return controller
    }

    /**
     * Looks the board up again on each call, so it also works on a reopened activity.
     */
    private fun board(activity: Activity) = activity.findViewById<Custom2048View>(R.id.custom_game_2048)

    private fun Custom2048View.set(vararg rows: IntArray) {
        // Writes row-major: rows[i][j] lands in cells[i][j], where i is the row from the top. It
        // needs four rows of at least four values each, and nothing is redrawn or saved until a
        // swipe.
        for (i in 0..3) for (j in 0..3) cells[i][j].number = rows[i][j]
    }

    /**
     * Copies the board into lists, so results compare by value; IntArray rows would only compare
     * by identity.
     */
    private fun Custom2048View.numbers() = cells.map { row -> row.map { it.number } }

    /** A finger from the middle of the board, moved by (dx, dy) pixels. */
    private fun Custom2048View.swipe(dx: Float, dy: Float) {
        // Both events share this down time, and the UP event comes 100 ms later.
        val time = SystemClock.uptimeMillis()
        // Every gesture starts at the board's centre, so only the (dx, dy) offset decides its
        // direction and length.
        val x = width / 2f
        val y = height / 2f
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // In these tests 150 px counts as a normal swipe, 300 px opens the hidden dialogs, and 50
        // px is ignored.
        dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
        // Runs the work the view posts to the main looper, such as score updates and dialogs,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Trimmed, because the score views are compared as bare numbers.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString().trim()

    /**
     * Every saved board, one row per saved move.
     */
    private fun savedBoards() = LitePal.findAll(DBGameMatrixEntity::class.java)

    /**
     * Joins the cells row by row with "-": a lone 2 in the corner gives
     * "2-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0". The assertion on the saved matrix expects the stored
     * board in this same form.
     */
    private fun boardString(view: Custom2048View) = view.numbers().flatten().joinToString("-")

    @Test
    fun game2048_playsScoresSavesAndComesBack() {
        val first = open2048()
        val activity = first.get()
        val board = board(activity)
        // A new game starts with the target 2048.
        assertEquals("目标：2048", text(activity, R.id.tv_custom_game_max))
        // Opening the screen creates exactly one game row.
        assertEquals(1, LitePal.findAll(DBGameNumEntity::class.java).size)

        board.set(intArrayOf(2, 2, 4, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 8))
        // Row 0 becomes 4 4 0 0: the two 2s merge and the 4 slides next to them. Row 3 becomes 8 0
        // 0 0. That is three tiles, and the new tile makes four.
        board.swipe(-150f, 0f) // left
        val afterLeft = board.numbers()
        assertEquals(listOf(4, 4), afterLeft[0].take(2))
        assertEquals(8, afterLeft[3][0])
        assertEquals("one new tile", 4, afterLeft.flatten().count { it != 0 })
        // The score is the sum of the merged values: 2+2 gives 4. The best score matches it, since
        // this is the only game.
        assertEquals("4", text(activity, R.id.tv_game_2048_num))
        assertEquals("4", text(activity, R.id.tv_game_2048_num_all))
        // the score row follows the merges, the board is saved as it changes
        waitUntil { savedBoards().size == 1 }
        val game = LitePal.findLast(DBGameNumEntity::class.java)
        assertEquals(4, game.gameNum)
        // The saved board and the live one must be identical, and the board row points at its game
        // row through numID, the ID as a string.
        assertEquals(boardString(board), savedBoards()[0].matrix)
        assertEquals(game.ID.toString(), savedBoards()[0].numID)

        board.set(intArrayOf(4, 4, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        // 4 4 to the right merges into 8 in column 3, and the score grows by 8, from 4 to 12.
        board.swipe(150f, 0f) // right
        assertEquals(8, board.cells[0][3].number)
        assertEquals("12", text(activity, R.id.tv_game_2048_num))
        waitUntil { savedBoards().size == 2 }
        val lastBoard = boardString(board)
        // The first activity is torn down before the second is built, so nothing can come from its
        // memory.
        first.pause().stop().destroy()

        // reopening brings back this game's score and its last board
        val second = open2048()
        // The board is restored asynchronously, so this waits for it rather than reading it at
        // once.
        waitUntil { boardString(board(second.get())) == lastBoard }
        assertEquals("12", text(second.get(), R.id.tv_game_2048_num))
        assertEquals("12", text(second.get(), R.id.tv_game_2048_num_all))
        second.pause().stop().destroy()
    }

    @Test
    fun game2048_winLoseAndRestartKeepTheNewestGame() {
        val controller = open2048()
        val activity = controller.get()
        val board = board(activity)

        // reaching the target: "again" keeps the board and doubles the target, in the row too
        board.set(intArrayOf(1024, 1024, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        // Merging 1024 and 1024 reaches the target 2048 and opens the win dialog.
        board.swipe(150f, 0f) // right
        assertEquals(2048, board.cells[0][3].number)
        var dialog = shownDialog()
        assertEquals(activity.getString(R.string.text_game_win), dialog.text(R.id.message))
        // The negative button continues the game: the target doubles to 4096 on screen and in the
        // row's maxNum, and the board is left as it was.
        dialog.click(R.id.btn_negative)
        assertEquals("目标：4096", text(activity, R.id.tv_custom_game_max))
        assertEquals(4096, LitePal.findLast(DBGameNumEntity::class.java).maxNum)
        assertEquals(2048, board.cells[0][3].number)

        // a full board where nothing can move or merge: the swipe ends the game
        board.set(intArrayOf(2, 4, 2, 4), intArrayOf(4, 2, 4, 2), intArrayOf(2, 4, 2, 4), intArrayOf(4, 2, 4, 2))
        board.swipe(-150f, 0f)
        dialog = shownDialog()
        assertEquals(activity.getString(R.string.text_game_lose), dialog.text(R.id.message))
        // The positive button of the lose dialog starts a new game.
        dialog.click(R.id.btn_positive)
        // restart: a new game row, score 0, a fresh board with two tiles
        assertEquals(2, LitePal.findAll(DBGameNumEntity::class.java).size)
        assertEquals("0", text(activity, R.id.tv_game_2048_num))
        assertEquals(2, board.numbers().flatten().count { it != 0 })
        // 2+2 gives the new game a score of 4.
        board.set(intArrayOf(2, 2, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        board.swipe(-150f, 0f)
        // the best score stays at the earlier game's 2048
        assertEquals("2 048", text(activity, R.id.tv_game_2048_num_all))
        // Waits until a saved board belongs to the newest game row, so the reopen below has
        // something to restore.
        waitUntil { savedBoards().any { it.numID == LitePal.findLast(DBGameNumEntity::class.java).ID.toString() } }
        val newest = boardString(board)
        controller.pause().stop().destroy()

        // reopening takes the newest game (not the first one) and its board
        val again = open2048()
        // Target 2048 and score 4 can only come from the newest row; the first game's target had
        // been raised to 4096.
        assertEquals("目标：2048", text(again.get(), R.id.tv_custom_game_max))
        assertEquals("4", text(again.get(), R.id.tv_game_2048_num))
        assertEquals("2 048", text(again.get(), R.id.tv_game_2048_num_all))
        waitUntil { boardString(board(again.get())) == newest }
        again.pause().stop().destroy()
    }

    @Test
    fun game2048_hiddenGesturesUndoAndChooseNextTile() {
        val controller = open2048()
        val activity = controller.get()
        val board = board(activity)
        board.set(intArrayOf(2, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        // The 2 slides to column 3 and a new tile appears, giving the first saved board.
        board.swipe(150f, 0f)
        waitUntil { savedBoards().size == 1 }
        val before = boardString(board)
        // A normal downward swipe moves the tiles and saves a second board.
        board.swipe(0f, 150f)
        waitUntil { savedBoards().size == 2 }
        assertNotEquals(before, boardString(board))

        // a long vertical swipe offers the "forgetting fruit": the board goes one step back
        board.swipe(0f, 300f)
        var dialog = shownDialog()
        assertTrue(dialog.text(R.id.message).contains("遗忘果"))
        // Confirming restores the board from before the downward swipe and removes the board saved
        // for that swipe.
        dialog.click(R.id.confirm_btn_positive)
        assertEquals(before, boardString(board))
        assertEquals(1, savedBoards().size)

        // a long diagonal swipe asks for the next number: 16 is placed by the next move
        board.swipe(300f, 300f)
        dialog = shownDialog()
        dialog.findViewById<EditText>(R.id.edt_input).setText("16")
        dialog.click(R.id.input_btn_positive)
        // The board is reset so the only new tile after the swipe is the chosen one.
        board.set(intArrayOf(2, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        board.swipe(150f, 0f)
        // After the swipe only the moved 2 and the spawned 16 are on the board.
        assertEquals(listOf(2, 16), board.numbers().flatten().filter { it != 0 }.sorted())

        // other numbers are refused with the tip
        board.swipe(300f, 300f)
        dialog = shownDialog()
        dialog.findViewById<EditText>(R.id.edt_input).setText("64")
        dialog.click(R.id.input_btn_positive)
        // The tip text is shown as a toast for a refused number.
        assertEquals(activity.getString(R.string.text_game_number_tip), ShadowToast.getTextOfLatestToast())
        // -1 here shows that the 16 was used up and the refused 64 was not stored.
        assertEquals(-1, board.nextNumber)
        controller.pause().stop().destroy()
    }

    @Test
    fun game2048_movesMergeOncePerLineAndOnlyChangesSpawnATile() {
        val controller = open2048()
        val board = board(controller.get())
        // Sets the board, swipes once and returns a snapshot, so each case starts from a known
        // board.
        fun move(dx: Float, dy: Float, vararg rows: IntArray): List<List<Int>> {
            board.set(*rows)
            board.swipe(dx, dy)
            return board.numbers()
        }
        // right: 2 2 4 0 merges once (4 4, not 8); zeros go in front
        var result = move(150f, 0f, intArrayOf(2, 2, 4, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        assertEquals(listOf(4, 4), result[0].takeLast(2))
        // Two tiles after the merge plus the one spawned tile make 3.
        assertEquals(3, result.flatten().count { it != 0 })
        // Only the one merge, 2+2, scores, so the score is 4.
        assertEquals("4", text(controller.get(), R.id.tv_game_2048_num))
        // the tiles nearest the side moved to merge first: 2 2 2 0 to the right ends in 2 4
        result = move(150f, 0f, intArrayOf(2, 2, 2, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        assertEquals(listOf(2, 4), result[0].takeLast(2))
        // left: 4 0 4 8 slides and merges towards column 0
        result = move(-150f, 0f, intArrayOf(4, 0, 4, 8), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        assertEquals(listOf(8, 8), result[0].take(2))
        // down and up work on columns
        result = move(0f, 150f, intArrayOf(2, 0, 0, 0), intArrayOf(2, 0, 0, 0), intArrayOf(2, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        assertEquals(listOf(2, 4), listOf(result[2][0], result[3][0]))
        // Column 1 holds 8, gap, 8, 16. Swiped up, the 8s merge into 16 at row 0 and the 16 below
        // slides to row 1 unmerged.
        result = move(0f, -150f, intArrayOf(0, 8, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 8, 0, 0), intArrayOf(0, 16, 0, 0))
        assertEquals(listOf(16, 16), listOf(result[0][1], result[1][1]))
        // a swipe that moves nothing adds no tile; a short one is no swipe at all
        val still = listOf(intArrayOf(2, 4, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0))
        // 2 4 0 0 is already packed to the left, so the swipe changes nothing and no tile is
        // added.
        assertEquals(2, move(-150f, 0f, *still.toTypedArray()).flatten().count { it != 0 })
        // A 50 px drag is below the swipe length, so the 2 stays in column 1 and the tile count
        // stays at 2.
        assertEquals(2, move(-50f, 0f, intArrayOf(0, 2, 0, 4), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0), intArrayOf(0, 0, 0, 0)).flatten().count { it != 0 })
        assertEquals(2, board.cells[0][1].number)
        controller.pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun game2048_cellTextSizesArePixelsScaledOnce() {
        // xhdpi gives density 2, so sp and dp dimensions convert to twice their value in pixels.
        val app = RuntimeEnvironment.getApplication()
        // The second constructor argument is passed as given; only the text view's auto-size
        // bounds are checked.
        val text = CustomGameItemView(app, 2).getItemView()
        // 12sp and 28sp at density 2 are 24 and 56 pixels, not scaled by the density again
        assertEquals(app.resources.getDimension(R.dimen.autoSizeMinTextSize).toInt(), text.autoSizeMinTextSize)
        assertEquals(app.resources.getDimension(R.dimen.textSize).toInt(), text.autoSizeMaxTextSize)
    }

    // ---------------------------------------------------------------- puzzle

    @Test
    fun puzzle_randomComparatorKeepsTheSortContractAndShufflesEvenly() {
        // One shared 1x1 bitmap; only the piece indexes matter here.
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // Collections.sort uses TimSort, which can throw IllegalArgumentException when comparisons
        // contradict each other. Lists under 32 elements are only insertion-sorted and skip that
        // check, so the 36-piece case is the one that can trip it.
        fun shuffled(count: Int) = MutableList(count) { ImagePiece(it, bitmap) }.also { Collections.sort(it, RandomComparator()) }
        // a 6 x 6 puzzle: the sort never finds the comparisons contradicting each other
        repeat(1000) { assertEquals((0..35).toList(), shuffled(36).map { it.index }.sorted()) }
        // a 3 x 3 puzzle: the first piece stays first about one time in nine (333 of 3000)
        val stayed = (1..3000).count { shuffled(9)[0].index == 0 }
        // 3000 / 9 is about 333 expected stays; 240..430 allows for random spread.
        assertTrue("$stayed", stayed in 240..430)
    }

    /** A picture whose every region differs: red grows to the right, green downwards. */
    private fun gradient(width: Int, height: Int): Bitmap {
        // The red and green steps make each piece's centre colour tell which part of the picture
        // it came from.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) for (y in 0 until height) {
            // Integer division keeps each channel within 0..254: with width 600, x = 300 gives red
            // 127.
            bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 128))
        }
        return bitmap
    }

    private fun CustomPuzzleView.tap(position: Int) {
        // One cell side in pixels; the y position uses the same value, so the view is taken to be
        // square.
        val cell = width / gridCount
        // Centre of the position's cell: in a 300 px 3 x 3 view, position 5 is column 2 and row 1,
        // so (250, 150).
        val x = (position % gridCount + 0.5f) * cell
        val y = (position / gridCount + 0.5f) * cell
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // UP at the DOWN point 50 ms later makes a tap, not a drag.
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * The piece index at each position; the puzzle is in order where index equals position.
     */
    private fun CustomPuzzleView.order() = pieces.map { it.index }

    @Test
    fun puzzle_pickCropCutChooseSolveAndComeBack() {
        val app = RuntimeEnvironment.getApplication()
        // A 600 x 400 picture, wider than tall, so the square crop has to cut it.
        val picture = File(app.filesDir, "holiday.png")
        picture.outputStream().use { gradient(600, 400).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val controller = Robolectric.buildActivity(GamePuzzleActivity::class.java).setup().visible()
        val activity = controller.get()
        val puzzle = activity.findViewById<CustomPuzzleView>(R.id.custom_puzzle_view)
        val preview = activity.findViewById<ImageView>(R.id.iv_puzzle_bitmap)
        fun pickAndCrop(file: File) {
            // Tapping the preview starts the file picker for a result.
            preview.performClick()
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(FileSelectActivity::class.java.name, pick.intent.component!!.className)
            // The picker is asked for file type 1001.
            assertEquals(1001, pick.intent.getIntExtra("file_type", 0))
            // Fakes the picker's answer with the file as data and its path, name and bare name as
            // extras.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))
                .putExtra("file_path", file.path).putExtra("file_name", file.name).putExtra("file_title_name", file.nameWithoutExtension))
            // the crop screen makes the picture square, at most 480 x 480
            val crop = shadowOf(activity).nextStartedActivityForResult
            assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
            // The crop screen is only created; the result code and intent it holds after creation
            // are passed back to the puzzle.
            val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
            shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        }
        val other = File(app.filesDir, "tower.png")
        other.outputStream().use { gradient(300, 500).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A 300 x 500 picture crops to its shorter side, 300.
        pickAndCrop(other)
        assertEquals(300, puzzle.puzzleBitmap!!.width)
        // a second picture replaces the first, in the puzzle and in the preview
        pickAndCrop(picture)
        // 600 x 400 crops to 400 x 400, below the 480 limit, and replaces the 300 px picture in
        // both views.
        assertEquals(400, preview.drawable.intrinsicWidth)
        assertEquals(400, puzzle.puzzleBitmap!!.width)
        assertEquals(400, puzzle.puzzleBitmap!!.height)
        // The cropped picture is stored under the cache directory, where a later visit can find
        // it.
        assertTrue(File(app.cacheDir, "images/game/puzzle_image.jpg").exists())
        // Before any size is chosen the puzzle is cut 4 x 4.
        assertEquals(16, puzzle.pieces.size)

        // 3 X 3 and the exchange mode, both kept in the settings
        activity.findViewById<View>(R.id.tv_puzzle_frome).performClick()
        // Row 0 of the size dialog is 3 x 3, which re-cuts the picture into 9 pieces.
        shownDialog().chooseRow(0)
        assertEquals(3, puzzle.gridCount)
        assertEquals(9, puzzle.pieces.size)
        activity.findViewById<View>(R.id.tv_puzzle_model).performClick()
        shownDialog().chooseRow(1)
        assertEquals("gameModeExchange", puzzle.gameMode)
        // The settings store the chosen rows, 0 for the size and 1 for the mode, not the grid
        // count or mode name.
        assertEquals(0, PrefsHelper.delegate!!.getInt("puzzle_forme_key", -1))
        assertEquals(1, PrefsHelper.delegate!!.getInt("puzzle_mode_key", -1))
        assertFalse(puzzle.isSolved())

        // tapping two pieces swaps them; putting every piece back shows the congratulation
        for (position in 0 until 9) {
            // Where the piece for this position sits now. Earlier positions are already right, so
            // home is never before position, and each pass needs at most one swap.
            val home = puzzle.order().indexOf(position)
            if (home != position) {
                puzzle.tap(position)
                puzzle.tap(home)
            }
        }
        // The congratulation dialog is posted, so the looper must run before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = shownDialog()
        assertEquals(activity.getString(R.string.title_tips), dialog.text(R.id.tv_title))
        assertTrue(dialog.text(R.id.message).startsWith("恭喜您，图片完美拼接"))
        dialog.click(R.id.btn_positive)
        controller.pause().stop().destroy()

        // reopening hands the saved picture, size and mode back to the puzzle
        val again = Robolectric.buildActivity(GamePuzzleActivity::class.java).setup().visible().get()
        val restored = again.findViewById<CustomPuzzleView>(R.id.custom_puzzle_view)
        assertEquals(3, restored.gridCount)
        assertEquals("gameModeExchange", restored.gameMode)
        assertEquals(400, restored.puzzleBitmap!!.width)
        assertEquals(9, restored.pieces.size)
        assertFalse(restored.isSolved())
    }

    /** The moves that solve a 3 x 3 sliding puzzle (breadth-first search), as the cells to tap. */
    private fun solve3x3(start: List<Int>): List<Int> {
        // The value 8 stands for the gap, and the goal is every piece at its own position.
        val goal = (0..8).toList()
        // Maps each reached state to its parent and the cell tapped to get there; the start maps
        // to null, which ends the walk back.
        val previous = HashMap<List<Int>, Pair<List<Int>, Int>?>()
        previous[start] = null
        val queue = ArrayDeque<List<Int>>()
        queue.add(start)
        while (queue.isNotEmpty()) {
            val state = queue.poll()
            if (state == goal) break
            val blank = state.indexOf(8)
            // The gap's neighbours: up and down are ±3, and left or right only when the gap is not
            // on that edge column; otherwise -1, which the range check drops.
            for (next in listOf(blank - 3, blank + 3, if (blank % 3 > 0) blank - 1 else -1, if (blank % 3 < 2) blank + 1 else -1)) {
                if (next !in 0..8) continue
                // Tapping cell next moves its piece into the gap, and the gap moves to next.
                val moved = state.toMutableList().also { it[blank] = it[next]; it[next] = 8 }
                if (moved !in previous) {
                    previous[moved] = state to next
                    queue.add(moved)
                }
            }
        }
        assertTrue("the shuffled puzzle can be solved", goal in previous)
        val taps = ArrayList<Int>()
        var state = goal
        while (true) {
            // Walks back from the goal to the start and puts each tap in front, so the list runs
            // start to goal; a start already solved gives no taps.
            val step = previous[state] ?: break
            taps.add(0, step.second)
            state = step.first
        }
        return taps
    }

    @Test
    fun puzzle_normalModeShufflesSolvablyAndSlidesOnlyNextToTheGap() {
        // Never laid out, so pieces are clicked by position with clickPiece rather than tapped.
        val puzzle = CustomPuzzleView(RuntimeEnvironment.getApplication())
        var completed = 0
        puzzle.onPuzzleCompleteListener = object : CustomPuzzleView.OnPuzzleCompleteListener {
            override fun onComplete() {
                completed++
            }
        }
        val source = gradient(300, 300)
        puzzle.puzzleBitmap = source
        puzzle.gridCount = 3
        puzzle.gameMode = "gameModeNormal"
        // Cuts the bitmap into gridCount x gridCount pieces and shuffles them.
        puzzle.resetPuzzle()

        // every piece once, each cut from its own part of the picture
        assertEquals((0..8).toList(), puzzle.order().sorted())
        for (piece in puzzle.pieces) {
            // 300 / 3 gives 100 px pieces.
            assertEquals(100, piece.bitmap.width)
            // Piece i comes from column i % 3 and row i / 3: piece 5's centre (50, 50) must match
            // the source pixel (250, 150).
            assertEquals(source.getPixel(piece.index % 3 * 100 + 50, piece.index / 3 * 100 + 50), piece.bitmap.getPixel(50, 50))
        }
        assertFalse(puzzle.isSolved())

        // a piece not next to the gap stays
        val blank = puzzle.order().indexOf(8)
        // A Manhattan distance above 1 means the cell does not touch the gap.
        val far = (0..8).first { Math.abs(it / 3 - blank / 3) + Math.abs(it % 3 - blank % 3) > 1 }
        val before = puzzle.order()
        puzzle.clickPiece(far)
        assertEquals(before, puzzle.order())

        // sliding pieces into the gap solves it, and the listener hears it once
        for (cell in solve3x3(puzzle.order())) {
            assertEquals(0, completed)
            // The listener must stay silent until the last slide.
            puzzle.clickPiece(cell)
        }
        assertTrue(puzzle.isSolved())
        assertEquals(1, completed)
        // Cell 5 is next to the gap at 8, yet a solved puzzle stays as it is.
        puzzle.clickPiece(5)
        assertEquals((0..8).toList(), puzzle.order())

        // larger boards: never dealt solved, always solvable (permutation parity = gap distance parity)
        for (grid in 4..6) {
            puzzle.gridCount = grid
            puzzle.puzzleBitmap = gradient(grid * 20, grid * 20)
            // 6 x 6 boards, 36 pieces, get many more deals than 4 x 4 and 5 x 5.
            repeat(if (grid == 6) 300 else 30) {
                puzzle.resetPuzzle()
                val order = puzzle.order()
                assertEquals((0 until grid * grid).toList(), order.sorted())
                assertFalse(puzzle.isSolved())
                var inversions = 0
                // Counts the pairs out of order, with the gap taking the largest index.
                for (i in order.indices) for (j in i + 1 until order.size) if (order[i] > order[j]) inversions++
                val gap = order.indexOf(grid * grid - 1)
                // The gap's distance from the bottom-right cell, rows plus columns, must have the
                // parity of the inversion count. A solved board has 0 and 0, and every slide
                // changes both by one.
                assertEquals(inversions % 2, (grid - 1 - gap / grid + grid - 1 - gap % grid) % 2)
            }
        }
    }

    @Test
    fun puzzle_exchangeModeSwapsTwoTappedPieces() {
        val puzzle = CustomPuzzleView(RuntimeEnvironment.getApplication())
        var completed = 0
        puzzle.onPuzzleCompleteListener = object : CustomPuzzleView.OnPuzzleCompleteListener {
            override fun onComplete() {
                completed++
            }
        }
        puzzle.puzzleBitmap = gradient(200, 200)
        puzzle.gridCount = 4
        puzzle.gameMode = "gameModeExchange"
        puzzle.resetPuzzle()
        assertEquals((0..15).toList(), puzzle.order().sorted())
        assertFalse(puzzle.isSolved())

        val before = puzzle.order()
        // Choosing a piece and choosing it again lets it go without a swap.
        puzzle.clickPiece(3)
        puzzle.clickPiece(3) // the same piece again: chosen, then let go
        assertEquals(before, puzzle.order())
        assertEquals(-1, puzzle.selectedPosition)
        puzzle.clickPiece(0)
        puzzle.clickPiece(15)
        // Two different pieces chosen in turn swap places.
        assertEquals(before[15], puzzle.order()[0])
        assertEquals(before[0], puzzle.order()[15])

        // Same placing loop as the screen test, but by position; it makes at most 15 swaps.
        for (position in 0 until 16) {
            val home = puzzle.order().indexOf(position)
            if (home != position) {
                puzzle.clickPiece(position)
                puzzle.clickPiece(home)
            }
        }
        assertTrue(puzzle.isSolved())
        // Completion is reported exactly once, on the swap that finishes the board.
        assertEquals(1, completed)
    }
}
