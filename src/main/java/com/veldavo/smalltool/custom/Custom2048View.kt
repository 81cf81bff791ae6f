/*
 * A 4x4 2048 board laid out as a GridLayout of CustomGameItemView cells, where each tile's value
 * lives in its cell and is read and written through the cells matrix. A touch listener turns each
 * finished swipe into a direction code. A swipe longer than the touch_distance dimension goes to a
 * BugListener callback instead. Each direction slides and merges every line through the shared
 * pendingMerge, mergedLine and previousLine fields, which are reset after each line. If any line
 * moved, addNumber adds one tile and onBoardChanged fires, and checkGameState then reports a win
 * or a loss after every recognised swipe. The init block runs after the field initializers, so
 * cells exists before initBoard fills it.
 */
package com.veldavo.smalltool.custom

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.GridLayout
import com.veldavo.smalltool.R
import kotlin.math.abs

class Custom2048View constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
    GridLayout(context, attrs, defStyle) {
    /**
     * Touch coordinates in view pixels, stored on ACTION_DOWN and ACTION_UP so the swipe vector
     * can be computed on release.
     */
    private var downX = 0f
    private var downY = 0f
    private var upX = 0f
    private var upY = 0f
    /**
     * Both listeners are optional and every callback goes through a null-checked call, so nothing
     * is reported until a setter is used.
     */
    private var bugListener: BugListener? = null
    private var gameResultListener: GameResultListener? = null
    /**
     * Row-major matrix read as cells[row][column], filled by initBoard with four rows of four;
     * every move reads and writes numbers here, and 0 means an empty cell.
     */
    val cells: MutableList<MutableList<CustomGameItemView>> = ArrayList()
    private val blanks: MutableList<Point> = ArrayList() //用于添加数字时保存随机空位

    /**
     * checkGameState compares each cell with this value by exact equality to decide a win.
     */
    var maxNumber = 2048  //最大数字，默认2048
    /**
     * When not -1, addNumber places this value instead of a random 2 or 4 and then resets it, so
     * it applies to one spawn only.
     */
    var nextNumber = -1  //下一个数字，默认随机
    /**
     * Holds the last value added to mergedLine that can still merge; it goes back to -1 after a
     * merge, so a freshly doubled tile is not merged again in the same move.
     */
    private var pendingMerge = -1 //下一个等待合并的数(即未合并)
    /**
     * Built in scan order for the current line, then padded with zeros to four entries before
     * being written back.
     */
    val mergedLine: MutableList<Int> = ArrayList() //一行的合并结果
    /**
     * Receives all four cell values in the same scan order as mergedLine, so hasChanged can
     * compare the two index by index.
     */
    private val previousLine: MutableList<Int> = ArrayList() //一行的原始值

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions use the width spec, so the height is measured under the same constraint
        // as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    /**
     * Raised from the swipe handler: onMerge once per merged pair, onBoardChanged after a move
     * that altered a line, then onWin or onLose from checkGameState.
     */
    interface GameResultListener {
        fun onMerge(number: Int)
        fun onWin()
        fun onLose()
        fun onBoardChanged(cells: List<List<CustomGameItemView>>)
    }
    /**
     * Raised instead of a move when a swipe exceeds the touch_distance threshold vertically or on
     * both axes.
     */
    interface BugListener {
        fun onVerticalOverflow()
        fun onDiagonalOverflow()
    }

    /**
     * JvmOverloads produces the (context) and (context, attrs) constructors, so the view can be
     * inflated from XML with defStyle 0.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    fun setOnBugListener(listener: BugListener) {
        bugListener = listener
    }

    fun setOnGameResultListener(listener: GameResultListener) {
        gameResultListener = listener
    }

    /**
     * Rebuilds blanks from scratch as Point(row, column) for each cell whose number is 0;
     * addNumber reads x as the row and y as the column.
     */
    private fun getBlanks() {
        blanks.clear()
        for (i in 0..3) {
            for (j in 0..3) {
                if (cells[i][j].number == 0)
                    blanks.add(Point(i, j))
            }
        }
    }

    /**
     * Picks a random empty cell; Math.random() > 0.2 gives a 2 with probability 0.8 and a 4
     * otherwise, unless nextNumber was set. On a full board it does nothing.
     */
    fun addNumber() {
        getBlanks()
        if (blanks.size > 0) {
            // Math.random() is below 1, so the index stays below blanks.size: with 5 blanks, 0.99
            // * 5 truncates to 4.
            var index = (Math.random() * blanks.size).toInt()
            val point = blanks[index]
            if (nextNumber == -1) {
                cells[point.x][point.y].number = if (Math.random() > 0.2) 2 else 4
            } else {
                cells[point.x][point.y].number = nextNumber
                nextNumber = -1
            }

            val item = cells[point.x][point.y]
            // Grows the new tile from 10% to full size around its own centre over 200 ms.
            val scaleAnimation = ScaleAnimation(
                0.1F,
                1.0F,
                0.1F,
                1.0F,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F
            )
            scaleAnimation.duration = 200
            // Clears any animation attached to the outer cell; the scale then runs on the inner
            // text view returned by getItemView.
            item.animation = null
            item.getItemView().startAnimation(scaleAnimation)
        }
    }

    /**
     * Removes the child views, adds sixteen square cells of equal width, appends four rows to
     * cells, and seeds the board with two numbers.
     */
    fun initBoard() {
        removeAllViews()
        columnCount = 4
        rowCount = 4
        val dm = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        // Width is taken from the whole display, not from this view: a 1080-pixel display with
        // 20-pixel item_padding gives (1080 - 40) / 4 = 260 pixels per cell.
        val cellWidth =
            ((dm.widthPixels - resources.getDimension(R.dimen.item_padding) * 2) / 4).toInt()
        for (i in 0..3) {
            val row = ArrayList<CustomGameItemView>()
            for (j in 0..3) {
                val item = CustomGameItemView(context, 0)
                addView(item, cellWidth, cellWidth)
                row.add(item)
            }
            cells.add(row)
        }

        // Called twice so a new board starts with two tiles in different cells, because the second
        // call recomputes blanks after the first fill.
        addNumber()
        addNumber()
    }

    /**
     * Compares the scanned original line with the merged, zero-padded result position by position,
     * so it must run before both lists are cleared and needs four entries in each. Scanning left,
     * [2, 0, 0, 0] gives [2, 0, 0, 0] and false, while [0, 2, 0, 0] gives [2, 0, 0, 0] and true.
     */
    fun hasChanged(): Boolean {
        for (i in 0..3) {
            if (previousLine[i] != mergedLine[i])
                return true
        }
        return false
    }

    companion object {
        /**
         * Reports a win if any cell equals maxNumber. Otherwise it reports a loss only when the
         * board has no zero and no two equal neighbours in any row or column. In every other case
         * it reports nothing.
         */
        fun checkGameState(board: Custom2048View) {
            var state = -1  //0赢，1输，-1未知
            var reachedMax = false
            for (i in 0..3) {
                for (j in 0..3) {
                    if (board.cells[i][j].number == board.maxNumber) {
                        reachedMax = true
                        break
                    }
                }
                if (reachedMax)
                    break
            }
            if (reachedMax) {
                state = 0
            } else {
                //行
                var flag = true
                // A zero or an equal horizontal pair clears flag; break leaves only the inner
                // loop, but flag is never set back to true, so the column check is skipped.
                for (i in 0..3) {
                    var pre = -1
                    for (j in 0..3) {
                        val number = board.cells[i][j].number
                        if (number == 0) {
                            flag = false
                            break
                        } else {
                            if (pre == number) {
                                flag = false
                                break
                            } else
                                pre = number
                        }
                    }
                }
                // Columns are read as cells[j][i] with the same test, so a 2 directly above a 2
                // still counts as a possible move.
                if (flag) {
                    //列
                    for (i in 0..3) {
                        var pre = -1
                        for (j in 0..3) {
                            val number = board.cells[j][i].number
                            if (number == 0) {
                                flag = false
                                break
                            } else {
                                if (pre == number) {
                                    flag = false
                                    break
                                } else
                                    pre = number
                            }
                        }
                    }
                    if (flag) {
                        state = 1
                    }
                }
            }

            when (state) {
                0 -> {
                    //赢了
                    board.gameResultListener?.onWin()
                }
                1 -> {
                    //输了
                    board.gameResultListener?.onLose()
                }
                else -> {
                    //未知
                }
            }
        }
    }

    init {
        setPadding(
            context.resources.getDimension(R.dimen.item_padding).toInt(),
            context.resources.getDimension(R.dimen.item_padding).toInt(),
            context.resources.getDimension(R.dimen.item_padding).toInt(),
            context.resources.getDimension(R.dimen.item_padding).toInt()
        )
        initBoard()
        //监听屏幕滑动手势
        setOnTouchListener(object : OnTouchListener {
            // Pixel threshold from resources; a swipe longer than this vertically, or on both
            // axes, is reported to BugListener and moves no tiles.
            private var upDistance = context.resources.getDimension(R.dimen.touch_distance)  //超过即视为溢出
            // Minimum in raw pixels on the dominant axis; shorter swipes map to -1 and do nothing.
            private var distance = 88 //最小有效滑动距离
            override fun onTouch(view: View, event: MotionEvent?): Boolean {
                // Only DOWN and UP are handled, so the start and end points alone decide the
                // direction; DOWN must be consumed for UP to arrive, which the final return true
                // ensures.
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        upX = event.x
                        upY = event.y
                        val distanceX = upX - downX
                        val distanceY = upY - downY
                        // Codes: -3 both axes over upDistance, -2 vertical over it, -1 too short,
                        // 0 right, 1 left, 2 down, 3 up. Screen y grows downward, so a positive
                        // distanceY is a downward swipe. With dx = 150 and dy = 40, both under
                        // upDistance, the horizontal branch gives 0.
                        var direction = when {
                            abs(distanceY) > upDistance && abs(distanceX) > upDistance -> -3
                            abs(distanceY) > upDistance -> -2
                            abs(distanceX) > abs(distanceY) -> {
                                when {
                                    distanceX > distance -> 0
                                    distanceX < -distance -> 1
                                    else -> -1
                                }
                            }
                            else -> {
                                when {
                                    distanceY > distance -> 2
                                    distanceY < -distance -> 3
                                    else -> -1
                                }
                            }
                        }
                        when (direction) {
                            -3 -> {
                                //对角线溢出
                                bugListener?.onDiagonalOverflow()
                            }
                            -2 -> {
                                //上下溢出
                                bugListener?.onVerticalOverflow()
                            }
                            -1 -> {
                                //无明显滑动
                            }
                            // Each row is scanned from column 3 to 0, so the tiles nearest the
                            // right edge merge first, and the result is written back from the right.
                            0 -> {
                                //右滑
                                var hasChanged = false
                                // Each row is handled on its own; the shared pendingMerge,
                                // mergedLine and previousLine must start empty for every row,
                                // which the resets at the end of this loop ensure.
                                for (i in 0..3) {
                                    for (j in 3 downTo 0) {
                                        val value = cells[i][j].number
                                        previousLine.add(value)
                                        if (value != 0) {
                                            // Zeros are skipped, so tiles slide over gaps: [2, 0,
                                            // 2, 0] scanned from the right yields 2 then 2, which
                                            // merge into one 4 and end as [0, 0, 0, 4].
                                            if (pendingMerge == -1) {
                                                pendingMerge = value
                                                mergedLine.add(value)
                                            } else {
                                                // A match doubles the last entry instead of
                                                // appending. With [2, 2, 2, 2], the first pair
                                                // becomes 4 and resets pendingMerge; the third tile
                                                // starts a new pending 2 and merges with the fourth,
                                                // giving [4, 4] rather than 8.
                                                if (value == pendingMerge) {
                                                    val newValue = pendingMerge * 2
                                                    //触发事件
                                                    gameResultListener?.onMerge(newValue)
                                                    mergedLine[mergedLine.size - 1] = newValue
                                                    pendingMerge = -1
                                                } else {
                                                    pendingMerge = value
                                                    mergedLine.add(value)
                                                }
                                            }
                                        }
                                    }

                                    // A full list of four means no merge and no gap; index 0 is
                                    // the rightmost cell, so cells[i][3 - index] turns the scan
                                    // order back onto the row.
                                    if (mergedLine.size == 4) {
                                        for (index in 0..3) {
                                            val item = cells[i][3 - index]
                                            item.number = mergedLine[index]
                                        }
                                    } else {
                                        val size = 4 - mergedLine.size
                                        // Zeros are appended and the line is written from the
                                        // right: [4, 4] becomes [0, 0, 4, 4].
                                        for (index in 0 until size) {
                                            mergedLine.add(0)
                                        }
                                        for (index in 0..3) {
                                            val item = cells[i][3 - index]
                                            item.number = mergedLine[index]
                                        }
                                    }

                                    // Once one row has changed, the check is skipped for later
                                    // rows, but they are still merged and written.
                                    if (!hasChanged)
                                        hasChanged = hasChanged()
                                    // Resetting here stops a pending value from one row merging
                                    // with the first tile of the next.
                                    pendingMerge = -1
                                    mergedLine.clear()
                                    previousLine.clear()
                                }
                                // A new tile appears only after a move that shifted or merged
                                // something; a blocked swipe adds nothing but still runs
                                // checkGameState.
                                if (hasChanged) {
                                    addNumber()
                                    gameResultListener?.onBoardChanged(cells)
                                }
                                checkGameState(this@Custom2048View)
                            }
                            // Same scan as the right swipe, but from column 0, so tiles stay on
                            // the left.
                            1 -> {
                                //左滑
                                var hasChanged = false
                                // Mirror of the right swipe: the row is read from column 0 and
                                // written back from column 0, so [0, 4, 4, 2] becomes [8, 2, 0,
                                // 0].
                                for (i in 0..3) {
                                    for (j in 0..3) {
                                        val value = cells[i][j].number
                                        previousLine.add(value)
                                        if (value != 0) {
                                            if (pendingMerge == -1) {
                                                pendingMerge = value
                                                mergedLine.add(value)
                                            } else {
                                                if (value == pendingMerge) {
                                                    val newValue = pendingMerge * 2
                                                    gameResultListener?.onMerge(newValue)
                                                    mergedLine[mergedLine.size - 1] = newValue
                                                    pendingMerge = -1
                                                } else {
                                                    pendingMerge = value
                                                    mergedLine.add(value)
                                                }
                                            }
                                        }
                                    }

                                    if (mergedLine.size == 4) {
                                        for (index in 0..3) {
                                            val item = cells[i][index]
                                            item.number = mergedLine[index]
                                        }
                                    } else {
                                        val size = 4 - mergedLine.size
                                        for (index in 0 until size) {
                                            mergedLine.add(0)
                                        }
                                        for (index in 0..3) {
                                            val item = cells[i][index]
                                            item.number = mergedLine[index]
                                        }
                                    }

                                    //检测是否有数字形状改变
                                    if (!hasChanged)
                                        hasChanged = hasChanged()
                                    pendingMerge = -1
                                    mergedLine.clear()
                                    previousLine.clear()
                                }

                                if (hasChanged) {
                                    addNumber()
                                    gameResultListener?.onBoardChanged(cells)
                                }
                                checkGameState(this@Custom2048View)
                            }
                            2 -> {
                                //下滑
                                var hasChanged = false
                                // Columns are handled one at a time with the same merge steps;
                                // column always equals i because i stays within 0..3.
                                for (i in 0..3) {
                                    val column = i % 4
                                    for (j in 3 downTo 0) {
                                        // Reads a column from row 3 at the bottom to row 0 at
                                        // the top, so the bottom tiles merge first.
                                        var value = cells[j][column].number
                                        previousLine.add(value)
                                        if (value != 0) {
                                            if (pendingMerge == -1) {
                                                pendingMerge = value
                                                mergedLine.add(value)
                                            } else {
                                                if (value == pendingMerge) {
                                                    val newValue = pendingMerge * 2
                                                    gameResultListener?.onMerge(newValue)
                                                    mergedLine[mergedLine.size - 1] = newValue
                                                    pendingMerge = -1
                                                } else {
                                                    pendingMerge = value
                                                    mergedLine.add(value)
                                                }
                                            }
                                        }
                                    }

                                    // cells[3 - index][column] maps scan position 0 to the bottom
                                    // row, so a column reading 2, 2, 0, 0 from top to bottom
                                    // becomes 0, 0, 0, 4.
                                    if (mergedLine.size == 4) {
                                        for (index in 0..3) {
                                            val item = cells[3 - index][column]
                                            item.number = mergedLine[index]
                                        }
                                    } else {
                                        val size = 4 - mergedLine.size
                                        // Zeros are appended and the column is written from the
                                        // bottom, so tiles settle at the bottom.
                                        for (index in 0 until size) {
                                            mergedLine.add(0)
                                        }
                                        for (index in 0..3) {
                                            val item = cells[3 - index][column]
                                            item.number = mergedLine[index]
                                        }
                                    }

                                    if (!hasChanged)
                                        hasChanged = hasChanged()
                                    pendingMerge = -1
                                    mergedLine.clear()
                                    previousLine.clear()
                                }
                                if (hasChanged) {
                                    addNumber()
                                    gameResultListener?.onBoardChanged(cells)
                                }
                                checkGameState(this@Custom2048View)
                            }
                            3 -> {
                                //上滑
                                var hasChanged = false
                                // The up swipe reads each column from row 0 downward and writes
                                // the result back from row 0, so tiles gather at the top.
                                for (i in 0..3) {
                                    val column = i % 4
                                    for (j in 0..3) {
                                        val value = cells[j][column].number
                                        previousLine.add(value)
                                        if (value != 0) {
                                            if (pendingMerge == -1) {
                                                pendingMerge = value
                                                mergedLine.add(value)
                                            } else {
                                                if (value == pendingMerge) {
                                                    val newNumber = pendingMerge * 2
                                                    gameResultListener?.onMerge(newNumber)
                                                    mergedLine[mergedLine.size - 1] = newNumber
                                                    pendingMerge = -1
                                                } else {
                                                    pendingMerge = value
                                                    mergedLine.add(value)
                                                }
                                            }
                                        }
                                    }

                                    if (mergedLine.size == 4) {
                                        for (index in 0..3) {
                                            val item = cells[index][column]
                                            item.number = mergedLine[index]
                                        }

                                    } else {
                                        val size = 4 - mergedLine.size
                                        for (index in 0 until size) {
                                            mergedLine.add(0)
                                        }
                                        for (index in 0..3) {
                                            val item = cells[index][column]
                                            item.number = mergedLine[index]
                                        }
                                    }

                                    if (!hasChanged)
                                        hasChanged = hasChanged()
                                    pendingMerge = -1
                                    mergedLine.clear()
                                    previousLine.clear()
                                }
                                if (hasChanged) {
                                    addNumber()
                                    gameResultListener?.onBoardChanged(cells)
                                }
                                checkGameState(this@Custom2048View)
                            }
                            else -> {
                                //未知
                            }
                        }
                    }
                }
                // Returning true for every event keeps this listener as the receiver of the whole
                // gesture.
                return true
            }
        })
    }

}
