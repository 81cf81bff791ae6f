/*
 * Runs a picture puzzle screen built on CustomPuzzleView, which splits an image into a square
 * grid. initToolbar and initTitle both use the lateinit views bound in initViews, so initViews
 * must run before them. initToolbar loads the cached image in puzzle_image.jpg, restores the saved
 * mode and difficulty from preferences, and calls resetPuzzle. The mode and difficulty pickers
 * save each choice under the same preference keys and rebuild the puzzle. A picked image is
 * cropped by UCrop into that same cache file, then becomes the new puzzle bitmap.
 */
package com.veldavo.smalltool.ui.activity.game

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import app.dialogs.DialogHelper
import app.dialogs.PrefsHelper
import com.veldavo.smalltool.utils.getCacheImageGamePath

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.custom.CustomPuzzleView
import com.yalantis.ucrop.UCrop

import java.io.File

class GamePuzzleActivity : BaseActivity() {

    /**
     * Index of the mode picker: 0 maps to "gameModeNormal" and any other value to
     * "gameModeExchange".
     */
    var modePosition = 0
    /**
     * Index of the difficulty picker; the default 1 gives a grid count of 1 + 3 = 4, so a 4 x 4
     * board.
     */
    var formPosition = 1

    lateinit var customPuzzleView: CustomPuzzleView

    lateinit var ivPuzzleBitmap: ImageView
    lateinit var tvPuzzleModel: TextView
    lateinit var tvPuzzleFrome: TextView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        // Android only honours requestWindowFeature before a content view is set, so these window
        // changes must run before the returned layout is inflated.
        translucentStatusBar = true
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        return R.layout.activitiy_game_puzzle
    }

    override fun initListeners() {}
    override fun initToolbar() {

        //初始化拼图图片
        val file = File(getCacheImageGamePath(context), "puzzle_image.jpg")
        // With no cached crop yet, the preview ImageView keeps whatever the layout gives it.
        if (file.exists()) {
            ivPuzzleBitmap.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        }

        // The current field values act as defaults, so a first run gets normal mode and a 4 x 4
        // grid.
        modePosition = PrefsHelper.delegate?.getInt("puzzle_mode_key", modePosition)!!
        formPosition = PrefsHelper.delegate?.getInt("puzzle_forme_key", formPosition)!!

        // 保存的难度、模式和图片交给拼图控件
        customPuzzleView.gridCount = formPosition + 3
        // Uses the same 0 to normal, otherwise exchange mapping as the mode picker, so restored
        // and picked modes agree.
        customPuzzleView.gameMode = if (modePosition == 0) "gameModeNormal" else "gameModeExchange"
        if (file.exists()) {
            // This decodes the file a second time, so the preview and the puzzle hold separate
            // bitmaps.
            customPuzzleView.puzzleBitmap = BitmapFactory.decodeFile(file.absolutePath)
        }
        // Rebuilds the board only after grid count, mode and bitmap are all set.
        customPuzzleView.resetPuzzle()
    }

    override fun initViews() {
        customPuzzleView = findViewById(R.id.custom_puzzle_view)

        ivPuzzleBitmap = findViewById(R.id.iv_puzzle_bitmap)
        tvPuzzleModel = findViewById(R.id.tv_puzzle_model)
        tvPuzzleFrome = findViewById(R.id.tv_puzzle_frome)
    }

    override fun initData() {}
    override fun initTitle() {

        // Shows a one-button congratulation dialog when the puzzle view reports completion.
        customPuzzleView.onPuzzleCompleteListener = object : CustomPuzzleView.OnPuzzleCompleteListener {
            override fun onComplete() {
                val builder = DialogHelper.MessageDialogBuilder(activity)
                builder.setTitle(R.string.title_tips)
                builder.message = "恭喜您，图片完美拼接。可以试试挑战一下其他难度和模式哦。"
                builder.setPositiveButton(R.string.tips_confirm, DialogHelper.OnDialogClickListener { dialog -> dialog.dismiss() })
                builder.show()
            }
        }

        tvPuzzleFrome.setOnClickListener {
            val list = listOf("3 X 3", "4 X 4", "5 X 5", "6 X 6")
            val builder = DialogHelper.ListDialogBuilder(activity, list)
            builder.title = "游戏困难度选择"
            // Preselects the current difficulty so the list opens on the active grid size.
            builder.selectedPosition = formPosition
            builder.setPositiveButton(R.string.app_ok, DialogHelper.OnItemSelectListener { dialog, position ->
                dialog.dismiss()
                formPosition = position
                // Saves under the key read in initToolbar, so the choice survives a restart.
                PrefsHelper.delegate?.putInt("puzzle_forme_key", formPosition)
                // position 0..3 stands for a 3 x 3 .. 6 x 6 grid
                customPuzzleView.gridCount = formPosition + 3
                // Resets even when the same size is picked again, which reshuffles the board.
                customPuzzleView.resetPuzzle()

            })
            builder.setNegativeButton(R.string.app_cancel, DialogHelper.OnItemSelectListener { dialog, _ -> dialog.dismiss() })
            builder.show()

        }

        tvPuzzleModel.setOnClickListener {
            val builder = DialogHelper.ListDialogBuilder(activity, listOf("普通模式", "交换模式"))
            builder.title = "游戏模式选择"
            builder.selectedPosition = modePosition
            builder.setPositiveButton(R.string.app_ok, DialogHelper.OnItemSelectListener { dialog, position ->
                dialog.dismiss()
                modePosition = position
                PrefsHelper.delegate?.putInt("puzzle_mode_key", modePosition)

                //设置游戏模式
                val gameMode: String = if (modePosition == 0) {
                    "gameModeNormal"
                } else {
                    "gameModeExchange"
                }
                // Resets only when the mode really changes; picking the current mode keeps the
                // board as it is.
                if (gameMode != customPuzzleView.gameMode) {
                    customPuzzleView.gameMode = gameMode
                    customPuzzleView.resetPuzzle()
                }

            })
            builder.setNegativeButton(R.string.app_cancel, DialogHelper.OnItemSelectListener { dialog, _ -> dialog.dismiss() })
            builder.show()

        }
        ivPuzzleBitmap.setOnClickListener {
            //选择图片
            launchFileSelectActivity(activity, 1001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // A result under code 114 carries the picked image Uri, which UCrop crops to a
                // square of at most 480 x 480 pixels.
                114 -> {
                    val uri = data?.data
                    if (uri != null) {
                        // The crop overwrites the cached file, so the next start of initToolbar
                        // loads this image.
                        UCrop.of(uri, Uri.fromFile(File(getCacheImageGamePath(context), "puzzle_image.jpg")))
                                .withAspectRatio(1F, 1F)
                                .withMaxResultSize(480, 480)
                                .start(activity)
                    }
                }
                UCrop.REQUEST_CROP -> {

                    if (data != null) {
                        // UCrop.getOutput reads the Uri of the cropped file from the result
                        // intent.
                        val uri = UCrop.getOutput(data)
                        if (uri != null) {
                            // 裁剪结果每次写到同一文件，同一个 Uri 再设一次 ImageView 不会刷新，先清空
                            ivPuzzleBitmap.setImageURI(null)
                            ivPuzzleBitmap.setImageURI(uri)
                            // use closes the stream once the bitmap has been decoded.
                            val bitmap = contentResolver.openInputStream(uri).use {
                                BitmapFactory.decodeStream(it)
                            }
                            customPuzzleView.puzzleBitmap = bitmap
                            customPuzzleView.resetPuzzle()
                        }
                    }
                }
            }
        }
    }

}
