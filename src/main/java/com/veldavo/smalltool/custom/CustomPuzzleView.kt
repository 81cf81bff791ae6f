/*
 * Draws a square picture puzzle and handles taps on it. resetPuzzle cuts puzzleBitmap into pieces
 * that remember their home cell, then shufflePieces puts them in random order. pieces is indexed
 * by cell, so a piece is home when its index equals its position. onTouchEvent turns a tap into a
 * cell number for clickPiece, which moves pieces, redraws and checks isSolved. Call resetPuzzle
 * after changing gridCount, gameMode or puzzleBitmap so that pieces, blankPosition and the drawn
 * grid agree.
 */
package com.veldavo.smalltool.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.dialog.RandomComparator
import com.veldavo.smalltool.entity.ImagePiece
import java.util.Collections
import kotlin.math.abs
import kotlin.math.min

/**
 * 拼图控件：把正方形图片切成 gridCount x gridCount 块并打乱。
 * 普通模式（gameModeNormal）：最后一块（右下角）留空，点击空格上下左右相邻的块，它就滑进空格；
 * 交换模式（gameModeExchange）：先后点两块，两块互换位置。
 * 每块都回到原位时回调 onPuzzleCompleteListener。
 */
class CustomPuzzleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnPuzzleCompleteListener {
        fun onComplete()
    }

    var onPuzzleCompleteListener: OnPuzzleCompleteListener? = null

    // 每行（列）的块数，3..6，默认 4 X 4
    var gridCount = 4

    // 游戏模式："gameModeNormal" 或 "gameModeExchange"
    var gameMode = "gameModeNormal"

    // 拼图所用的图片，设置后调用 resetPuzzle() 重新切块
    var puzzleBitmap: Bitmap? = null

    // 当前布局：pieces[格子序号] = 放在该格的拼图块
    val pieces: MutableList<ImagePiece> = ArrayList()

    // 普通模式下空格所在的格子序号
    var blankPosition = -1
        private set

    // 交换模式下第一次点中的格子序号，-1 表示还没选
    var selectedPosition = -1
        private set

    // 已拼好：不再移动，空格处补上最后一块
    var isCompleted = false
        private set

    private val piecePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val selectPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FF8A3D")
        strokeWidth = 6f
    }
    private val cellRect = Rect()

    /**
     * 重新切块并打乱；没有图片时清空
     */
    fun resetPuzzle() {
        pieces.clear()
        selectedPosition = -1
        blankPosition = -1
        isCompleted = false
        val bitmap = puzzleBitmap
        if (bitmap != null) {
            // 以短边为准切成正方形网格
            val pieceSize = min(bitmap.width, bitmap.height) / gridCount
            for (row in 0 until gridCount) {
                for (column in 0 until gridCount) {
                    val piece = Bitmap.createBitmap(bitmap, column * pieceSize, row * pieceSize, pieceSize, pieceSize)
                    pieces.add(ImagePiece(row * gridCount + column, piece))
                }
            }
            shufflePieces()
        }
        invalidate()
    }

    private fun shufflePieces() {
        // Loops until the shuffled order differs from the solved one; a failed sort simply
        // retries.
        while (true) {
            // 随机比较器打乱：比较器给每块固定一个随机数，比较结果前后一致，TimSort 不会因矛盾而抛出异常
            try {
                Collections.sort(pieces, RandomComparator())
            } catch (e: IllegalArgumentException) {
                continue
            }
            if (isNormalMode()) {
                // The piece with the highest index (the bottom-right one) serves as the blank. In
                // exchange mode blankPosition stays -1.
                blankPosition = pieces.indexOfFirst { it.index == pieces.size - 1 }
                // 滑块拼图只有一半的排列能拼回去：不可解时交换两块非空格的块，改变排列的奇偶性
                if (!isSolvable()) {
                    // Swapping two non-blank pieces is one transposition. It flips the inversion
                    // parity while the blank and its distance stay put. This needs at least three
                    // cells.
                    val (first, second) = (0 until pieces.size).filter { it != blankPosition }.take(2)
                    Collections.swap(pieces, first, second)
                }
            }
            // 打乱后恰好是原图则再来一次
            if (!isSolved()) break
        }
    }

    private fun isNormalMode() = gameMode != "gameModeExchange"

    /**
     * 普通模式能否拼回原图：整个排列（空格也算一块）的奇偶性须与空格到右下角的步数奇偶性相同
     */
    fun isSolvable(): Boolean {
        var inversions = 0
        for (i in pieces.indices) {
            for (j in i + 1 until pieces.size) {
                if (pieces[i].index > pieces[j].index) inversions++
            }
        }
        val last = gridCount * gridCount - 1
        // Each slide swaps the blank with a neighbour: that is one transposition and one step of
        // distance, so both parities change together. With gridCount 3 and the blank at cell 0,
        // the distance to cell 8 is 2+2=4, so the inversion count must be even.
        val distance = abs(blankPosition / gridCount - last / gridCount) + abs(blankPosition % gridCount - last % gridCount)
        return inversions % 2 == distance % 2
    }

    fun isSolved(): Boolean {
        // An empty puzzle never counts as solved, so completion cannot fire without an image.
        if (pieces.isEmpty()) return false
        for (i in pieces.indices) {
            if (pieces[i].index != i) return false
        }
        return true
    }

    /**
     * 点击第 position 格
     */
    fun clickPiece(position: Int) {
        if (isCompleted || position !in pieces.indices) return
        if (isNormalMode()) {
            // 只有与空格上下左右相邻的块才能滑进空格
            val rowGap = abs(position / gridCount - blankPosition / gridCount)
            val columnGap = abs(position % gridCount - blankPosition % gridCount)
            // With gridCount 4 and the blank at 5, cell 6 (gap 0+1) slides in. Cell 10 (1+1,
            // diagonal) and cell 5 itself (gap 0) are ignored.
            if (rowGap + columnGap != 1) return
            Collections.swap(pieces, position, blankPosition)
            blankPosition = position
        } else {
            // The first tap selects a cell, tapping it again clears the selection, and tapping
            // another cell swaps the two.
            when (selectedPosition) {
                -1 -> selectedPosition = position
                position -> selectedPosition = -1
                else -> {
                    Collections.swap(pieces, position, selectedPosition)
                    selectedPosition = -1
                }
            }
        }
        invalidate()
        if (isSolved()) {
            // Once this is set, onDraw also draws the blank cell and further taps are ignored.
            isCompleted = true
            invalidate()
            onPuzzleCompleteListener?.onComplete()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 拼图区为正方形，边长取宽度
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pieces.isEmpty()) return
        val cellSize = width / gridCount
        // 块与块之间留 1px 缝，看得出格子
        for (position in pieces.indices) {
            if (position == blankPosition && isNormalMode() && !isCompleted) continue
            val left = position % gridCount * cellSize
            val top = position / gridCount * cellSize
            // Insetting each side by 1 px leaves a 2 px gap between neighbours. With width 1000
            // and gridCount 3, cellSize is 333, and cell 5 (column 2, row 1) is drawn from 667,334
            // to 998,665.
            cellRect.set(left + 1, top + 1, left + cellSize - 1, top + cellSize - 1)
            canvas.drawBitmap(pieces[position].bitmap, null, cellRect, piecePaint)
            if (position == selectedPosition) {
                canvas.drawRect(cellRect, selectPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (pieces.isEmpty() || width == 0) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            val cellSize = width / gridCount
            // The integer cell size can leave a strip at the edge: with cellSize 333, x = 999
            // gives column 3, which the range check drops.
            val column = (event.x / cellSize).toInt()
            val row = (event.y / cellSize).toInt()
            if (column in 0 until gridCount && row in 0 until gridCount) {
                clickPiece(row * gridCount + column)
            }
        }
        // Returning true claims the gesture, so ACTION_UP is delivered.
        return true
    }
}
