/*
 * Shows one picture, given by a file path at construction, in a zoomable PhotoView, with a text
 * label derived from the same path. All loading happens in initListeners, which relies on
 * initViews having bound both views first.
 */
package com.veldavo.smalltool.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.dialogs.ImageLoader
import com.github.chrisbanes.photoview.PhotoView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseFragment
import com.veldavo.smalltool.utils.getPreviewTimeText
import java.io.File

class PicturePreviewFragment(private val picturePath: String):BaseFragment() {
    private lateinit var tvPicturePreview: TextView
    private lateinit var ivPicturePreview: PhotoView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_picture_preview
    }

    override fun initToolbar() {
    }

    override fun initTitle() {
    }

    override fun initViews(view: View) {
        ivPicturePreview = view.findViewById(R.id.iv_picture_preview)
        tvPicturePreview = view.findViewById(R.id.tv_pictrue_preview)
    }

    override fun initData() {

    }

    override fun initListeners() {
        val context = hostContext
        val file = File(picturePath)

        // This is a safe call, so if no ImageLoader delegate is set the image stays blank while
        // the label below is still filled.
        ImageLoader.delegate?.loadFile(context,file,ivPicturePreview)

        tvPicturePreview.text = getPreviewTimeText(hostContext,picturePath)
    }

    override fun release() {
    }
}
