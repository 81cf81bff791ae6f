/*
 * Holds the state of one GIF decode and the low-level readers that pull bytes, little-endian
 * shorts, length-prefixed data blocks and RGB colour tables from input. The readers never throw. A
 * short or failed read sets status to 1 and returns 0, a partial count or null, so a caller can
 * run a series of reads and check hasError once afterwards. input must be set before any read;
 * while it is null, every read counts as end of stream.
 */
package app.dialogs.gif

import android.graphics.Bitmap
import java.io.InputStream
import java.util.Vector

/**
 * GIF 解码的状态与底层读取
 *
 * 解码流程（文件头、颜色表、LZW、隔行、处置方式、扩展块）写在 GIFConvertPictureActivity 里，
 * 这里只保存解码过程中的状态，并提供按 GIF 格式读取字节、短整数、数据块和颜色表的方法。
 */
class GifDecoder {

    /**
     * 解码出的一帧：图片与停留时间（毫秒）
     */
    class Frame(val bitmap: Bitmap?, val delay: Int)

    var input: InputStream? = null

    /**
     * 0 正常，1 格式错误，2 打开失败
     */
    var status: Int = 0
    var frameCount: Int = 0
    var frames: Vector<Frame>? = null

    // 逻辑屏幕
    var width: Int = 0
    var height: Int = 0
    var globalColorTableFlag: Boolean = false
    var globalColorTableSize: Int = 0
    var bgIndex: Int = 0
    var bgColor: Int = 0
    var lastBgColor: Int = 0

    // 颜色表
    var globalColorTable: IntArray? = null
    var localColorTable: IntArray? = null
    var activeColorTable: IntArray? = null

    // 当前帧
    var localColorTableFlag: Boolean = false
    var localColorTableSize: Int = 0
    var interlace: Boolean = false
    var frameX: Int = 0
    var frameY: Int = 0
    var frameWidth: Int = 0
    var frameHeight: Int = 0

    // 上一帧（处置方式用）
    var lastX: Int = 0
    var lastY: Int = 0
    var lastWidth: Int = 0
    var lastHeight: Int = 0
    var lastDisposal: Int = 0

    // 图形控制扩展
    var transparency: Boolean = false
    var transparentIndex: Int = 0
    var disposalMethod: Int = 0
    var delay: Int = 0

    // LZW 解码用的表
    var pixels: ByteArray? = null
    var prefixTable: ShortArray? = null
    var suffixTable: ByteArray? = null
    var pixelStack: ByteArray? = null

    /**
     * 当前数据块的内容（最多 255 字节）与长度
     */
    val blockBuffer: ByteArray = ByteArray(256)
    var blockSize: Int = 0

    var currentBitmap: Bitmap? = null
    var lastBitmap: Bitmap? = null

    fun hasError(): Boolean {
        return status != 0
    }

    /**
     * 读一个字节（0..255）；读到流末尾或读取失败时记为格式错误并返回 0
     */
    fun readByte(): Int {
        val value = try {
            // A null input also gives -1, so it is treated like an exhausted stream.
            input?.read() ?: -1
        } catch (e: Exception) {
            -1
        }
        // Callers get 0 instead of -1, so the failure shows only through status and hasError.
        if (value < 0) {
            status = 1
            return 0
        }
        return value
    }

    /**
     * 读一个小端序的 16 位无符号整数
     */
    fun readShort(): Int {
        // Kotlin evaluates the left operand first, so the first byte is the low one: bytes 0x34
        // then 0x12 give 0x1234 (4660).
        return readByte() or (readByte() shl 8)
    }

    /**
     * 读一个数据块：先读长度字节，再读这么多字节到 blockBuffer；返回实际读到的字节数
     */
    fun readBlock(): Int {
        blockSize = readByte()
        var n = 0
        // A length byte of 0 is the block terminator and leaves blockBuffer untouched. At most 255
        // bytes follow, which fits the 256-byte buffer.
        if (blockSize > 0) {
            n = readFully(blockBuffer, blockSize)
            if (n < blockSize) {
                status = 1
            }
        }
        return n
    }

    /**
     * 读 size 个字节到 buffer 开头，返回实际读到的字节数（流提前结束或读取失败时不足 size）
     */
    private fun readFully(buffer: ByteArray, size: Int): Int {
        var n = 0
        try {
            // InputStream.read may return fewer bytes than asked, so this loops until size bytes
            // have arrived or the stream ends.
            while (n < size) {
                val count = input?.read(buffer, n, size - n) ?: -1
                if (count == -1) {
                    break
                }
                n += count
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return n
    }

    /**
     * 读 n 个颜色（每个 3 字节 RGB），返回不透明的 ARGB 颜色表；数据不足时记为格式错误并返回 null
     */
    fun readColorTable(n: Int): IntArray? {
        val bytes = ByteArray(3 * n)
        if (readFully(bytes, bytes.size) < bytes.size) {
            status = 1
            return null
        }
        val table = IntArray(n)
        for (i in 0 until n) {
            val r = bytes[3 * i].toInt() and 0xFF
            val g = bytes[3 * i + 1].toInt() and 0xFF
            val b = bytes[3 * i + 2].toInt() and 0xFF
            // Alpha is forced to 0xFF, so bytes FF 80 00 become 0xFFFF8000.
            table[i] = (0xFF000000.toInt()) or (r shl 16) or (g shl 8) or b
        }
        return table
    }

    /**
     * 跳过数据块，直到遇到长度为 0 的块（块结束符）
     */
    fun skip() {
        do {
            readBlock()
        } while (blockSize > 0 && !hasError())
    }
}
