/*
 * Color picker that shows a fixed palette of named colors in a two-column grid and returns the
 * tapped color to the caller. initData builds the palette and binds the adapter, layout manager
 * and spacing. initTitle attaches the click handler, which needs the adapter from initData. A tap
 * sends back extras s_color and s_name with RESULT_OK and finishes, so the caller must start this
 * screen for a result.
 */
package com.veldavo.smalltool.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.adapter.ColorSelectAdapter
import app.decoration.GridSpacingItemDecoration
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.ColorSelectEntity

class ColorSelectActivity : BaseActivity()
{
    private lateinit var colorRecyclerView: RecyclerView
    private lateinit var colorAdapter: ColorSelectAdapter
    val colorList = ArrayList<ColorSelectEntity>()

    override fun initViews()
    {
        colorRecyclerView = findViewById(R.id.rv_color_select)
    }

    override fun initData()
    {
        // Each entry pairs a display name with a #RRGGBB string. Each call appends all 28 entries,
        // and insertion order is grid order.
        colorList.add(ColorSelectEntity("黑色", "#000000"))
        colorList.add(ColorSelectEntity("黑铁色", "#281f1d"))
        colorList.add(ColorSelectEntity("灰色", "#77787b"))
        colorList.add(ColorSelectEntity("象牙色", "#f2eada"))
        colorList.add(ColorSelectEntity("乳白色", "#d3d7d4"))

        colorList.add(ColorSelectEntity("蓝色", "#0000FF"))
        colorList.add(ColorSelectEntity("天蓝色", "#F0FFFF"))
        colorList.add(ColorSelectEntity("暗蓝色", "#00008B"))

        colorList.add(ColorSelectEntity("红色", "#FF0000"))
        colorList.add(ColorSelectEntity("紫红色", "#FF00FF"))
        colorList.add(ColorSelectEntity("粉红色", "#FFC0CB"))
        colorList.add(ColorSelectEntity("暗红色", "#8B0000"))

        colorList.add(ColorSelectEntity("白色", "#FFFFFF"))
        colorList.add(ColorSelectEntity("雪白色", "#FFFAFA"))
        colorList.add(ColorSelectEntity("烟白色", "#F5F5F5"))

        colorList.add(ColorSelectEntity("绿色", "#008000"))
        colorList.add(ColorSelectEntity("暗绿色", "#006400"))
        colorList.add(ColorSelectEntity("墨绿色", "#2F4F4F"))
        colorList.add(ColorSelectEntity("草绿色", "#7CFC00"))
        colorList.add(ColorSelectEntity("海绿色", "#2E8B57"))
        colorList.add(ColorSelectEntity("碧绿色", "#7FFFD4"))

        colorList.add(ColorSelectEntity("橙色", "#FFA500"))
        colorList.add(ColorSelectEntity("紫色", "#800080"))
        colorList.add(ColorSelectEntity("淡紫色", "#E6E6FA"))
        colorList.add(ColorSelectEntity("实木色", "#DEB887"))
        colorList.add(ColorSelectEntity("青丹色", "#80752c"))
        colorList.add(ColorSelectEntity("砂色", "#d3c6a6"))
        colorList.add(ColorSelectEntity("肉色", "#cd9a5b"))

        colorAdapter = ColorSelectAdapter(colorList)
        // With two columns, positions 0 and 1 share the first row and 2 and 3 the second, so the
        // 28 colors fill 14 rows.
        colorRecyclerView.layoutManager = GridLayoutManager(context, 2)
        // getDimension resolves dp_10 to pixels as a float, which is truncated to Int for the gap
        // between cells.
        colorRecyclerView.addItemDecoration(GridSpacingItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()))
        colorRecyclerView.adapter = colorAdapter
    }

    override fun initListeners()
    {
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int
    {
        return R.layout.layout_color_select
    }

    override fun initTitle()
    {
        colorAdapter.onItemClickListener = object :
                BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            )
            {
                val intent = Intent()
                // The keys s_color and s_name are the contract with the caller. The color is
                // returned as its hex string, not as a parsed int.
                intent.putExtra("s_color", colorList[position].color)
                intent.putExtra("s_name", colorList[position].colorName)
                // RESULT_OK lets the caller tell a pick from a back press, which leaves the
                // default canceled result.
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun initToolbar()
    {
    }
}
