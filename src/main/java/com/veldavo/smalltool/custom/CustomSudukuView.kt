/*
 * Draws an editable 9×9 sudoku board on top of an EditText and fills in the empty cells by
 * backtracking. Layout (onSizeChanged) creates the 81 cell rectangles and sets every cellValues
 * slot to 0 and every cellFlags slot to false. Touch, text input, drawing and solve all use `!!`
 * on those arrays, so that layout step must happen first. A touch release selects the cell under
 * the finger, onTextChanged writes the typed digit into that cell, and onDraw paints the
 * highlights, borders and non-zero values. Every slot is numbered box*9 + position inside the box,
 * and solve copies the slots into grid so that grid[k] holds box k.
 */
package com.veldavo.smalltool.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.InputType
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

import com.veldavo.smalltool.R.styleable

import androidx.appcompat.R

/**
 * @Description: 数独视图
 */
class CustomSudukuView : AppCompatEditText {

    //数字颜色
    private var digitColor = Color.parseColor("#000000")
    //方格的线条颜色
    private var lineColor = Color.parseColor("#000000")
    //选定格子的背景色
    private var cellBackgroundColor = Color.parseColor("#DDDDDD")

    //数字大小，单位sp
    private var digitTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    //线宽，单位dp
    private var lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
    //空白区域大小，单位dp
    private var gridPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics)

    // 触摸的X,Y坐标
    private var touchX = 0f
    /**
     * Set only on ACTION_UP in onTouchEvent; onTextChanged reuses this point to pick the cell that
     * receives a typed digit.
     */
    private var touchY = 0f

    //数独格子的框
    private var cellRects = arrayOfNulls<RectF>(81)

    //用户点击的单元格
    internal var cellFlags = arrayOfNulls<Boolean>(81)

    //单元格的值
    internal var cellValues = arrayOfNulls<Int>(81)

    //画笔
    private lateinit var backgroundPaint: Paint
    private lateinit var linePaint: Paint
    private lateinit var textPaint: TextPaint

    //圆角半径
    private var cornerRadius = 0f


    //所有的数独格子的值
    private val grid: MutableList<MutableList<Int>> = mutableListOf()

    //解数独的时候，记录当前写回的索引
    private var fillIndex = 0

    //接下来要填的值
    private var nextValue = 1

    //填过值的索引
    private val fillStack: MutableList<MutableList<Int>> = mutableListOf()

    //剩余位置中，数字取合的集合，也是除去已经填的数字，剩下的数字
    private var candidates:ArrayList<Int>? = null

    constructor(context: Context) : this(context, null)

    /**
     * Falls back to the AppCompat editTextStyle theme attribute, so the view keeps normal EditText
     * styling before the custom sudoku attributes are applied.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.editTextStyle
    )

    /**
     * Each custom attribute overrides the matching default field only when it is set. The view is
     * then turned into a numeric single-line input with no cursor and no background, because the
     * board itself is drawn in onDraw.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        //处理attr
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, styleable.CustomSudukuView)
        //数字颜色,	方格的线条颜色,选定格子的背景色,数字大小，单位sp，线宽，单位dp，空白区域大小，单位dp，圆角半径
        digitColor = obtainStyledAttributes.getColor(styleable.CustomSudukuView_sudukuTextColor, digitColor)
        lineColor = obtainStyledAttributes.getColor(styleable.CustomSudukuView_sudukuLineColor, lineColor)
        cellBackgroundColor = obtainStyledAttributes.getColor(styleable.CustomSudukuView_sudukuSelectedColor, cellBackgroundColor)
        digitTextSize = obtainStyledAttributes.getDimension(styleable.CustomSudukuView_sudukuTextSize, digitTextSize)
        lineWidth = obtainStyledAttributes.getDimension(styleable.CustomSudukuView_sudukuLineWidth, lineWidth)
        gridPadding = obtainStyledAttributes.getDimension(styleable.CustomSudukuView_sudukuSpacing, gridPadding)
        cornerRadius = obtainStyledAttributes.getDimension(styleable.CustomSudukuView_sudukuCornerRadius, cornerRadius)
        // The TypedArray must be recycled once all values are read; nothing reads from it
        // afterwards.
        obtainStyledAttributes.recycle()

        // 禁用光标
        setCursorVisible(false)
        // 只允许输入数字
        inputType = InputType.TYPE_CLASS_NUMBER
        // 单个字符输入
        setSingleLine(true)
        // 清除背景色
        background = null

        //去掉字体的额外内边距
        includeFontPadding = false

        // Fill paint, used only behind cells whose cellFlags entry is true.
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = cellBackgroundColor
        }

        // Stroke paint for every cell border, so each cell gets its own rounded outline.
        linePaint = Paint().apply {
            isAntiAlias = true
            color = lineColor
            strokeWidth = lineWidth
            style = Paint.Style.STROKE
        }

        // With CENTER alignment, the x passed to drawText is the middle of the digit, so onDraw
        // can pass the cell's centerX directly.
        textPaint = TextPaint().apply {
            color = digitColor
            textSize = digitTextSize
            //抗锯齿
            isAntiAlias = true
            //文字居中对其
            textAlign = Paint.Align.CENTER
        }
    }

    //获取下一个未填文本的单元格索引
    private val nextFillIndex: ArrayList<Int>? get() {
        // Scans board rows top to bottom and columns left to right, reading through getBoxValues.
        // It returns [row, column] of the first 0 and returns null once no cell is empty.
        for (row in 0..8) {
            for (column in 0..8) {
                if (getBoxValues(row)[column] == 0) {
                    return arrayListOf(row,column)
                }
            }
        }
        return null
    }

    //获取宫格的值
    fun getBoxValues(index: Int): List<Int> {
        val boxValues = mutableListOf<Int>()

        // Despite the name, this returns board row `index` from left to right. The row picks the
        // band of boxes (index/3)*3..+2 and the row inside each box. Example: index 4 reads boxes
        // 3,4,5 at positions 3,4,5.
        val row = (index / 3) * 3
        val column = (index % 3) * 3
        for (rowIndex in row..(row + 2)) {
            for (columnIndex in column..(column + 2)) {
                boxValues.add(grid[rowIndex][columnIndex])
            }
        }
        return boxValues
    }

    //获取某一列的值
    fun getColumnValues(columnIndex: Int): List<Int> {
        val columnValues = mutableListOf<Int>()
        val sourceGrids = mutableListOf<MutableList<Int>>()
        // Returns board column columnIndex from top to bottom. columnIndex/3 picks the stack of
        // boxes, and columnIndex%3 picks positions p, p+3, p+6 in each box. Example: column 7
        // reads boxes 2,5,8 at positions 1,4,7.
        if (columnIndex in 0..2) {
            sourceGrids.add(grid[0])
            sourceGrids.add(grid[3])
            sourceGrids.add(grid[6])
        }
        if (columnIndex in 3..5) {
            sourceGrids.add(grid[1])
            sourceGrids.add(grid[4])
            sourceGrids.add(grid[7])
        }
        if (columnIndex in 6..8) {
            sourceGrids.add(grid[2])
            sourceGrids.add(grid[5])
            sourceGrids.add(grid[8])
        }
        for (sourceGrid in sourceGrids) {
            // columnIndex % 3 只能是 0/1/2 中的一个
            when (columnIndex % 3) {
                0 -> {
                    columnValues.add(sourceGrid[0])
                    columnValues.add(sourceGrid[3])
                    columnValues.add(sourceGrid[6])
                }
                1 -> {
                    columnValues.add(sourceGrid[1])
                    columnValues.add(sourceGrid[4])
                    columnValues.add(sourceGrid[7])
                }
                2 -> {
                    columnValues.add(sourceGrid[2])
                    columnValues.add(sourceGrid[5])
                    columnValues.add(sourceGrid[8])
                }
            }
        }
        return columnValues
    }

    fun setValue(row: Int, column: Int, value: Int) {
        // Converts board coordinates to box and in-box position. Example: row 4, column 7 gives
        // box 3+2=5 and position 3+1=4, the same cell as slot 49 of cellValues.
        grid[(row / 3 * 3) + (column / 3)][(row % 3 * 3) + (column % 3)] = value
    }

    //解数独
    fun solve(): Boolean {
        //重置状态
        fillIndex = 0
        // Clears all solver state, so each call starts again from the current cellValues.
        nextValue = 1
        fillStack.clear()
        grid.clear()

        //将一维数组转换为 9 组，每组 9 个数字
        var list = mutableListOf<Int>()
        for (i in cellValues.indices) {
            val value = cellValues[i]

            //每满 9 个数字换一组
            if (i > 1 && i % 9 == 0) {
                // A new group starts at i = 9, 18, …, 72, and the final add after the loop stores
                // the ninth group. This gives exactly nine lists of nine, one per box.
                grid.add(list)
                list = mutableListOf()
            }

            // Throws if a slot is still null, which is the case before onSizeChanged has filled
            // the arrays.
            list.add(value!!)
        }
        grid.add(list)

        //验证每行是否合法，出现重复数字即不合法
        var result = true
        // grid[row] here is box `row`. A repeated non-zero digit makes the puzzle invalid, while
        // zeros (empty cells) are skipped.
        rows@ for (row in 0..8) {
            candidates = arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
            for (value in grid[row]) {
                if (value > 0) {
                    if (!candidates!!.contains(value)) {
                        result = false
                        break@rows
                    }
                    candidates?.remove(value)
                }
            }
        }

        //验证每一宫格是否合法
        if (result) {
            // getBoxValues returns a board row, so this pass checks the nine rows for repeats.
            boxes@ for (box in 0..8) {
                candidates = arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
                for (value in getBoxValues(box)) {
                    if (value > 0) {
                        if (!candidates!!.contains(value)) {
                            result = false
                            break@boxes
                        }
                        candidates?.remove(value)
                    }
                }
            }
        }

        //验证每一列格子是否合法
        if (result) {
            // Third pass: checks the nine columns. solve returns false if any of the three passes
            // found a repeat.
            columns@ for (column in 0..8) {
                candidates = arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
                for (value in getColumnValues(column)) {
                    if (value > 0) {
                        if (!candidates!!.contains(value)) {
                            result = false
                            break@columns
                        }
                        candidates?.remove(value)
                    }
                }
            }
        }

        //前提三个的验证都是通过的情况下，进行填空
        if (result) {
            //从下一个未填的格子开始
            var point: MutableList<Int>? = nextFillIndex
            //回溯
            while (point != null) {
                // Each iteration handles the first empty cell. It tries digits from nextValue to 9
                // and either keeps the first one that causes no repeat, or clears the cell and
                // steps back to the most recently filled cell.
                var fitIndex: MutableList<Int>? = null
                //遍历候选
                for (index in nextValue..9) {
                    //标记一个数字
                    setValue(point[0], point[1], index)

                    //获取当前宫格的格子合集、列格子合集、行格子合集
                    val boxValues = getBoxValues(point[0])
                    val columnValues = getColumnValues(point[1])
                    // getBoxValues gives the row and getColumnValues the column, so grid[box
                    // index] supplies the third unit, the cell's box.
                    val rowValues = grid[point[0] / 3 * 3 + point[1] / 3]

                    //依次验证宫格、列、行合集是否符合标准
                    var valid = true
                    // candidates is a shared scratch list that is rebuilt before each unit check.
                    // A digit already removed by an earlier cell in the same unit counts as a
                    // repeat.
                    candidates = arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
                    for (value in boxValues) {
                        if (value > 0) {
                            if (!candidates!!.contains(value)) {
                                valid = false
                                break
                            }
                            candidates?.remove(value)
                        }
                    }
                    if (valid) {
                        candidates = arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
                        for (value in columnValues) {
                            if (value > 0) {
                                if (!candidates!!.contains(value)) {
                                    valid = false
                                    break
                                }
                                candidates?.remove(value)
                            }
                        }
                    }
                    if (valid) {
                        candidates = arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
                        for (value in rowValues) {
                            if (value > 0) {
                                if (!candidates!!.contains(value)) {
                                    valid = false
                                    break
                                }
                                candidates?.remove(value)
                            }
                        }
                    }

                    //三组都符合标准
                    if (valid) {
                        // The trial digit stays written in grid, so later nextFillIndex scans skip
                        // this cell.
                        fitIndex = point
                        break
                    }
                }

                //找到一个符合要求的数字，记录当前格子，下一个格子从 1 开始尝试
                if (fitIndex != null) {
                    // The stack holds filled cells in fill order, and each cell appears in it at
                    // most once.
                    fillStack.add(fitIndex)
                    nextValue = 1
                }
                //没有找到符合要求的数字，重置当前单元格的值，将最后一次填的格子作为回溯点
                else {
                    //重置当前单元格的值
                    setValue(point[0], point[1], 0)
                    //获取最后一个填的单元格
                    val lastIndex = fillStack.size - 1
                    // An empty stack means the first empty cell has no digit left to try, so the
                    // puzzle has no solution.
                    if (lastIndex != -1) {
                        //将最后一个单元格作为回溯点
                        fitIndex = fillStack[lastIndex]
                        //获取回溯点宫格的单元格内容
                        val boxValues = getBoxValues(fitIndex[0])
                        //从当前值往后重试
                        val value = boxValues[fitIndex[1]]
                        // The retry continues after the digit that was there. Example: if the
                        // stepped-back cell held 9, nextValue becomes 10, the for loop runs zero
                        // times, and the solver steps back one more cell.
                        nextValue = value + 1
                        //标记当前值为 0 ，开启重试
                        setValue(fitIndex[0], fitIndex[1], 0)
                        //移除当前回溯点
                        fillStack.remove(fitIndex)
                    } else {
                        //第一个空格已无数字可试，无解
                        return false
                    }
                }

                //下一个未填的格子
                point = nextFillIndex
            }
            // Copies grid back in box order, which matches the box*9 + position numbering of
            // cellValues.
            for (row in grid) {
                for (value in row) {
                    cellValues[fillIndex] = value
                    fillIndex++
                }
            }

            //主动触发重绘
            postInvalidate()

            return true
        } else {
            // Reached when a row, box or column check found a repeated digit; cellValues is left
            // unchanged.
            return false
        }
    }

    /**
     * super.onDraw is not called, so the EditText's own text is never painted; every digit comes
     * from cellValues. Order for each cell: highlight, then border, then digit.
     */
    override fun onDraw(canvas: Canvas?) {
        //画每一个格子内容
        //遍历 9*9 格子
        for (i in cellRects.indices) {
            //获取当前单元格绘制区域
            val cellRect = cellRects[i]
            //单元格是否选中
            val cellSelected = cellFlags[i]!!

            //选中时绘制背景
            if (cellSelected && canvas != null) {
                canvas.drawRoundRect(cellRect!!, cornerRadius, cornerRadius, backgroundPaint)
            }

            //画格子边框
            if (canvas != null) {
                canvas.drawRoundRect(cellRect!!,cornerRadius,cornerRadius,linePaint)
            }

            //画每个格子的数字，如果是0的话就是空的，没有数字
            val value = cellValues[i]
            if (value != 0) {
                //通过画笔测量字符串的宽高
                val text = value.toString()
                val rect = if (!TextUtils.isEmpty(text)) {
                    Rect().also {
                        textPaint.getTextBounds(text, 0, text.length,it)
                    }
                } else null

                //绘制数字（坐标是文字基线）
                if (canvas != null) {
                    // drawText takes a baseline. Putting it half the glyph height below centerY
                    // centres the digit vertically. Example: a glyph 20px tall gets its baseline
                    // 10px below the middle of the cell.
                    canvas.drawText(text, cellRect!!.centerX(), cellRect.centerY() + rect!!.height()/2f,textPaint)
                }
            }
        }
    }


    //计算自身尺寸，高度与宽度一致
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec for both dimensions makes the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        //计算宫格的相关信息
        val paddingLeft = paddingLeft
        // The width, minus two gaps between boxes and twice the left padding, is truncated to an
        // int and split into three. Example: width 1000, gap 30, padding 20 gives 900, so each box
        // is 300.
        val box = (measuredWidth - gridPadding * 2 - paddingLeft - paddingLeft).toInt() / 3f
        for (index in 0..8) {
            // Continuing the example, the box columns start at x = 20, 350 and 680. The y
            // positions also use paddingLeft as their offset, so top padding is not used.
            val x: Float = paddingLeft + index % 3 * box + index % 3 * gridPadding
            val y: Float = paddingLeft + index / 3 * box + index / 3 * gridPadding
            val boxBounds = RectF(x, y, x + box, y + box)

            //根据宫格区域信息计算内部格子的信息，默认是 9 个 9 宫格，所以内部宫格的大小就是总大小的 1/3
            val cell = boxBounds.width() / 3
            // Each box is split into 3×3 equal cells. Position j runs row by row, so j%3 is the
            // cell's column and j/3 is its row.
            for (j in 0..8) {
                // j % 3 只能等于 0/1/2 中的一个
                val cellX = boxBounds.left + j % 3 * cell

                //j / 3 只能等于 0/1/2 中的一个
                val cellY = boxBounds.top + j / 3 * cell
                val cellRect = RectF(cellX, cellY, cellX + cell, cellY + cell)

                // Slots fill in the order box*9 + cell, so index 40 is box 4, cell 4, the centre
                // cell. Only empty slots are filled; a later size change gives each filled slot its
                // new rectangle and keeps any entered values.
                if (cellRects[index * 9 + j] != null) cellRects[index * 9 + j] = cellRect
                for (i in cellRects.indices) {
                    if (cellRects[i] == null) {
                        //将新格子的区域缓存到 cellRects 数组中
                        cellRects[i] = cellRect
                        //初始化格子的文本，默认是空的，所以值就是 0
                        cellValues[i] = 0
                        //初始化格子的点击状态，默认是没有选中的
                        cellFlags[i] = false
                        break
                    }
                }
            }
        }
    }


    /**
     * Digits are never kept in the EditText. The last digit typed goes into the cell under the
     * last touch point, and the text is cleared again.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        //将输入的数字填入触摸位置所在的格子
        val content = text.toString().trim()
        // Example: if the content is "57", only "7" is used.
        if (content.isNotEmpty() && TextUtils.isDigitsOnly(content)) {
            //只取最后输入的一个数字
            val digit = if (content.length > 1) content.substring(content.length - 1, content.length) else content
            for (i in cellRects.indices) {
                if (cellRects[i]!!.contains(touchX, touchY)) {
                    // Typing 0 empties the cell again, because 0 means "empty" to onDraw and
                    // solve.
                    cellValues[i] = digit.toInt()

                    //标记为选中
                    cellFlags[i] = true

                    //清空输入框，数字由 onDraw 绘制
                    setText("")
                    // The setText("") call above re-enters this method with empty text, and the
                    // isNotEmpty check turns that call into a no-op. If the touch point lies
                    // outside every cell, the text is not cleared, and the next digit is appended
                    // to it.
                    break
                }
            }
        }
    }



    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            //获取触摸的坐标，选中点击的格子
            if (event.action == (MotionEvent.ACTION_UP)) {
                // Only the release position counts as the selection point, and it is also the
                // point used later by onTextChanged.
                touchX = event.x
                touchY = event.y

                //遍历格子的数字数组，将之前选中的空格子的选中状态清除
                for (i in cellValues.indices) {
                    val value = cellValues[i]
                    // Only empty cells lose their highlight. Cells holding a value keep cellFlags
                    // true, so entered digits stay highlighted, while digits filled in by solve
                    // were never flagged.
                    if (value != null && value == 0 && cellFlags[i]!!) {
                        cellFlags[i] = false
                    }
                }

                //遍历格子的整个区域，选中当前的格子
                for (i in cellRects.indices) {
                    // A release outside every cell selects nothing and does not call invalidate.
                    if (cellRects[i]!!.contains(touchX,touchY)) {
                        //重置为选中状态
                        cellFlags[i] = true
                        //强制刷新ui
                        invalidate()
                        break
                    }
                }
            }
        }

        //按下时触发点击事件
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // The click is reported on ACTION_DOWN, not on release.
            super.performClick()
        }

        // The event is still passed to the EditText, which handles focus and the soft keyboard.
        return super.onTouchEvent(event)
    }

    /**
     * Only delegates to the superclass.
     */
    override fun performClick(): Boolean {
        return super.performClick()
    }


}
