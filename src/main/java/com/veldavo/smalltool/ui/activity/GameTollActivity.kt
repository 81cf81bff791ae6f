/*
 * Entry page for the games: two text views act as buttons. One opens Game2048Activity through the
 * launchActivity helper, and the other opens GamePuzzleActivity with a plain Intent.
 */
package com.veldavo.smalltool.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.game.Game2048Activity
import com.veldavo.smalltool.ui.activity.game.GamePuzzleActivity

/**
 * 游戏入口界面
 *
 */
class GameTollActivity : BaseActivity() {
    private lateinit var tvGame2048: TextView
    private lateinit var tv_game_puzzle: TextView

    override fun getLayoutId(savedInstance: Bundle?): Int {
        return R.layout.activity_game_toll
    }

    override fun initToolbar() {

    }

    override fun initViews() {
        tvGame2048 = findViewById(R.id.tv_game_2048)
        tv_game_puzzle = findViewById(R.id.tv_game_puzzle)

    }

    override fun initData() {
    }

    override fun initListeners() {

    }

    override fun initTitle() {
        // These listeners use the views found in initViews, so initViews must run before
        // initTitle.
        tvGame2048.setOnClickListener { view -> launchActivity(activity, Game2048Activity::class.java) }
        tv_game_puzzle.setOnClickListener { view -> startActivity(Intent(activity, GamePuzzleActivity::class.java)) }
    }
}
