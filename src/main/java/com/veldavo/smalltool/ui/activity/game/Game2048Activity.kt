/*
 * Runs a 2048 board and keeps its score and board history in LitePal rows. At startup, initToolbar
 * loads every DBGameNumEntity row: it creates one if none exist, and otherwise restores the score,
 * target and last board from the last row, and it takes the best score from all rows. From then
 * on, the board view's callbacks drive saving: each board change adds a DBGameMatrixEntity string
 * linked by numID to the current row, and each merge writes gameNum to that row. currentEntity is
 * shared by these paths and fetched lazily as the last row whenever it is null. The view's
 * overflow callbacks offer an undo step and a choice of the next number.
 */
package com.veldavo.smalltool.ui.activity.game

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.dialogs.DialogHelper
import app.dialogs.ToastHolder
import com.veldavo.smalltool.utils.formatNumber

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.custom.Custom2048View
import com.veldavo.smalltool.custom.CustomGameItemView
import com.veldavo.smalltool.entity.DBGameMatrixEntity
import com.veldavo.smalltool.entity.DBGameNumEntity

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback
import org.litepal.crud.callback.SaveCallback

class Game2048Activity : BaseActivity() {

    /**
     * Declared lateinit, so reading any of these views before initViews assigns them throws.
     */
    lateinit var customGame2048: Custom2048View
    lateinit var tvGame2048Num: TextView
    lateinit var tvGame2048NumAll: TextView
    lateinit var tvCustomGameMax: TextView
    lateinit var ivBack: ImageView

    // 临时核心数据，多次复用
    private var currentEntity: DBGameNumEntity? = null
    /**
     * currentScore is the running total of merge scores. highScore is the best gameNum found when
     * the rows were loaded, raised as the score passes it.
     */
    private var currentScore: Int = 0
    private var highScore: Int = 0


    /**
     * The status-bar flag is set here, before the layout id is returned.
     */
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        // 设置沉浸状态栏
        translucentStatusBar = true

        return R.layout.activity_game2048
    }

    override fun initData() {
    }

    override fun initViews() {
        customGame2048 = findViewById(R.id.custom_game_2048)
        tvGame2048Num = findViewById(R.id.tv_game_2048_num)
        tvCustomGameMax = findViewById(R.id.tv_custom_game_max)
        ivBack = findViewById(R.id.iv_back)
        tvGame2048NumAll = findViewById(R.id.tv_game_2048_num_all)

    }

    override fun initListeners() {

    }

    /**
     * Wires the back button and both listener interfaces of the board view; all saving and score
     * updates start from these callbacks.
     */
    override fun initTitle() {
        ivBack.setOnClickListener {
            onCustomBack(it)
        }

        customGame2048.setOnBugListener(object : Custom2048View.BugListener {

            // The positive button calls loadMatrix(true), which deletes the newest stored board
            // for the current row and shows the one before it.
            override fun onVerticalOverflow() {
                DialogHelper.ConfirmDialogBuilder(activity)
                    .apply { title = "运气不错，获得遗忘果一枚。使用后立即返回上一步~~~" }
                    .setNegativeButton(R.string.text_think_againe, object : DialogHelper.OnDialogClickListener {
                        override fun onClick(dialog: Dialog) {
                            dialog.dismiss()
                        }
                    }).setPositiveButton(R.string.text_agree, object : DialogHelper.OnDialogClickListener {
                        override fun onClick(dialog: Dialog) {
                            dialog.dismiss()

                            //数据回退一步
                            loadMatrix(true)
                        }
                    }).create()
            }

            // The dialog cannot be cancelled, so it closes only through one of its two buttons.
            override fun onDiagonalOverflow() {
                val builder = DialogHelper.InputDialogBuilder(activity)
                builder.title = "下一个你想要的数字"
                builder.cancelable = false
                builder.setPositiveButton(R.string.text_agree, object : DialogHelper.OnInputConfirmListener {
                    override fun onInput(dialog: Dialog, inputView: EditText) {
                        dialog.dismiss()
                        val nextStr = inputView.text.toString().trim()
                        // Input such as "-2" or "3a" fails this digits check and is dropped
                        // silently, with no toast.
                        if (TextUtils.isDigitsOnly(nextStr)) {
                            // 空输入或超出 Int 范围时按无效数字处理
                            val nextNum = nextStr.toIntOrNull() ?: 0
                            // 只接受 2、4、8、16、32 作为下一个数字
                            val accepted = if (nextNum == 2 || nextNum == 4 || nextNum == 8 || nextNum == 16 || nextNum == 32) {
                                customGame2048.nextNumber = nextNum
                                true
                            } else {
                                false
                            }
                            if (!accepted) {
                                val context: Context = this@Game2048Activity.context
                                // One toast is shared through ToastHolder: it is created on first
                                // use, and its text is reset each time. It is not shown while this
                                // Activity is finishing or destroyed.
                                if (ToastHolder.toast == null) {
                                    ToastHolder.toast = Toast.makeText(context, R.string.text_game_number_tip, Toast.LENGTH_SHORT)
                                }
                                ToastHolder.toast?.setText(R.string.text_game_number_tip)
                                if (context is Activity) {
                                    if (!context.isFinishing && !context.isDestroyed) {
                                        ToastHolder.toast?.show()
                                    }
                                } else {
                                    ToastHolder.toast?.show()
                                }
                            }
                        }
                    }

                }).setNegativeButton(R.string.text_cancel, object : DialogHelper.OnInputConfirmListener {
                    override fun onInput(dialog: Dialog, inputView: EditText) {
                        dialog.dismiss()
                    }

                }).create()
            }

        })

        customGame2048.setOnGameResultListener(object : Custom2048View.GameResultListener {

            // Turns the 4x4 grid into row-major numbers joined by "-", for example "2-0-0-4-0-…",
            // 16 values in all, and saves them in the background under the current row's ID.
            // loadMatrix later splits this string back into the grid.
            override fun onBoardChanged(data: List<List<CustomGameItemView>>) {
                val matrixText = StringBuffer()
                for (i in 0..3) {
                    for (j in 0..3) {
                        // Only the first number goes in without a leading separator, so the string
                        // has exactly 15 separators.
                        if (matrixText.isEmpty()) {
                            matrixText.append(data[i][j].number.toString())
                        } else {
                            matrixText.append("-")
                            matrixText.append(data[i][j].number.toString())
                        }
                    }
                }

                // The lookup runs synchronously when no row is cached, such as after restartGame.
                if (currentEntity == null) {
                    currentEntity = LitePal.findLast(DBGameNumEntity::class.java)
                }

                val entity = DBGameMatrixEntity(matrixText.toString(), currentEntity?.ID.toString())
                entity.saveAsync().listen(LogSaveCallback)
            }

            // "Again" doubles the target in place, for example 2048 to 4096, and keeps the board
            // and score. "Restart" starts a new row.
            override fun onWin() {
                DialogHelper.MessageDialogBuilder(activity)
                    .apply { cancelable = false }
                    .setTitle(R.string.text_game_result)
                    .setMessage(R.string.text_game_win)
                    .setNegativeButton(R.string.text_again, object : DialogHelper.OnDialogClickListener {
                        override fun onClick(dialog: Dialog) {
                            dialog.dismiss()

                            val newMax = customGame2048.maxNumber * 2
                            customGame2048.maxNumber = newMax
                            updateMaxText(newMax)

                            //数据库更新最大数字
                            val values = ContentValues()
                            values.put("maxNum", newMax)
                            // This needs currentEntity to be set already, by initToolbar or by an
                            // earlier onMerge or onBoardChanged; the !! throws otherwise.
                            LitePal.update(DBGameNumEntity::class.java, values, currentEntity!!.ID)
                        }

                    })
                    .setPositiveButton(R.string.text_game_restart, object : DialogHelper.OnDialogClickListener {
                        override fun onClick(dialog: Dialog) {
                            dialog.dismiss()
                            restartGame()
                        }

                    })
                    .create()
            }

            // A lost game offers no way to continue; the only button restarts.
            override fun onLose() {
                DialogHelper.MessageDialogBuilder(activity)
                    .apply { cancelable = false }
                    .setTitle(R.string.text_game_result)
                    .setMessage(R.string.text_game_lose)
                    .apply { cancelable = false }
                    .setPositiveButton(R.string.text_game_restart, object : DialogHelper.OnDialogClickListener {
                        override fun onClick(dialog: Dialog) {
                            dialog.dismiss()
                            restartGame()
                        }

                    }).create()

            }

            // Adds each merge to the running total, refreshes both score labels and writes the
            // total to the current row synchronously. For example, merging two 8s with a total of
            // 40 gives 56 if mergeScore is 16.
            override fun onMerge(mergeScore: Int) {
                currentScore += mergeScore
                setCurrentScore(currentScore)
                updateHighScore(currentScore)

                if (currentEntity == null) {
                    currentEntity = LitePal.findLast(DBGameNumEntity::class.java)
                }
                val values = ContentValues()
                values.put("gameNum", currentScore)
                LitePal.update(DBGameNumEntity::class.java, values, currentEntity!!.ID)
            }

        })

    }

    /**
     * Loads all score rows in the background. The last row is the current game, and earlier rows
     * are finished games left by restartGame.
     */
    override fun initToolbar() {
        LitePal.findAllAsync(DBGameNumEntity::class.java).listen(object : FindMultiCallback<DBGameNumEntity> {
            override fun onFinish(results: List<DBGameNumEntity>) {
                // When the table is empty, a starting row is saved with score 0 and target 2048.
                // The labels update only if the save succeeds, and currentEntity stays null until
                // a lazy lookup fills it.
                if (results.size <= 0) {
                    //创建最初始的一条数据
                    val entity = DBGameNumEntity(0, 2048)
                    entity.saveAsync().listen(object : SaveCallback {
                        override fun onFinish(success: Boolean) {
                            if (success) {
                                resetScore(0)
                                updateMaxText(2048)
                            }
                        }

                    })
                } else {
                    // For an existing row, the score, the target in the view and the target label
                    // are all restored before the stored board is reloaded.
                    currentEntity = results.last()
                    setCurrentScore(currentEntity!!.gameNum!!)

                    customGame2048.maxNumber = currentEntity!!.maxNum!!
                    updateMaxText(currentEntity!!.maxNum!!)

                    //恢复上次棋盘
                    loadMatrix(false)
                }

                //加载历史记录
                var bestScore: Int = 0
                // Best score across every row. For example, gameNum values 120, 3400 and 56 give
                // 3400. A null gameNum makes the !! throw.
                for (entity in results) {
                    val loopScore = entity.gameNum!!
                    if (loopScore > bestScore) {
                        bestScore = loopScore
                    }
                }
                // highScore is set first, so updateHighScore's score >= highScore check passes and
                // the label is written even when the best is 0.
                highScore = bestScore
                updateHighScore(bestScore)


            }
        })
    }


    /**–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––
     *–––––––––––––––––––––––––对外方法–––––––––––––––––––––––––––––––––––
     *###################################################################
     */
    fun restartGame() {
        // Resets the score, clears the view's cells before initBoard runs, and sets the target
        // back to 2048. A new row is then saved synchronously, and board states stored after this
        // link to the new row's ID. highScore is not reset, so the best label carries over.
        setCurrentScore(0)

        //清空数组
        customGame2048.cells.clear()

        customGame2048.maxNumber = 2048

        customGame2048.initBoard()
        val entity = DBGameNumEntity(0, 2048)
        entity.save()

        updateMaxText(2048)

        // Clearing the cache makes the next lazy lookup return the row just saved, since it is now
        // the last one.
        currentEntity = null
    }

    /**
     * Restores the board from the states linked to the current row. With isBack, the newest stored
     * state is deleted before restoring, so the one before it is shown. If no state remains, the
     * board is left unchanged.
     */
    private fun loadMatrix(isBack: Boolean) {
        if (currentEntity == null) {
            currentEntity = LitePal.findLast(DBGameNumEntity::class.java)
        }

        // The query gets every stored board for the current row by numID, compared as text. The
        // last element of the result is treated as the newest.
        val collection = LitePal.where("numID=?", currentEntity?.ID.toString()).find(DBGameMatrixEntity::class.java)
        // Undo removes the newest state from both the database and the list, so the restore below
        // uses the state before it.
        if (isBack && collection.size > 0) {
            val entity = collection.last()
            entity.delete()
            collection.remove(entity)
        }

        if (collection.size <= 0) {
            return
        }
        val entity = collection.last() ?: return
        val numbers = entity.matrix.split("-")
        //切割分组
        val rows: MutableList<MutableList<String>?> = ArrayList<MutableList<String>?>()
        var row: MutableList<String> = ArrayList<String>()
        // Groups the values four at a time; indexes 3, 7, 11 and 15 close a row, so a stored
        // string of 16 values fills rows 0 to 3.
        for (index in 0..numbers.size - 1) {
            row.add(numbers[index])
            if (index % 4 == 3) {
                rows.add(row)
                row = ArrayList<String>()
            }
        }

        //对应恢复
        for (i in 0..3) {
            for (j in 0..3) {
                // Each cell gets its number through parsing as an Int; this is the same row-major
                // order that onBoardChanged wrote.
                customGame2048.cells[i][j].number = rows[i]!![j].toInt()
            }
        }
    }

    /**
     * Only delegates to setCurrentScore, which sets the field and the label together.
     */
    private fun resetScore(score: Int) {
        setCurrentScore(score)
    }

    /**
     * The field and its label change together, so the score shown always matches currentScore.
     */
    private fun setCurrentScore(score: Int) {
        currentScore = score
        tvGame2048Num.text = formatNumber(score)
    }

    private fun updateHighScore(score: Int) {
        // The best score only rises: the field and its label follow a score that reaches it.
        if (score >= highScore) {
            highScore = score
            tvGame2048NumAll.text = formatNumber(score)
        }
    }

    private fun updateMaxText(newMax: Int) {
        // The target is passed to the format resource as a string, not as a number.
        tvCustomGameMax.text = String.format(getString(R.string.layout_game_2048_max_format), newMax.toString())
    }
}
