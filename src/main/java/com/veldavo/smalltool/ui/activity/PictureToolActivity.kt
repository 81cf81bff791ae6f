/*
 * Shows the picture-tool menu: the layout activity_tool_picture is inflated, its eleven entries
 * are bound to TextView fields, and each entry gets a long-click listener and a click listener
 * that open one tool screen. A click passes an integer tag to toolItemOnClick, which maps the tag
 * to the activity class to launch. A long click hands a CollectionLongClickListener the same
 * target class and a title string. All fields are lateinit, so initTitle reads them only safely
 * after initViews has assigned them; reading one earlier throws
 * UninitializedPropertyAccessException.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import android.widget.TextView

import app.collection.CollectionLongClickListener
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.picture.CreateQRCodeActivity
import com.veldavo.smalltool.ui.activity.picture.FindPictureExifInfoActivity
import com.veldavo.smalltool.ui.activity.picture.GIFConvertPictureActivity
import com.veldavo.smalltool.ui.activity.picture.PDFConvertPictureActivity
import com.veldavo.smalltool.ui.activity.picture.PictureCompressActivity
import com.veldavo.smalltool.ui.activity.picture.PictureCutActivity
import com.veldavo.smalltool.ui.activity.picture.PictureSpecialActivity
import com.veldavo.smalltool.ui.activity.picture.PictureSplitActivity
import com.veldavo.smalltool.ui.activity.picture.PictureToGifActivity
import com.veldavo.smalltool.ui.activity.picture.PictureWaterMarkActivity
import com.veldavo.smalltool.ui.activity.picture.SingleColorPictureActivity

/**
 * 图片功能主界面
 */

class PictureToolActivity : BaseActivity() {

    /**
     * Each field holds one menu entry from the layout. None of them is assigned until initViews
     * runs.
     */
    lateinit var tvPictureToolToGif: TextView
    lateinit var tvPictureToolToCompress: TextView
    lateinit var tvPictureToolToBlur: TextView
    lateinit var tv_picture_tool_qr_code: TextView
    lateinit var tv_picture_tool_to_cut: TextView
    lateinit var tv_pdf_to_picture: TextView
    lateinit var tv_picture_split: TextView
    lateinit var tv_picture_gif_to_picture: TextView
    lateinit var tv_picture_tool_single_color: TextView
    lateinit var tv_picture_tool_wm: TextView
    lateinit var tv_picture_find_exif: TextView

    /**
     * The saved instance state is not used: the same layout is returned whether or not the
     * activity is being recreated.
     */
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tool_picture
    }

    /**
     * Each id must exist in activity_tool_picture. findViewById returns null for a missing id, and
     * assigning that null to a non-null lateinit TextView field throws at this point.
     */
    override fun initViews() {
        tvPictureToolToGif = findViewById(R.id.tv_picture_tool_to_gif)
        tvPictureToolToCompress = findViewById(R.id.tv_picture_tool_to_compress)
        tvPictureToolToBlur = findViewById(R.id.tv_picture_tool_to_blur)
        tv_picture_tool_qr_code = findViewById(R.id.tv_picture_tool_qr_code)
        tv_picture_tool_to_cut = findViewById(R.id.tv_picture_tool_to_cut)
        tv_pdf_to_picture = findViewById(R.id.tv_pdf_to_picture)
        tv_picture_split = findViewById(R.id.tv_picture_split)
        tv_picture_gif_to_picture = findViewById(R.id.tv_picture_gif_to_picture)
        tv_picture_tool_single_color = findViewById(R.id.tv_picture_tool_single_color)
        tv_picture_tool_wm = findViewById(R.id.tv_picture_tool_wm)
        tv_picture_find_exif = findViewById(R.id.tv_picture_find_exif)
    }

    /**
     * Empty because the menu only navigates and has no data to load.
     */
    override fun initData() {
    }

    /**
     * Left empty because every listener is attached in initTitle instead.
     */
    override fun initListeners() {
    }

    /**
     * Empty because this screen adds no toolbar setup of its own.
     */
    override fun initToolbar() {

    }

    /**
     * Each long-click listener receives the same activity class that the entry's click tag
     * launches in toolItemOnClick. The tool-to-class pairing is therefore written twice and must
     * be kept in step when an entry changes.
     */
    override fun initTitle() {
        tvPictureToolToGif.setOnLongClickListener(CollectionLongClickListener(this, PictureToGifActivity::class.java, getString(R.string.layout_picture_to_gif)))
        tvPictureToolToCompress.setOnLongClickListener(CollectionLongClickListener(this, PictureCompressActivity::class.java, getString(R.string.layout_picture_compress)))
        tvPictureToolToBlur.setOnLongClickListener(CollectionLongClickListener(this, PictureSpecialActivity::class.java, getString(R.string.layout_picture_special)))
        tv_picture_tool_qr_code.setOnLongClickListener(CollectionLongClickListener(this, CreateQRCodeActivity::class.java, getString(R.string.layout_qr_code_create)))
        tv_picture_tool_to_cut.setOnLongClickListener(CollectionLongClickListener(this, PictureCutActivity::class.java, getString(R.string.layout_select_picture)))
        tv_pdf_to_picture.setOnLongClickListener(CollectionLongClickListener(this, PDFConvertPictureActivity::class.java, getString(R.string.layout_PDF_convert_picture)))
        tv_picture_split.setOnLongClickListener(CollectionLongClickListener(this, PictureSplitActivity::class.java, getString(R.string.layout_picture_split)))
        tv_picture_gif_to_picture.setOnLongClickListener(CollectionLongClickListener(this, GIFConvertPictureActivity::class.java, getString(R.string.layout_gif_to_picture)))
        tv_picture_tool_single_color.setOnLongClickListener(CollectionLongClickListener(this, SingleColorPictureActivity::class.java, getString(R.string.layout_single_color)))
        tv_picture_tool_wm.setOnLongClickListener(CollectionLongClickListener(this, PictureWaterMarkActivity::class.java, getString(R.string.layout_wm)))
        tv_picture_find_exif.setOnLongClickListener(CollectionLongClickListener(this, FindPictureExifInfoActivity::class.java, getString(R.string.layout_find_picture_exif)))

        //点击
        tv_picture_find_exif.setOnClickListener { toolItemOnClick(2) }
        // Tags follow no layout or field order: exif is 2, watermark 3, single color 4,
        // GIF-to-picture 5, split 6, PDF 7, cut 8, QR code 9, and picture-to-GIF 10.
        tv_picture_tool_wm.setOnClickListener { toolItemOnClick(3) }
        tv_picture_tool_single_color.setOnClickListener { toolItemOnClick(4) }
        tv_picture_gif_to_picture.setOnClickListener { toolItemOnClick(5) }
        tv_picture_split.setOnClickListener { toolItemOnClick(6) }
        tv_pdf_to_picture.setOnClickListener { toolItemOnClick(7) }
        tv_picture_tool_to_cut.setOnClickListener { toolItemOnClick(8) }
        tv_picture_tool_qr_code.setOnClickListener { toolItemOnClick(9) }
        tvPictureToolToGif.setOnClickListener { toolItemOnClick(10) }
        // Compress and blur are registered last but carry tags 0 and 1. Registration order has no
        // effect; only the tag value decides which branch runs.
        tvPictureToolToCompress.setOnClickListener { toolItemOnClick(0) }
        tvPictureToolToBlur.setOnClickListener { toolItemOnClick(1) }
    }

    /**
     * Chooses the screen by a plain when on the tag. For example, tapping tv_picture_tool_qr_code
     * passes 9, and branch 9 launches CreateQRCodeActivity. The when has no else branch, so a tag
     * outside 0 to 10 matches nothing and no screen opens.
     */
    private fun toolItemOnClick(tag: Int) {
        when (tag) {
            0 -> {
                //图片压缩
                launchActivity(activity, PictureCompressActivity::class.java)
            }
            1 -> {
                //图片特效处理
                launchActivity(activity, PictureSpecialActivity::class.java)
            }
            2 -> {
                //查看Exif Info
                launchActivity(activity, FindPictureExifInfoActivity::class.java)
            }
            3 -> {
                //图片加水印
                launchActivity(activity, PictureWaterMarkActivity::class.java)
            }
            4 -> {
                //单色图片生成
                launchActivity(activity, SingleColorPictureActivity::class.java)
            }
            5 -> {
                //GIF 转 图片
                launchActivity(activity, GIFConvertPictureActivity::class.java)
            }
            6 -> {
                //图片分割
                launchActivity(activity, PictureSplitActivity::class.java)
            }
            7 -> {
                //PDF 生成图片
                launchActivity(activity, PDFConvertPictureActivity::class.java)
            }
            8 -> {
                //切图
                launchActivity(activity, PictureCutActivity::class.java)
            }
            9 -> {
                //二维码生成
                launchActivity(activity, CreateQRCodeActivity::class.java)
            }
            // Ten is the highest tag in use. Adding a tool means choosing a new tag, adding a
            // branch here, and adding a click and long-click registration in initTitle.
            10 -> {
                //GIF 生成
                launchActivity(activity, PictureToGifActivity::class.java)
            }
        }
    }
}
