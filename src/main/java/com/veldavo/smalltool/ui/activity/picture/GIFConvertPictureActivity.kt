/*
 * Lets the user pick a GIF, decodes it into frame bitmaps inside onActivityResult, pages through
 * them in a ViewPager and writes every frame or only the visible one through saveJpeg. GifDecoder
 * serves here mainly as a holder of parser state and buffers: this activity reads the block stream
 * itself, expands the LZW data, composites each frame over the previous one according to its
 * disposal method, and appends the result to the decoder's frame vector. After a clean parse those
 * frames fill frames, which the adapter and both save paths read, while onPageSelected keeps
 * currentPage up to date. Saves run on worker threads and return to the UI through runOnUiThread.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.adapter.GifFramePagerAdapter
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import app.dialogs.gif.GifDecoder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.utils.saveJpeg
import com.veldavo.smalltool.utils.createPictureFile
import java.io.File
import java.util.Vector

class GIFConvertPictureActivity : BaseActivity() {
    /**
     * Base name passed to createPictureFile together with a 1-based frame number; each accepted
     * picker result replaces it with the file_title_name extra.
     */
    var fileTitle: String = ""
    /**
     * Number of decoded frames, used as the denominator of the pointer text; it is set only when a
     * decode yields at least one frame.
     */
    var pageCount = 0
    /**
     * Zero-based index of the page the ViewPager last selected; the single-frame save reads it on
     * its worker thread, and a new load resets it to 0.
     */
    var currentPage = 0
    /**
     * The one list shared by the pager adapter and both save paths; each load clears and refills
     * it in place rather than replacing it, so every holder sees the same contents.
     */
    val frames = ArrayList<GifDecoder.Frame>()
    lateinit var saveButton: TextView
    lateinit var pageButton: TextView
    lateinit var selectButton: TextView
    lateinit var pointerText: TextView
    lateinit var viewPager: ViewPager

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_gif_convert_picture
    }

    /**
     * Binds the views that the later init steps and listeners dereference; the lateinit fields
     * throw if they are read before this runs.
     */
    override fun initViews() {
        saveButton = findViewById(R.id.tv_gif_to_picture_save)
        pageButton = findViewById(R.id.tv_gif_to_picture_page)
        selectButton = findViewById(R.id.tv_gif_to_picture_select)
        pointerText = findViewById(R.id.tv_gif_to_picture_pointer)
        viewPager = findViewById(R.id.vp_gif_to_picture)
    }

    override fun initListeners() {}

    /**
     * Keeps the page pointer hidden until a decode produces frames, at which point
     * onActivityResult makes it visible.
     */
    override fun initToolbar() {
        pointerText.visibility = View.INVISIBLE
    }

    /**
     * Despite its name, this wires every click and page listener; each handler below relies on the
     * views bound in initViews.
     */
    override fun initTitle() {
        selectButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Hands the host activity and request code 1005 to launchFileSelectActivity; the
                // chosen file comes back through onActivityResult.
                launchFileSelectActivity(getHostActivity(this@GIFConvertPictureActivity), 1005)
            }
        })
        // Saves every frame on one background thread; with no frames loaded the click does nothing
        // and no loading dialog appears.
        saveButton.setOnClickListener {
            if (!frames.isEmpty()) {
                LoadingDialogHelper.showDialog(activity)
                Thread(Runnable {
                    // index advances for every frame, including frames whose bitmap is null, so
                    // file numbers follow frame positions: if the second of three frames has no
                    // bitmap, only files 1 and 3 are written.
                    var index = 0
                    for (next in frames) {
                        val bitmap = next.bitmap
                        if (bitmap != null) {
                            val file =
                                createPictureFile(context, fileTitle, index + 1)
                            // A file that cannot be written (storage full) closes the loading
                            // dialog with a toast instead of the success one.
                            if (!saveJpeg(getHostActivity(this@GIFConvertPictureActivity), bitmap, file)) {
                                return@Runnable
                            }
                        }
                        index++
                    }
                    // Reached only when every frame with a bitmap was written, because a failed
                    // write returns from the Runnable before this point.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            LoadingDialogHelper.dismissDialog(getHostActivity(this@GIFConvertPictureActivity))
                            val context = this@GIFConvertPictureActivity.context
                            // One Toast instance is shared through ToastHolder: it is created on
                            // first use, and later saves only replace its text.
                            if (ToastHolder.toast == null) {
                                ToastHolder.toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT)
                            }
                            if (ToastHolder.toast != null) {
                                ToastHolder.toast!!.setText("保存成功")
                            }
                            // When the context is an Activity, the toast is shown only if that
                            // activity is neither finishing nor destroyed; any other context shows
                            // it without that check.
                            if (context is Activity) {
                                val activity = context
                                if (!activity.isFinishing && !activity.isDestroyed) {
                                    if (ToastHolder.toast != null) {
                                        ToastHolder.toast!!.show()
                                    }
                                }
                            } else if (ToastHolder.toast != null) {
                                ToastHolder.toast!!.show()
                            }
                        }
                    })
                }).start()
            }
        }
        // The single-frame save is a named listener class holding this activity, so its nested
        // tasks reach frames, currentPage and fileTitle through that reference.
        pageButton.setOnClickListener(PageSaveClickListener(this))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Receives the zero-based page and shows it 1-based; for example, position 2 with
            // pageCount 5 gives 3/5.
            override fun onPageSelected(position: Int) {
                currentPage = position
                pointerText.text =
                    StringBuilder().append(position + 1).toString() + "/" + pageCount.toString()
            }
        })
    }

    /**
     * Saves only the frame at currentPage: the click shows the loading dialog, SaveFrameTask
     * writes the file on a new thread, and ShowSaveDialogTask then reports back on the UI thread.
     */
    class PageSaveClickListener(private val activity: GIFConvertPictureActivity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            // The size check keeps currentPage a valid index; for example, with 3 frames
            // currentPage 2 passes (3 >= 3) but 3 would not.
            if (!activity.frames.isEmpty() && activity.frames.size >= activity.currentPage + 1) {
                LoadingDialogHelper.showDialog(activity.activity)
                Thread(SaveFrameTask(this)).start()
            }
        }

        /**
         * Runs off the UI thread and reads frames and currentPage through the listener when the
         * thread runs, not at the moment of the click.
         */
        class SaveFrameTask(private val listener: PageSaveClickListener) : Runnable {
            override fun run() {
                val bitmap = listener.activity.frames[listener.activity.currentPage].bitmap
                if (bitmap != null) {
                    // The file number is currentPage + 1, matching the pointer text, so page 0 is
                    // saved as frame 1, the same number the save-all path gives it.
                    val file =
                        createPictureFile(
                            listener.activity.context,
                            listener.activity.fileTitle,
                            listener.activity.currentPage + 1
                        )
                    // A file that cannot be written closes the loading dialog with a toast.
                    if (!saveJpeg(getHostActivity(listener.activity), bitmap, file)) {
                        return
                    }
                    // The UI follow-up is posted only after a successful write, and it carries the
                    // written file so the preview can open it.
                    listener.activity.runOnUiThread(ShowSaveDialogTask(file, this))
                }
            }

            /**
             * Runs on the UI thread: it closes the loading dialog and builds a message dialog
             * whose positive button previews the saved picture.
             */
            class ShowSaveDialogTask(
                private val file: File,
                private val saveTask: SaveFrameTask
            ) : Runnable {
                override fun run() {
                    LoadingDialogHelper.dismissDialog(getHostActivity(saveTask.listener.activity))
                    val builder =
                        DialogHelper.MessageDialogBuilder(saveTask.listener.activity.activity)
                    builder.setMessage(R.string.convert_success_and_check_the_pictures)
                    builder.setNegativeButton(
                        R.string.dialog_cancel,
                        object : DialogHelper.OnDialogClickListener {
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                            }
                        })
                    builder.setPositiveButton(R.string.dialog_show,
                        object : DialogHelper.OnDialogClickListener {
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                                // The preview receives a one-element list holding the saved file's
                                // absolute path.
                                PicturePreviewActivity.start(
                                    getHostActivity(saveTask.listener.activity),
                                    ArrayList(arrayOf(file.absolutePath).asList())
                                )
                            }
                        })
                    builder.create()
                }
            }
        }
    }

    override fun initData() {}

    companion object {
        /**
         * Kotlin nested classes hold no outer instance, so this gives them one call for reaching
         * the base class's activity from an explicit GIFConvertPictureActivity reference.
         */
        fun getHostActivity(gifActivity: GIFConvertPictureActivity): AppCompatActivity {
            return gifActivity.activity
        }
    }

    /**
     * Handles the picked GIF: it clears any previous frames, decodes the new stream entirely on
     * the calling thread, and installs a fresh adapter only when the decode ends with status 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Acts only on RESULT_OK (-1) with request code 114; any other result leaves the current
        // frames untouched.
        if (-1 == resultCode && requestCode == 114) {
            if (frames.size > 0) {
                frames.clear()
                // 新图从第一页起；适配器持有同一列表，清空后须通知，否则解码失败时 ViewPager 重新布局会抛异常
                currentPage = 0
                viewPager.adapter?.notifyDataSetChanged()
            }
            if (intent != null) {
                val data = intent.data
                if (data != null) {
                    // The non-null assertion throws if the title extra is absent; the title is
                    // stored before decoding, so it changes even when the GIF later fails to
                    // parse.
                    fileTitle = intent.getStringExtra("file_title_name")!!
                    val inputStream = contentResolver.openInputStream(data)
                    // Decode the selected GIF into frames
                    val gifDecoder = GifDecoder()
                    // The decoder's parse state is reset by hand here: status 0 is the value that
                    // later allows frames to be shown, and the frame count, frame vector and both
                    // color tables start empty.
                    gifDecoder.status = 0
                    gifDecoder.frameCount = 0
                    gifDecoder.frames = Vector()
                    gifDecoder.globalColorTable = null
                    gifDecoder.localColorTable = null
                    if (inputStream != null) {
                        gifDecoder.input = inputStream
                        // header: signature and version
                        var signature = ""
                        // Six header bytes are read, but only the first three are checked,
                        // case-insensitively, so any version suffix is accepted; a stream that
                        // does not start with GIF sets status 1 and skips all further parsing.
                        for (i in 0..5) {
                            val signatureChar = gifDecoder.readByte().toChar()
                            val sb=StringBuilder()
                            sb.append(signature).append(signatureChar).toString()
                            signature=sb.toString()
                        }
                        if (!signature.uppercase().startsWith("GIF")) {
                            gifDecoder.status = 1
                        } else {
                            // logical screen descriptor
                            gifDecoder.width = gifDecoder.readShort()
                            gifDecoder.height = gifDecoder.readShort()
                            val packed = gifDecoder.readByte()
                            gifDecoder.globalColorTableFlag = packed and 0x80 != 0
                            // The low three bits size the table as 2 shl n; for example, n = 0
                            // gives 2 entries and n = 7 gives 256.
                            gifDecoder.globalColorTableSize = 2 shl (packed and 7)
                            gifDecoder.bgIndex = gifDecoder.readByte()
                            // The pixel aspect byte is read and discarded so the next read starts
                            // at the color table or the first block.
                            gifDecoder.readByte()
                            // The product is taken as a Long so the check itself cannot overflow;
                            // for example, 50000 by 50000 is 2.5 billion, above Int.MAX_VALUE, and
                            // is rejected with status 1.
                            if (gifDecoder.width <= 0 || gifDecoder.height <= 0 ||
                                gifDecoder.width.toLong() * gifDecoder.height > Int.MAX_VALUE
                            ) {
                                gifDecoder.status = 1
                            }
                            if (gifDecoder.globalColorTableFlag && !gifDecoder.hasError()) {
                                gifDecoder.globalColorTable = gifDecoder.readColorTable(gifDecoder.globalColorTableSize)
                                val globalTable = gifDecoder.globalColorTable
                                // The background color is taken only when bgIndex falls inside the
                                // table that was read; otherwise bgColor keeps its earlier value.
                                if (globalTable != null && gifDecoder.bgIndex in globalTable.indices) {
                                    gifDecoder.bgColor = globalTable[gifDecoder.bgIndex]
                                }
                            }
                        }
                        if (!gifDecoder.hasError()) {
                            var done = false
                            // Reads one block introducer per pass until the trailer sets done or a
                            // step leaves hasError() reporting a problem; an unknown introducer
                            // sets status 1, which also ends the loop.
                            while (!done && !gifDecoder.hasError()) {
                                val blockId = gifDecoder.readByte()
                                when (blockId) {
                                    // A frame may be smaller than the canvas and offset inside it;
                                    // its pixels are clipped against the canvas when they are
                                    // composited below.
                                    0x2C -> {
                                        // image descriptor
                                        gifDecoder.frameX = gifDecoder.readShort()
                                        gifDecoder.frameY = gifDecoder.readShort()
                                        gifDecoder.frameWidth = gifDecoder.readShort()
                                        gifDecoder.frameHeight = gifDecoder.readShort()
                                        // The same Long-based overflow guard as for the canvas,
                                        // applied to this frame's pixel count.
                                        if (gifDecoder.frameWidth.toLong() * gifDecoder.frameHeight > Int.MAX_VALUE) {
                                            gifDecoder.status = 1
                                        }
                                        val localPacked = gifDecoder.readByte()
                                        gifDecoder.localColorTableFlag = localPacked and 0x80 != 0
                                        gifDecoder.interlace = localPacked and 0x40 != 0
                                        // Bit 0x80 selects a local table, 0x40 marks interlaced
                                        // rows, and the low bits size the local table as 2 shl n,
                                        // as for the global one.
                                        gifDecoder.localColorTableSize = 2 shl (localPacked and 7)
                                        // A local table replaces the global one for this frame
                                        // only; localColorTable is cleared again after the frame
                                        // is stored.
                                        if (gifDecoder.localColorTableFlag) {
                                            gifDecoder.activeColorTable = gifDecoder.readColorTable(gifDecoder.localColorTableSize)
                                            gifDecoder.localColorTable = gifDecoder.activeColorTable
                                        } else {
                                            gifDecoder.activeColorTable = gifDecoder.globalColorTable
                                            if (gifDecoder.bgIndex == gifDecoder.transparentIndex) {
                                                gifDecoder.bgColor = 0
                                            }
                                        }
                                        // The transparent entry is zeroed in the active table
                                        // while this frame is painted, so its pixels are skipped
                                        // during compositing and the canvas below shows through;
                                        // savedTransparent keeps the real color for restoring
                                        // afterwards, and the index must lie inside the table
                                        // before it is touched.
                                        var savedTransparent = 0
                                        val activeTable = gifDecoder.activeColorTable
                                        val maskTransparent = gifDecoder.transparency && activeTable != null &&
                                                gifDecoder.transparentIndex in activeTable.indices
                                        if (maskTransparent) {
                                            savedTransparent = activeTable!![gifDecoder.transparentIndex]
                                            activeTable[gifDecoder.transparentIndex] = 0
                                        }
                                        // A frame with neither a local nor a global table cannot
                                        // be mapped to colors, so it sets status 1.
                                        if (gifDecoder.activeColorTable == null) {
                                            gifDecoder.status = 1
                                        }
                                        if (!gifDecoder.hasError()) {
                                            // LZW decode of the image data
                                            val imageSize = gifDecoder.frameWidth * gifDecoder.frameHeight
                                            // The index buffer is reused across frames and only
                                            // ever grown, so it may be longer than this frame;
                                            // imageSize bounds every write and read of it.
                                            if (gifDecoder.pixels == null || gifDecoder.pixels!!.size < imageSize) {
                                                gifDecoder.pixels = ByteArray(imageSize)
                                            }
                                            // 4096 entries cover every 12-bit LZW code; the tables
                                            // are allocated once per decoder and reused for each
                                            // frame.
                                            if (gifDecoder.prefixTable == null) {
                                                gifDecoder.prefixTable = ShortArray(4096)
                                            }
                                            if (gifDecoder.suffixTable == null) {
                                                gifDecoder.suffixTable = ByteArray(4096)
                                            }
                                            if (gifDecoder.pixelStack == null) {
                                                // One slot larger than the code tables; each code's
                                                // expansion is pushed here in reverse and popped one
                                                // pixel at a time.
                                                gifDecoder.pixelStack = ByteArray(4096 + 1)
                                            }
                                            val lzwMinCodeSize = gifDecoder.readByte()
                                            // A code size above 11 sets status 1, and the shift
                                            // below is capped at 11 so the roots still fit in the
                                            // 4096-entry tables.
                                            if (lzwMinCodeSize > 11) {
                                                gifDecoder.status = 1
                                            }
                                            // Example: a minimum code size of 8 gives clear 256,
                                            // end-of-information 257, first free code 258, an
                                            // initial width of 9 bits and a mask of 511.
                                            val clear = 1 shl minOf(lzwMinCodeSize, 11)
                                            val endOfInformation = clear + 1
                                            var nextStartCode = clear + 2
                                            var previousCode = -1
                                            var codeSize = lzwMinCodeSize + 1
                                            var codeMask = (1 shl codeSize) - 1
                                            // Codes below clear are single-pixel roots, each with
                                            // no prefix and the code itself as its suffix.
                                            for (code in 0 until clear) {
                                                gifDecoder.prefixTable!![code] = 0
                                                gifDecoder.suffixTable!![code] = code.toByte()
                                            }
                                            var blockSize = 0
                                            var bi = 0
                                            var bits = 0
                                            var datum = 0
                                            var first = 0
                                            var top = 0
                                            var pi = 0
                                            var pixelCount = 0
                                            // Saved so that a clear code can restore the starting
                                            // width and mask.
                                            val initialCodeMask = codeMask
                                            val initialCodeSize = codeSize
                                            // Each pass either loads input bits, decodes one code
                                            // onto the stack or pops one pixel; it stops once the
                                            // frame is full or the data ends early.
                                            while (pixelCount < imageSize) {
                                                // An empty stack means the previous expansion has
                                                // been fully emitted, so a new code is needed.
                                                if (top == 0) {
                                                    if (bits < codeSize) {
                                                        // not enough bits for a code: load another byte
                                                        if (blockSize == 0) {
                                                            // readBlock fills blockBuffer and returns its
                                                            // length; a zero or negative length ends the image
                                                            // data and leaves the rest of the frame to the zero
                                                            // fill below.
                                                            blockSize = gifDecoder.readBlock()
                                                            if (blockSize <= 0) {
                                                                break
                                                            }
                                                            bi = 0
                                                        }
                                                        // Bytes are packed low end first: each new byte
                                                        // lands above the bits already held, so with 3 bits
                                                        // pending the next byte fills bits 3 to 10 of datum.
                                                        datum += (gifDecoder.blockBuffer[bi].toInt() and 0xFF) shl bits
                                                        bits += 8
                                                        bi++
                                                        blockSize--
                                                        continue
                                                    }
                                                    // The lowest codeSize bits form the next code, and
                                                    // they are then shifted out of datum.
                                                    var code = datum and codeMask
                                                    datum = datum shr codeSize
                                                    bits -= codeSize
                                                    // A code beyond the next free slot cannot be valid,
                                                    // so it ends decoding of this frame in the same way
                                                    // end-of-information does.
                                                    if (code > nextStartCode || code == endOfInformation) {
                                                        break
                                                    }
                                                    // A clear code resets the width, the mask and the
                                                    // next free slot without wiping the tables, because
                                                    // entries from clear + 2 upward are written again
                                                    // before they are read.
                                                    if (code == clear) {
                                                        codeSize = initialCodeSize
                                                        codeMask = initialCodeMask
                                                        nextStartCode = clear + 2
                                                        previousCode = -1
                                                        continue
                                                    }
                                                    // The first code after a clear has no predecessor,
                                                    // so it is emitted as its own root pixel and
                                                    // remembered as both the previous code and first.
                                                    if (previousCode == -1) {
                                                        gifDecoder.pixelStack!![top++] = gifDecoder.suffixTable!![code]
                                                        previousCode = code
                                                        first = code
                                                        continue
                                                    }
                                                    // inCode keeps the code as read, because code is
                                                    // rewritten while its chain is walked, yet the next
                                                    // entry's prefix must be this original code.
                                                    val inCode = code
                                                    // A code equal to the next free slot is not in the
                                                    // table yet: its string is the previous string plus
                                                    // that string's first pixel, so first is pushed and
                                                    // the previous code is expanded instead.
                                                    if (code == nextStartCode) {
                                                        gifDecoder.pixelStack!![top++] = first.toByte()
                                                        code = previousCode
                                                    }
                                                    // Walks the prefix chain back to a root while
                                                    // pushing suffixes, so pixels land on the stack last
                                                    // to first and pop out in order.
                                                    while (code > clear) {
                                                        gifDecoder.pixelStack!![top++] = gifDecoder.suffixTable!![code]
                                                        code = gifDecoder.prefixTable!![code].toInt()
                                                    }
                                                    // What remains is a root code; its suffix is the
                                                    // first pixel of the whole string and becomes the
                                                    // suffix of the new table entry.
                                                    first = gifDecoder.suffixTable!![code].toInt() and 0xFF
                                                    // Once all 4096 entries exist, no more can be added,
                                                    // and decoding of this frame stops here.
                                                    if (nextStartCode >= 4096) {
                                                        break
                                                    }
                                                    gifDecoder.pixelStack!![top++] = first.toByte()
                                                    gifDecoder.prefixTable!![nextStartCode] = previousCode.toShort()
                                                    gifDecoder.suffixTable!![nextStartCode] = first.toByte()
                                                    // The code width grows when the next free slot
                                                    // reaches a power of two: at 512 the width goes from
                                                    // 9 to 10 bits and the mask from 511 to 1023, and
                                                    // the width never goes past 12 bits.
                                                    nextStartCode++
                                                    if (nextStartCode and codeMask == 0 && nextStartCode < 4096) {
                                                        codeSize++
                                                        codeMask += nextStartCode
                                                    }
                                                    previousCode = inCode
                                                }
                                                // Pops one pixel per pass, so a code that expands to
                                                // several pixels spends several passes here before
                                                // the next code is read.
                                                top--
                                                gifDecoder.pixels!![pi++] = gifDecoder.pixelStack!![top]
                                                pixelCount++
                                            }
                                            // Pixels not reached because the data ended early are
                                            // filled with index 0.
                                            for (pixelIndex in pi until imageSize) {
                                                gifDecoder.pixels!![pixelIndex] = 0
                                            }
                                            gifDecoder.skip()
                                            if (!gifDecoder.hasError()) {
                                                // frameCount rises before compositing, so during the
                                                // disposal step it already counts the frame being
                                                // built.
                                                gifDecoder.frameCount++
                                                gifDecoder.currentBitmap = Bitmap.createBitmap(gifDecoder.width, gifDecoder.height, Bitmap.Config.RGB_565)
                                                // The canvas starts as all zeros; the previous
                                                // frame's pixels are copied in only when a disposal
                                                // method is recorded and a last bitmap exists.
                                                val pixelArray = IntArray(gifDecoder.width * gifDecoder.height)
                                                // apply the previous frame's disposal method
                                                if (gifDecoder.lastDisposal > 0) {
                                                    // Disposal 3 restores the frame before the previous
                                                    // one: frameCount 3 picks stored frame 0, and
                                                    // frameCount 4 picks stored frame 1; with frameCount
                                                    // 2 or less, lastBitmap becomes null and the canvas
                                                    // stays all zeros.
                                                    if (gifDecoder.lastDisposal == 3) {
                                                        val frameCount = gifDecoder.frameCount
                                                        val frameIndex = frameCount - 2
                                                        gifDecoder.lastBitmap = if (frameIndex > 0) {
                                                            val index1 = frameIndex - 1
                                                            if (index1 < 0 || index1 >= frameCount) {
                                                                null
                                                            } else {
                                                                gifDecoder.frames!!.elementAt(index1).bitmap
                                                            }
                                                        } else {
                                                            null
                                                        }
                                                    }
                                                    // The chosen bitmap is copied whole into the canvas,
                                                    // and then disposal 2 clears the previous frame's
                                                    // rectangle on top of that copy.
                                                    gifDecoder.lastBitmap?.let { safeLastBitmap ->
                                                        safeLastBitmap.getPixels(
                                                            pixelArray,
                                                            0,
                                                            gifDecoder.width,
                                                            0,
                                                            0,
                                                            gifDecoder.width,
                                                            gifDecoder.height
                                                        )
                                                        // The cleared area becomes 0 when the frame being
                                                        // built has transparency enabled; otherwise it takes
                                                        // the background color saved with the previous
                                                        // frame.
                                                        if (gifDecoder.lastDisposal == 2) {
                                                            val color =
                                                                if (gifDecoder.transparency) 0
                                                                else gifDecoder.lastBgColor
                                                            // Rows past the canvas bottom stop the fill, and
                                                            // each row is cut at the canvas's right edge; for
                                                            // example, lastX 90 with lastWidth 20 on a 100-wide
                                                            // canvas fills only 10 pixels per row.
                                                            for (i in 0 until gifDecoder.lastHeight) {
                                                                val row = gifDecoder.lastY + i
                                                                if (row >= gifDecoder.height) {
                                                                    break
                                                                }
                                                                val rowStart = row * gifDecoder.width
                                                                var pos =
                                                                    rowStart +
                                                                            gifDecoder.lastX
                                                                var end =
                                                                    pos + gifDecoder.lastWidth
                                                                if (rowStart + gifDecoder.width < end) {
                                                                    end = rowStart + gifDecoder.width
                                                                }
                                                                while (pos < end) {
                                                                    pixelArray[pos] = color
                                                                    pos++
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // copy the frame's pixels, handling interlaced rows
                                                var inc = 8
                                                // For interlaced frames, iii walks the four passes:
                                                // every 8th row from 0, every 8th from 4, every 4th
                                                // from 2, then every 2nd from 1. A 10-row frame
                                                // yields rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9, while ii
                                                // counts decoded rows in order.
                                                var iii = 0
                                                var ipass = 1
                                                for (ii in 0 until gifDecoder.frameHeight) {
                                                    var line = ii
                                                    if (gifDecoder.interlace) {
                                                        if (iii >= gifDecoder.frameHeight) {
                                                            ipass++
                                                            when (ipass) {
                                                                2 -> {
                                                                    iii = 4
                                                                }
                                                                3 -> {
                                                                    iii = 2
                                                                    inc = 4
                                                                }
                                                                4 -> {
                                                                    iii = 1
                                                                    inc = 2
                                                                }
                                                            }
                                                        }
                                                        line = iii
                                                        iii += inc
                                                    }
                                                    line += gifDecoder.frameY
                                                    // Rows beyond the canvas are dropped, and each row
                                                    // is clipped to the canvas width, as in the disposal
                                                    // fill.
                                                    if (line < gifDecoder.height) {
                                                        val k = line * gifDecoder.width
                                                        var dx = k + gifDecoder.frameX
                                                        var dlim = dx + gifDecoder.frameWidth
                                                        if (k + gifDecoder.width < dlim) {
                                                            dlim = k + gifDecoder.width
                                                        }
                                                        // sx indexes the decoded buffer by the decoded row
                                                        // ii rather than the target row, because rows are
                                                        // stored in the order they were decoded.
                                                        var sx = gifDecoder.frameWidth * ii
                                                        while (dx < dlim) {
                                                            val index1 = gifDecoder.pixels!![sx++].toInt() and 0xFF
                                                            val color = gifDecoder.activeColorTable!!.getOrElse(index1) { 0 }
                                                            // A color of 0 leaves the canvas pixel unchanged;
                                                            // this covers the zeroed transparent entry, any
                                                            // palette entry that is itself 0 and, through
                                                            // getOrElse, any index outside the table.
                                                            if (color != 0) {
                                                                pixelArray[dx] = color
                                                            }
                                                            dx++
                                                        }
                                                    }
                                                }
                                                gifDecoder.currentBitmap =
                                                    Bitmap.createBitmap(
                                                        pixelArray,
                                                        gifDecoder.width,
                                                        gifDecoder.height,
                                                        Bitmap.Config.RGB_565
                                                    )
                                                // The stored frame carries the delay read from this
                                                // frame's graphic control extension, already
                                                // converted to milliseconds.
                                                gifDecoder.frames!!.addElement(GifDecoder.Frame(gifDecoder.currentBitmap, gifDecoder.delay))
                                                // Puts back the real color zeroed earlier, because
                                                // the global table is shared with later frames.
                                                if (maskTransparent) {
                                                    gifDecoder.activeColorTable?.set(gifDecoder.transparentIndex, savedTransparent)
                                                }
                                                // Records this frame's disposal, position, size,
                                                // bitmap and background for compositing the next
                                                // frame, then resets the per-frame control values so
                                                // that a frame without a graphic control extension
                                                // starts from defaults.
                                                gifDecoder.lastDisposal = gifDecoder.disposalMethod
                                                gifDecoder.lastX = gifDecoder.frameX
                                                gifDecoder.lastY = gifDecoder.frameY
                                                gifDecoder.lastWidth = gifDecoder.frameWidth
                                                gifDecoder.lastHeight = gifDecoder.frameHeight
                                                gifDecoder.lastBitmap = gifDecoder.currentBitmap
                                                gifDecoder.lastBgColor = gifDecoder.bgColor
                                                gifDecoder.disposalMethod = 0
                                                gifDecoder.transparency = false
                                                gifDecoder.delay = 0
                                                gifDecoder.localColorTable = null
                                            }
                                        }
                                    }

                                    0x3B -> done = true
                                    0x00 -> {}
                                    0x21 -> {
                                        val extBlockId = gifDecoder.readByte()
                                        when (extBlockId) {
                                            0xF9 -> {
                                                // graphic control extension
                                                gifDecoder.readByte()
                                                // The byte read before this is the block size and is
                                                // discarded; the packed byte carries the disposal
                                                // method in bits 2 to 4 and the transparency flag in
                                                // bit 0.
                                                val packedExt = gifDecoder.readByte()
                                                // Disposal 0 is stored as 1, so every frame that has
                                                // this extension later counts as having a disposal
                                                // method and copies the previous frame into its
                                                // canvas.
                                                gifDecoder.disposalMethod = (packedExt and 0x1C) shr 2
                                                if (gifDecoder.disposalMethod == 0) {
                                                    gifDecoder.disposalMethod = 1
                                                }
                                                gifDecoder.transparency = packedExt and 1 != 0
                                                // The delay is stored in hundredths of a second and
                                                // multiplied by 10 to give milliseconds, so 5
                                                // becomes 50.
                                                gifDecoder.delay = gifDecoder.readShort() * 10
                                                gifDecoder.transparentIndex = gifDecoder.readByte()
                                                // The trailing block terminator is consumed so that
                                                // the next read lands on a block introducer.
                                                gifDecoder.readByte()
                                            }
                                            0xFF -> {
                                                // application extension
                                                gifDecoder.readBlock()
                                                var app = ""
                                                // The first 11 bytes of the block form the
                                                // application identifier that is compared below.
                                                for (i in 0..10) {
                                                    val appByte = gifDecoder.blockBuffer[i].toChar()
                                                    val sb=StringBuilder()
                                                    sb.append(app).append(appByte).toString()
                                                    app=sb.toString()
                                                }
                                                // For this identifier, the following sub-blocks are
                                                // read until blockSize is no longer positive or an
                                                // error is reported; any other application extension
                                                // is passed to skip().
                                                if (app == "NETSCAPE2.0") {
                                                    do {
                                                        gifDecoder.readBlock()
                                                        if (gifDecoder.blockBuffer[0].toInt() == 1) {
                                                            val loopLow = gifDecoder.blockBuffer[1]
                                                            val loopHigh = gifDecoder.blockBuffer[2]
                                                        }
                                                    } while (gifDecoder.blockSize > 0 && !gifDecoder.hasError())
                                                } else {
                                                    gifDecoder.skip()
                                                }
                                            }
                                            else -> {
                                                gifDecoder.skip()
                                            }
                                        }
                                    }
                                    else -> {
                                        // Any other introducer sets status 1, which ends the loop,
                                        // and none of the decoded frames are shown.
                                        gifDecoder.status = 1
                                    }
                                }
                            }
                            if (gifDecoder.frameCount < 0) {
                                gifDecoder.status = 1
                            }
                        }
                    } else {
                        // Status 2 records that the content resolver returned no stream; like
                        // status 1, it keeps any frames from being shown.
                        gifDecoder.status = 2
                    }
                    // The stream is closed whatever the outcome, and any exception while closing
                    // is only printed.
                    try {
                        inputStream!!.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Only status 0 replaces the display: the decoded frames are appended to the
                    // just-cleared list and a new adapter is built over it, while for any other
                    // status frames stays empty.
                    if (gifDecoder.status == 0) {
                        frames.addAll(
                            gifDecoder.frames!!
                        )
                        val pdfPagerAdapter =
                            GifFramePagerAdapter(context, frames)
                        viewPager.adapter = pdfPagerAdapter
                        // A GIF with a trailer but no image blocks gets an adapter over an empty
                        // list, and the pointer and pageCount are left as they were.
                        if (!frames.isEmpty()) {
                            pageCount = frames.size
                            pointerText.visibility = View.VISIBLE
                            pointerText.text =
                                StringBuilder().append("1").toString() + "/" + pageCount.toString()
                        }
                    }
                }
            }
        }
    }
}
