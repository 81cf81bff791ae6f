package com.veldavo.smalltool

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.dialogs.PrefsHelper
import com.veldavo.smalltool.avgame.chooseRow
import com.veldavo.smalltool.avgame.click
import com.veldavo.smalltool.avgame.shownDialog
import com.veldavo.smalltool.avgame.text
import com.veldavo.smalltool.avgame.waitUntil
import com.veldavo.smalltool.ui.activity.FileSelectActivity
import com.veldavo.smalltool.ui.activity.audio_video.AudioExtractActivity
import com.veldavo.smalltool.ui.activity.audio_video.AudioRemoveActivity
import com.veldavo.smalltool.ui.activity.audio_video.VideoConverGifActivity
import com.veldavo.smalltool.ui.activity.audio_video.VideoGetPictureActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileDescriptor
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/** The clip's name for each descriptor that AudioVideoToolsTest.ClipProvider hands out. */
private val clipNames = ConcurrentHashMap<FileDescriptor, String>()

/**
 * The audio/video menu. The platform has no media codecs here: Robolectric's media shadows stand in
 * for them and are fed the tracks, samples, lengths and frames of each test clip
 * (ShadowMediaExtractor tracks, ShadowMediaMuxer writes the samples it is given to the file,
 * ShadowMediaPlayer lengths, ShadowMediaMetadataRetriever frames).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AudioVideoToolsTest.PlatformBufferMediaExtractor::class])
class AudioVideoToolsTest {

    /**
     * ShadowMediaExtractor copies a sample at the buffer's position and leaves the position after it;
     * the platform (API 21+) puts it at `offset` and sets position/limit around it, which is where
     * MediaMuxer (and ShadowMediaMuxer) reads it from. This keeps that documented contract; the
     * samples are still the shadow's (the fed track cut into buffer-sized pieces). A track's largest
     * sample is its max input size (when its format gives one): like the platform, a buffer that
     * cannot hold it fails with IllegalArgumentException.
     */
    @Implements(MediaExtractor::class)
    class PlatformBufferMediaExtractor : ShadowMediaExtractor() {
        @Implementation
        override fun readSampleData(byteBuf: ByteBuffer, offset: Int): Int {
            val format = sampleTrackIndex.takeIf { it >= 0 }?.let { getTrackFormat(it) }
            if (format != null && format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                && byteBuf.capacity() - offset < format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)) throw IllegalArgumentException()
            byteBuf.clear()
            byteBuf.position(offset)
            val size = super.readSampleData(byteBuf, offset)
            if (size > 0) {
                byteBuf.limit(offset + size)
                byteBuf.position(offset)
            }
            return size
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** A clip file as the picker would hand it over (its bytes are no real MP4: the shadows read the fed tracks). */
    private fun clip(name: String): Uri {
        val file = File(app.filesDir, "$name.mp4")
        file.writeText("not a real video: $name")
        return Uri.fromFile(file)
    }

    /** Taps the screen's "select" button and answers the file picker (request 114) with [uri]. */
    private fun pick(activity: Activity, selectId: Int, uri: Uri, title: String) {
        activity.findViewById<View>(selectId).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FileSelectActivity::class.java.name, request.intent.component!!.className)
        assertEquals(1003, request.intent.getIntExtra("file_type", 0))
        assertEquals(114, request.requestCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri)
            .putExtra("file_path", uri.path).putExtra("file_name", "$title.mp4").putExtra("file_title_name", title))
    }

    private fun audioFormat() = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2).apply {
        setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16)
    }

    private fun videoFormat() = MediaFormat.createVideoFormat("video/avc", 320, 240).apply {
        setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024)
    }

    private fun track(uri: Uri, format: MediaFormat, data: ByteArray) =
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri, null), format, data)

    private fun filesIn(type: String): List<File> =
        app.getExternalFilesDir(type)!!.walkTopDown().filter { it.isFile }.toList()

    private val audioData = ByteArray(64) { (0x40 + it % 16).toByte() }
    private val videoData = ByteArray(300) { 'V'.code.toByte() }

    // ---------------------------------------------------------------- extract / remove audio

    @Test
    fun extractAudio_copiesTheAudioTrackIntoTheMusicFolder() {
        val uri = clip("holiday")
        track(uri, audioFormat(), audioData) // the audio track comes first
        track(uri, videoFormat(), videoData)
        val activity = Robolectric.buildActivity(AudioExtractActivity::class.java).setup().visible().get()
        pick(activity, R.id.tv_audio_video_extract_select, uri, "holiday")
        activity.findViewById<View>(R.id.tv_audio_video_extract_extract).performClick()

        waitUntil { filesIn(Environment.DIRECTORY_MUSIC).isNotEmpty() && ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.message) != null }
        val out = filesIn(Environment.DIRECTORY_MUSIC).single()
        assertTrue(out.name.matches(Regex("AUDIO_\\d{8}_\\d{6}_\\d{3}\\.mp3")))
        assertTrue(out.parentFile!!.name.matches(Regex("\\d{4}年\\d{2}月\\d{2}日")))
        val bytes = out.readBytes()
        // the audio samples (the first one is read to measure the sample gap), none of the video's
        assertTrue(bytes.size >= 32)
        assertArrayEquals(audioData.copyOfRange(audioData.size - bytes.size, audioData.size), bytes)
        val dialog = shownDialog()
        assertTrue(dialog.text(R.id.message).startsWith(activity.getString(R.string.transcode_successful_file_path)))
        assertTrue(dialog.text(R.id.message).endsWith(out.name))
        dialog.click(R.id.btn_positive)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun extractAudio_takesTheFirstAudioTrackWhereverItIs() {
        val activity = Robolectric.buildActivity(AudioExtractActivity::class.java).setup().visible().get()
        fun extract(uri: Uri): List<File> {
            val before = filesIn(Environment.DIRECTORY_MUSIC).toSet()
            pick(activity, R.id.tv_audio_video_extract_select, uri, "clip")
            activity.findViewById<View>(R.id.tv_audio_video_extract_extract).performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.message) != null } == true }
            shownDialog().click(R.id.btn_positive)
            return filesIn(Environment.DIRECTORY_MUSIC) - before
        }
        // only track, at index 0 (the loop used to start at 1 and never saw it)
        val only = clip("only_audio")
        track(only, audioFormat(), audioData)
        assertArrayEquals(audioData.copyOfRange(16, 64), extract(only).single().readBytes())
        // video first, then two audio tracks: the first audio track is copied
        val mixed = clip("mixed")
        val second = ByteArray(64) { 'B'.code.toByte() }
        track(mixed, videoFormat(), videoData)
        track(mixed, audioFormat(), audioData)
        track(mixed, audioFormat(), second)
        assertArrayEquals(audioData.copyOfRange(16, 64), extract(mixed).single().readBytes())
        // no audio track: nothing is written, and no success is shown
        val silent = clip("silent")
        track(silent, videoFormat(), videoData)
        val before = filesIn(Environment.DIRECTORY_MUSIC)
        pick(activity, R.id.tv_audio_video_extract_select, silent, "silent")
        activity.findViewById<View>(R.id.tv_audio_video_extract_extract).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.audio_extract_no_audio_track) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(before, filesIn(Environment.DIRECTORY_MUSIC))
    }

    @Test
    fun extractAudio_trackWithoutMaxInputSize() {
        // many files give no max input size for their audio track; the samples then come in 100 KiB pieces
        val uri = clip("radio")
        val data = ByteArray(150 * 1024) { (it % 7).toByte() }
        track(uri, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), data)
        val activity = Robolectric.buildActivity(AudioExtractActivity::class.java).setup().visible().get()
        pick(activity, R.id.tv_audio_video_extract_select, uri, "radio")
        activity.findViewById<View>(R.id.tv_audio_video_extract_extract).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.message) != null } == true }
        assertArrayEquals(data.copyOfRange(100 * 1024, data.size), filesIn(Environment.DIRECTORY_MUSIC).single().readBytes())
    }

    @Test
    fun removeAudio_videoSamplesAbove100KiB() {
        // an HD clip: its largest (key frame) sample is 150 KiB
        val uri = clip("hd")
        val data = ByteArray(300 * 1024) { (it % 5).toByte() }
        track(uri, videoFormat().apply { setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 150 * 1024) }, data)
        val activity = Robolectric.buildActivity(AudioRemoveActivity::class.java).setup().visible().get()
        pick(activity, R.id.tv_audio_video_remove_select, uri, "hd")
        activity.findViewById<View>(R.id.tv_audio_video_remove_extract).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.message) != null } == true }
        assertArrayEquals(data, filesIn(Environment.DIRECTORY_MOVIES).single().readBytes())
    }

    @Test
    fun removeAudio_keepsOnlyTheVideoTrackInTheMoviesFolder() {
        val uri = clip("concert")
        track(uri, audioFormat(), audioData)
        track(uri, videoFormat(), videoData)
        val activity = Robolectric.buildActivity(AudioRemoveActivity::class.java).setup().visible().get()
        pick(activity, R.id.tv_audio_video_remove_select, uri, "concert")
        activity.findViewById<View>(R.id.tv_audio_video_remove_extract).performClick()

        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.message) != null } == true }
        val out = filesIn(Environment.DIRECTORY_MOVIES).single()
        assertTrue(out.name.matches(Regex("VIDEO_\\d{8}_\\d{6}_\\d{3}\\.mp4")))
        assertArrayEquals(videoData, out.readBytes())
        val dialog = shownDialog()
        assertTrue(dialog.text(R.id.message).startsWith(activity.getString(R.string.query_success_with_result)))
        assertTrue(dialog.text(R.id.message).endsWith(out.name))
    }

    // ---------------------------------------------------------------- frames

    /** The frame of the test clips at [ms]: its colour tells the time (red * 256 + green = ms). */
    private fun frameColor(ms: Long) = Color.rgb((ms / 256).toInt(), (ms % 256).toInt(), 0x80)

    private fun timeOf(color: Int) = Color.red(color) * 256L + Color.green(color)

    /**
     * Stands in for the media provider the picker's Uris come from: it opens the clip's file, and
     * the decoder that Glide runs on that descriptor (MediaMetadataRetriever) finds the clip's frames.
     */
    class ClipProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri) = "video/mp4"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File(context!!.filesDir, uri.lastPathSegment!!)
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            clipNames[descriptor.fileDescriptor] = uri.lastPathSegment!!
            return descriptor
        }
    }

    private fun providedClip(name: String, durationMs: Int): Uri {
        File(app.filesDir, name).writeText("not a real video: $name")
        // Glide opens the clip on its own threads, so the frames are put in place here, on the
        // test's thread, under the clip's name, which every descriptor opened for it stands for.
        DataSource.setFileDescriptorTransform { fd, offset -> clipNames[fd] ?: "$fd@$offset" }
        for (span in listOf(222L, 333L, 444L)) for (i in 1..9) {
            val ms = span * i
            if (name == "cut.mp4" && ms == 333L * 9) continue // cut.mp4's last frame cannot be decoded
            val frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888)
            frame.eraseColor(Color.rgb((ms / 256).toInt(), (ms % 256).toInt(), 0x80))
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(name), ms * 1000, frame)
        }
        val uri = Uri.parse("content://com.veldavo.smalltool.test.clips/$name")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        return uri
    }

    private fun pagerTimes(pager: ViewPager, activity: VideoGetPictureActivity, old: Any? = null): List<Long> {
        waitUntil(30000) { pager.adapter != null && pager.adapter !== old && pager.adapter!!.count == 9 }
        return activity.bitmaps.map { timeOf(it.getPixel(0, 0)) }
    }

    @Test
    fun frames_fillThePagerAndSaveTheShownFrame() {
        Robolectric.setupContentProvider(ClipProvider::class.java, "com.veldavo.smalltool.test.clips")
        val activity = Robolectric.buildActivity(VideoGetPictureActivity::class.java).setup().visible().get()
        val pager = activity.findViewById<ViewPager>(R.id.vp_video_to_picture)

        // nothing picked yet: "save" asks for a video
        activity.findViewById<View>(R.id.tv_video_to_picture_save).performClick()
        assertEquals("请选择一个视频后重试！", ShadowToast.getTextOfLatestToast())

        pick(activity, R.id.tv_video_to_picture_select, providedClip("beach.mp4", 7000), "beach")
        assertEquals((1..9).map { 333L * it }, pagerTimes(pager, activity)) // 7 s: a frame every 333 ms

        pager.currentItem = 4
        val shown = activity.bitmaps[4].getPixel(0, 0)
        // the pages follow the frames' times: the fifth page is the frame at 5 x 333 ms
        assertEquals(333L * 5, timeOf((activity.imageViews[pager.currentItem].drawable as BitmapDrawable).bitmap.getPixel(0, 0)))
        activity.findViewById<View>(R.id.tv_video_to_picture_save).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.btn_positive)?.visibility == View.VISIBLE } == true }
        val dialog = shownDialog()
        assertEquals(activity.getString(R.string.dialog_save_success), dialog.text(R.id.message))
        val saved = filesIn(Environment.DIRECTORY_PICTURES).single()
        assertEquals("beach", saved.parentFile!!.name)
        assertEquals(activity.getString(R.string.text_app_directory), saved.parentFile!!.parentFile!!.name)
        val jpeg = BitmapFactory.decodeFile(saved.path)
        assertEquals(32, jpeg.width)
        val pixel = jpeg.getPixel(16, 9)
        assertTrue(abs(Color.red(pixel) - Color.red(shown)) <= 3 && abs(Color.green(pixel) - Color.green(shown)) <= 3)

        // "preview" opens the app's picture preview on the saved file
        dialog.click(R.id.btn_positive)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(PicturePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(arrayListOf(saved.path), preview.getStringArrayListExtra("image_data"))
    }

    @Test
    fun frames_gapFollowsTheClipLength() {
        Robolectric.setupContentProvider(ClipProvider::class.java, "com.veldavo.smalltool.test.clips")
        val activity = Robolectric.buildActivity(VideoGetPictureActivity::class.java).setup().visible().get()
        val pager = activity.findViewById<ViewPager>(R.id.vp_video_to_picture)
        // whole seconds count: up to 5 s every 222 ms, up to 10 s every 333 ms, longer every 444 ms
        for ((length, gap) in listOf(5999 to 222L, 10999 to 333L, 11000 to 444L)) {
            val old = pager.adapter
            pick(activity, R.id.tv_video_to_picture_select, providedClip("clip$length.mp4", length), "clip$length")
            assertEquals("$length ms", (1..9).map { gap * it }, pagerTimes(pager, activity, old))
        }
    }

    @Test
    fun frames_aFrameThatCannotBeDecodedClosesTheProgress() {
        Robolectric.setupContentProvider(ClipProvider::class.java, "com.veldavo.smalltool.test.clips")
        val activity = Robolectric.buildActivity(VideoGetPictureActivity::class.java).setup().visible().get()
        pick(activity, R.id.tv_video_to_picture_select, providedClip("cut.mp4", 7000), "cut")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        assertEquals(null, activity.findViewById<ViewPager>(R.id.vp_video_to_picture).adapter)
    }

    // ---------------------------------------------------------------- video to GIF

    private class Gif(val width: Int, val height: Int, val frames: Int, val delays: List<Int>, val loops: Boolean)

    /** Reads a GIF's screen size, its frames and their delays (1/100 s), walking its blocks. */
    private fun readGif(bytes: ByteArray): Gif {
        fun u16(i: Int) = (bytes[i].toInt() and 0xff) or ((bytes[i + 1].toInt() and 0xff) shl 8)
        assertEquals("GIF89a", String(bytes, 0, 6))
        var p = 13
        if (bytes[10].toInt() and 0x80 != 0) p += 3 * (2 shl (bytes[10].toInt() and 7))
        var frames = 0
        var loops = false
        val delays = ArrayList<Int>()
        fun skipSubBlocks() {
            while (bytes[p].toInt() and 0xff != 0) p += (bytes[p].toInt() and 0xff) + 1
            p++
        }
        while (true) {
            when (bytes[p].toInt() and 0xff) {
                0x21 -> {
                    val label = bytes[p + 1].toInt() and 0xff
                    if (label == 0xF9) delays.add(u16(p + 4))
                    if (label == 0xFF && String(bytes, p + 3, 8) == "NETSCAPE") loops = true
                    p += 2
                    skipSubBlocks()
                }
                0x2C -> {
                    frames++
                    val packed = bytes[p + 9].toInt()
                    p += 10
                    if (packed and 0x80 != 0) p += 3 * (2 shl (packed and 7))
                    p++ // LZW code size
                    skipSubBlocks()
                }
                0x3B -> return Gif(u16(6), u16(8), frames, delays, loops)
                else -> throw AssertionError("bad GIF block at $p")
            }
        }
    }

    private fun landscape(ms: Long) = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).apply { eraseColor(frameColor(ms)) }

    /** A clip of [durationMs] whose frames (made by [frame]) exist every [stepMs]. */
    private fun gifClip(name: String, durationMs: Long, stepMs: Long, frame: (Long) -> Bitmap): Uri {
        val uri = clip(name)
        val source = DataSource.toDataSource(app, uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        var ms = stepMs
        while (ms <= durationMs) {
            ShadowMediaMetadataRetriever.addFrame(source, ms * 1000, frame(ms))
            ms += stepMs
        }
        return uri
    }

    private fun cachedGifs() = File(app.cacheDir, "gif").listFiles()?.toList() ?: emptyList()

    /** Picks the clip; returns the GIF it gave in the cache (null when none was made). */
    private fun convert(activity: Activity, uri: Uri): Gif? {
        val before = cachedGifs().toSet()
        pick(activity, R.id.tv_video_conver_gif_select, uri, uri.lastPathSegment!!)
        // the progress dialog closes when the work is over
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        return (cachedGifs() - before).singleOrNull()?.let { readGif(it.readBytes()) }
    }

    @Test
    fun videoToGif_encodesFramesIntoTheCacheAndSavesACopy() {
        val activity = Robolectric.buildActivity(VideoConverGifActivity::class.java).setup().visible().get()
        val gif = convert(activity, gifClip("party", 1000, 90, ::landscape))!!
        // 90 ms apart (standard quality): 90..990 ms gives 11 frames, 1000 / 11 = 90 ms each (9/100 s)
        assertEquals(11, gif.frames)
        assertEquals(List(11) { 9 }, gif.delays)
        assertTrue(gif.loops)
        assertEquals(320, gif.width) // 640 x 360 scaled to 320 wide
        assertEquals(180, gif.height)
        // the frames are kept at the GIF's size, not the video's (a long clip's full-size frames fill the memory)
        @Suppress("UNCHECKED_CAST")
        val kept = VideoConverGifActivity::class.java.getDeclaredField("frames").apply { isAccessible = true }.get(activity) as List<Bitmap>
        assertEquals(List(11) { 320 to 180 }, kept.map { it.width to it.height })
        val cached = cachedGifs().single()
        val bytes = cached.readBytes()

        activity.findViewById<View>(R.id.tv_video_conver_gif_save).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.message) != null } == true }
        val dialog = shownDialog()
        assertEquals(activity.getString(R.string.query_success), dialog.text(R.id.message))
        val saved = filesIn(Environment.DIRECTORY_PICTURES).single()
        assertEquals(activity.getString(R.string.file_gif), saved.parentFile!!.name)
        assertArrayEquals(bytes, saved.readBytes())
        assertFalse(cached.exists())
        dialog.click(R.id.btn_positive)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(PicturePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(arrayListOf(saved.path), preview.getStringArrayListExtra("image_data"))
    }

    @Test
    fun videoToGif_qualitySetsTheGapAndFramesAreScaledByShape() {
        // quality from the settings: 120 ms; 120..960 ms gives 8 frames, 1000 / 8 = 125 ms, 12.5 rounds to 13
        PrefsHelper.delegate!!.putInt("video_convert_gif_key", 2)
        val activity = Robolectric.buildActivity(VideoConverGifActivity::class.java).setup().visible().get()
        val portrait = convert(activity, gifClip("tall", 1000, 120) { Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888) })!!
        assertEquals(8, portrait.frames)
        assertEquals(13, portrait.delays[0])
        assertEquals(270, portrait.width) // portrait: 480 high
        assertEquals(480, portrait.height)

        // quality from the title's "more" list: 70 ms; 14 frames, 1000 / 14 = 71 ms, 7.1 rounds to 7
        activity.findViewById<View>(R.id.iv_custom_base_title_more).performClick()
        val list = shownDialog()
        assertEquals("转换质量", list.text(R.id.list_tv_title))
        list.chooseRow(1)
        val square = convert(activity, gifClip("square", 1000, 70) { Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) })!!
        assertEquals(14, square.frames)
        assertEquals(7, square.delays[0])
        assertEquals(320, square.width) // square: 320 x 320
        assertEquals(320, square.height)

        // a clip shorter than the gap yields no frame: no GIF (and no division by zero), the progress dialog still closes
        val made = cachedGifs().size
        assertEquals(null, convert(activity, gifClip("blink", 50, 70, ::landscape)))
        assertEquals(made, cachedGifs().size)
    }
}
