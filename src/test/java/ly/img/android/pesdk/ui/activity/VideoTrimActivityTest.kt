/*
 * Robolectric tests that drive the trim activity on a fake 125 s video named "v" through its
 * slider, labels and play/pause toggle. Helpers synthesise drag gestures, step the main looper in
 * 10 ms ticks, register fake frames and wait for thumbnail requests to drain.
 */
package ly.img.android.pesdk.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.net.Uri
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import java.util.concurrent.TimeUnit.MILLISECONDS
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel
import ly.img.android.pesdk.ui.video_trim.R
import ly.img.android.pesdk.ui.widgets.TrimSlider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata

@RunWith(RobolectricTestRunner::class)
class VideoTrimActivityTest {
  /**
   * One second in nanoseconds.
   */
  private val s = 1_000_000_000L
  /**
   * Metadata must exist before the activity builds, because VideoSource reads the duration in its
   * constructor.
   */
  private val activity by lazy {
    addMetadata("v", METADATA_KEY_DURATION, "125000")
    Robolectric.buildActivity(VideoTrimActivity::class.java, Intent(null, Uri.parse("v"))).setup().get()
  }
  private val slider by lazy { activity.findViewById<TrimSlider>(R.id.trimSlider)!! }

  /**
   * The currentTime and duration label texts joined by a space, e.g. "0:00 2:05".
   */
  private fun labels() = listOf(R.id.currentTime, R.id.duration).joinToString(" ") { activity.findViewById<TextView>(it)!!.text }

  /**
   * Steps the looper 10 ms at a time, so posted work and animations advance; values under 10 do
   * nothing.
   */
  private fun idle(ms: Int) = repeat(ms / 10) { ShadowLooper.idleMainLooper(10, MILLISECONDS) }

  /** Drags on the 320 px slider; gives onSeekDone's thump */
  private fun drag(vararg xs: Float) = arrayOfNulls<TrimSlider.DraggedThump>(1).also { done ->
    slider.onSeekDone = { done[0] = it }
    // The first point is ACTION_DOWN (0), the last ACTION_UP (1) and any middle point ACTION_MOVE
    // (2); a single point is DOWN only. Every point has y = 9.
    xs.forEachIndexed { i, x -> slider.onTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) 0 else if (i == xs.lastIndex) 1 else 2, x, 9f, 0)) }
  }[0]

  /** Slot i (48 px, 18.75 s) gets a frame i + 1 px wide */
  private fun addFrames(source: String, slots: IntRange) =
    slots.forEach { addFrame(source, it * 18_750_000L, Bitmap.createBitmap(it + 1, 1, Bitmap.Config.ARGB_8888)) }

  /** Each slot's frame width when answered */
  private fun thumbnails() = slider.run {
    // Drawing requests missing slots; the loop then waits up to 300 * 10 ms = 3 s for the pending
    // set to empty.
    draw(Canvas())
    repeat(300) { if (thumbnailRequests.isNotEmpty()) Thread.sleep(10) }
    // TreeMap values come in time order, so index i is slot i.
    frameThumbnails[loadState.videoSource]!!.values.map { it?.width }
  }

  @Test
  fun startShowsPanelAtOnce() {
    // Frames advance only through idle().
    ShadowChoreographer.setPaused(true)
    idle(50)
    // Expects the parent fully opaque after only 50 ms, and 125 s shown as 2:05.
    assertEquals("1.0 0:00 2:05", "${(slider.parent as ViewGroup).alpha} ${labels()}")
    // 61.5 s is expected to show truncated as 1:01.
    slider.videoState.seekTimeInNano = 61 * s + s / 2
    slider.trimSettings.endTimeInNanoseconds = 65 * s
    assertEquals("1:01 1:05", labels())
  }

  @Test
  fun playPauseToggleFollowsEvents() = slider.videoState.run {
    val toggle = activity.findViewById<TextView>(R.id.playPauseToggle)!!
    startVideo()
    val playing = toggle.text
    toggle.performClick()
    val stopped = "$isPlaying ${toggle.text}"
    toggle.performClick()
    assertEquals("Pause false Play true", "$playing $stopped $isPlaying")
  }

  @Test
  fun panelFadesAndSlidesInAndOut() {
    // Cleared, so the extra panel is expected to animate.
    slider.videoState.stateHandler[UiStateMenu::class].singleToolId = null
    ShadowChoreographer.setPaused(true)
    val content = slider.parent.parent as ViewGroup
    val panel = VideoTrimToolPanel(slider.videoState.stateHandler)
    panel.attach(content)
    // Index 1 is the new panel, added after the existing one.
    val view = content.getChildAt(1)
    // Mid-animation means alpha and the translation fraction both lie between 0.1 and 0.9 while
    // the view is still attached.
    val state = { "${view.alpha in 0.1f..0.9f} ${view.translationY / view.height in 0.1f..0.9f} ${view.parent != null}" }
    idle(150)
    assertEquals("true true true", state())
    idle(200)
    panel.detach()
    idle(150)
    assertEquals("true true true", state())
    idle(200)
    assertEquals("false false false", state())
  }

  @Test
  fun handlesTrimHalfSecondApartAndDraggingElsewhereSeeksInsideTrim() {
    // Down at x 5 grabs START (marker at 0); release at 64 px is 25 s, leaving 100 s = 1:40.
    assertEquals(TrimSlider.DraggedThump.START, drag(5f, 60f, 64f))
    assertEquals("0:00 1:40", labels())
    // Down at 315 is near the end marker at 320; release at 65 px maps to about 25.39 s, yet the
    // expected gap is exactly 0.5 s.
    assertEquals(TrimSlider.DraggedThump.END, drag(315f, 65f))
    assertEquals(s / 2, slider.endTimeInNanoseconds - slider.startTimeInNanoseconds)
    slider.trimSettings.endTimeInNanoseconds = 50 * s
    // 192 px (75 s) is far from both handles, so it seeks. The release at 300 px lies past the 50
    // s end, and the expected seek is 1/60 s minus 1 ns past 50 s.
    assertEquals(TrimSlider.DraggedThump.POSITION, drag(192f, 300f))
    assertEquals("0:50 0:25 ${50 * s + s / 60 - 1}", "${labels()} ${slider.videoState.seekTimeInNano}")
  }

  @Test
  fun selectedClipIsTrimmedAndSoughtInGlobalTime() {
    // 32 s: 0.1 s a pixel
    val clip = VideoClip(slider.loadState.videoSource!!, 32 * s, 100 * s)
    slider.selectedVideo = clip
    // Release at 20 px is 2 s of the clip, expected as trimStart.
    drag(5f, 20f)
    // 40 s exceeds the 32 s clip; trimEnd is expected to stay 32 s.
    slider.endTimeInNanoseconds = 40 * s
    // x 50 is 30 px from the start marker at 20, so it seeks 5 s internally, which is 5 - 2 + 100
    // = 103 s global.
    drag(50f, 50f)
    assertEquals("${2 * s} ${32 * s} ${103 * s + s / 60 - 1}",
      "${clip.trimStartInNano} ${clip.trimEndInNano} ${slider.videoState.seekTimeInNano}")
  }

  @Test
  fun thumbnailsFillTheStripOnceAndAgainForANewSource() {
    // Slot 0 gets no frame, so its width is expected as null; slot i is i + 1 wide.
    addFrames("v", 1..6)
    assertEquals(listOf(null, 2, 3, 4, 5, 6, 7), thumbnails())
    // A later frame for slot 0 is expected to be ignored, since that slot is already recorded.
    addFrames("v", 0..0)
    assertEquals(null, thumbnails()[0])
    addMetadata("w", METADATA_KEY_DURATION, "125000")
    addFrames("w", 0..6)
    // Marks slot 0 pending, to check that the source change clears it.
    slider.thumbnailRequests += 0
    // A new source is expected to restart the fade from alpha 0 and fill every slot of "w".
    slider.loadState.videoSource = VideoSource(activity, Uri.parse("w"))
    assertEquals(0f, slider.alpha)
    assertEquals(listOf(1, 2, 3, 4, 5, 6, 7), thumbnails())
  }
}
