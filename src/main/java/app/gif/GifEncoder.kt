package app.gif

import android.graphics.Bitmap
import com.bumptech.glide.gifencoder.AnimatedGifEncoder
import java.io.OutputStream

/**
 * 合成 GIF 动画的编码器
 *
 * 编码本身交给 Glide 的 AnimatedGifEncoder（gifencoder-integration）。调用方按 GIF 的习惯写
 * 属性：delay 的单位是 1/100 秒，repeat 是循环次数（0 为无限循环）。
 * 使用顺序：start(流) → repeat / delay → addFrame(位图)... → finish()。
 */
class GifEncoder {

    private val encoder = AnimatedGifEncoder()

    /**
     * 循环次数，0 为无限循环；不设置时只播放一遍。须在第一帧之前设置。
     */
    var repeat: Int = -1
        set(value) {
            field = value
            encoder.setRepeat(value)
        }

    /**
     * 每帧的停留时间，单位 1/100 秒（AnimatedGifEncoder 收的是毫秒）。
     */
    var delay: Int = 0
        set(value) {
            field = value
            encoder.setDelay(value * 10)
        }

    /**
     * 开始把 GIF 写入 os；成功时返回 true。
     */
    fun start(os: OutputStream): Boolean {
        return encoder.start(os)
    }

    /**
     * 添加一帧；GIF 的宽高取第一帧的宽高。
     */
    fun addFrame(bitmap: Bitmap): Boolean {
        return encoder.addFrame(bitmap)
    }

    /**
     * 写入结束标记并刷新输出流（流由调用方关闭）。
     */
    fun finish(): Boolean {
        return encoder.finish()
    }
}
