/*
 * Lets the user build a kinship chain by tapping relation buttons, then looks up what to call that
 * relative. The chain is kept as one character per step. initData splits the raw_call table into
 * callMap (chain to name) and ruleMap (rewrite rules). Both maps start empty, so lookups made
 * before initData find nothing. showChain redraws the chain after every edit, and findCall
 * rewrites it before the lookup.
 */
package com.veldavo.smalltool.ui.activity.number

import android.os.Bundle
import android.widget.TextView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.utils.ToastUtil
import com.veldavo.smalltool.utils.readRawResource
import com.veldavo.smalltool.utils.toResourceMap

/**
 * @Description: 亲戚称呼查询：依次点选关系（爸爸的妈妈……），查出该怎么称呼
 */
class CallFindActivity : BaseActivity() {

    lateinit var chainText: TextView      //关系链
    lateinit var resultText: TextView     //称呼
    lateinit var deleteButton: TextView
    lateinit var clearButton: TextView
    lateinit var startButton: TextView

    /**
     * 关系按钮与它代表的一步关系
     */
    val relationButtons = mapOf(
        R.id.tv_call_find_father to '父', R.id.tv_call_find_mother to '母',
        R.id.tv_call_find_elder_brother to '兄', R.id.tv_call_find_younger_brother to '弟',
        R.id.tv_call_find_elder_sister to '姐', R.id.tv_call_find_younger_sister to '妹',
        R.id.tv_call_find_husband to '夫', R.id.tv_call_find_wife to '妻',
        R.id.tv_call_find_son to '子', R.id.tv_call_find_daughter to '女'
    )

    /**
     * 已点选的关系，每个字一步
     */
    val chain = StringBuilder()

    /**
     * 称呼表：关系链 -> 称呼
     */
    var callMap: Map<String, String> = emptyMap()

    /**
     * 化简规则：两步关系 -> 等同的一步（或空，即自己），按表中的先后次序
     */
    var ruleMap: Map<String, String> = emptyMap()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_call_find
    }

    override fun initViews() {
        chainText = findViewById(R.id.tv_call_find_chain)
        resultText = findViewById(R.id.tv_call_find_result)
        deleteButton = findViewById(R.id.tv_call_find_delete)
        clearButton = findViewById(R.id.tv_call_find_clear)
        startButton = findViewById(R.id.tv_call_find_start)
    }

    override fun initToolbar() {
    }

    override fun initData() {
        // raw_call 中以 > 开头的是化简规则，其余是称呼
        val map = toResourceMap(readRawResource(R.raw.raw_call, resources))
        callMap = map.filterKeys { !it.startsWith(">") }
        // Rule keys carry a leading '>' that is stripped here, so a line keyed ">父妻" becomes the
        // rule "父妻".
        ruleMap = map.filterKeys { it.startsWith(">") }.mapKeys { it.key.substring(1) }
    }

    override fun initTitle() {
        for ((id, relation) in relationButtons) {
            findViewById<TextView>(id).setOnClickListener {
                // Each button appends one character, so the chain length equals the number of
                // steps.
                chain.append(relation)
                showChain()
            }
        }
        deleteButton.setOnClickListener {
            if (chain.isNotEmpty()) {
                // Removes only the last step; on an empty chain it just refreshes the display.
                chain.deleteCharAt(chain.length - 1)
            }
            showChain()
        }
        clearButton.setOnClickListener {
            chain.setLength(0)
            showChain()
        }
        startButton.setOnClickListener {
            if (chain.isEmpty()) {
                ToastUtil.showToast(context, R.string.call_find_empty_tip)
                return@setOnClickListener
            }
            resultText.text = findCall(chain.toString())
        }
    }

    override fun initListeners() {
    }

    /**
     * 显示“我的爸爸的妈妈”这样的关系链，并清掉上一次的称呼
     */
    private fun showChain() {
        val sb = StringBuilder("我")
        for (relation in chain) {
            // Each step is shown by looking up its single character in callMap, so the display
            // relies on callMap having a name for every one-step relation.
            sb.append("的").append(callMap[relation.toString()])
        }
        chainText.text = sb.toString()
        // Clearing the result stops an old answer from standing next to a changed chain.
        resultText.text = ""
    }

    /**
     * 先按规则化简关系链（如“爸爸的老婆”即“妈妈”），直到不能再化简，再查称呼表
     */
    private fun findCall(relations: String): String {
        var current = relations
        var changed = true
        while (changed) {
            changed = false
            // After each rewrite the scan restarts from the first rule, so earlier rules take
            // priority. The loop ends once no rule key occurs in the chain.
            for ((rule, same) in ruleMap) {
                if (current.contains(rule)) {
                    // Only the first occurrence is replaced on each pass. With a rule "父妻" to "母",
                    // the chain "父妻父" becomes "母父", and the next pass works on that.
                    current = current.replaceFirst(rule, same)
                    changed = true
                    break
                }
            }
        }
        // A chain rewritten down to nothing means the relation is the user.
        if (current.isEmpty()) {
            return "自己"
        }
        return callMap[current] ?: getString(R.string.call_find_not_found)
    }
}
