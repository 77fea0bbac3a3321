package ly.img.android.pesdk.ui.activity

import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.net.Uri
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import java.util.concurrent.TimeUnit.MILLISECONDS
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata

@RunWith(RobolectricTestRunner::class)
class VideoTrimActivityTest {
  private val s = 1_000_000_000L
  private val activity by lazy {
    addMetadata("v", METADATA_KEY_DURATION, "125000")
    Robolectric.buildActivity(VideoTrimActivity::class.java, Intent(null, Uri.parse("v"))).setup().get()
  }
  private val stateHandler by lazy { StateHandler.findInViewContext(activity) }
  private val videoState by lazy { stateHandler[VideoState::class] }
  private val trimSettings by lazy { stateHandler[TrimSettings::class] }
  private val slider by lazy { activity.findViewById<TrimSlider>(R.id.trimSlider)!! }

  private fun labels() = "${activity.findViewById<TextView>(R.id.currentTime)!!.text} ${activity.findViewById<TextView>(R.id.duration)!!.text}"

  private fun idle(ms: Int) = repeat(ms / 10) { ShadowLooper.idleMainLooper(10, MILLISECONDS) }

  /** Drags on the 320 px slider; gives what onSeekDone got */
  private fun drag(vararg xs: Float) = arrayOfNulls<TrimSlider.DraggedThump>(1).also { done ->
    slider.onSeekDone = { done[0] = it }
    xs.forEachIndexed { i, x -> slider.onTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) 0 else if (i == xs.lastIndex) 1 else 2, x, 9f, 0)) }
  }[0]

  @Test
  fun startShowsPanelAtOnce() {
    ShadowChoreographer.setPaused(true)
    val panel = slider.parent as ViewGroup
    idle(50)
    assertEquals("1.0 0:00 2:05", "${panel.alpha} ${labels()}")
  }

  @Test
  fun playPauseToggleFollowsEvents() {
    val toggle = activity.findViewById<TextView>(R.id.playPauseToggle)!!
    toggle.performClick()
    assertEquals("true Pause", "${videoState.isPlaying} ${toggle.text}")
    toggle.performClick()
    videoState.startVideo()
    assertEquals("Pause", toggle.text)
  }

  @Test
  fun labelsFollowSeekAndTrim() {
    videoState.seekTimeInNano = 61 * s + s / 2
    trimSettings.endTimeInNanoseconds = 65 * s
    assertEquals("1:01 1:05", labels())
    trimSettings.startTimeInNanoseconds = 70 * s
    assertEquals("1:01 0:00", labels())
    trimSettings.endTimeInNanoseconds = -1
    assertEquals("1:01 0:55", labels())
  }

  @Test
  fun panelFadesAndSlidesInAndOut() {
    stateHandler[UiStateMenu::class].singleToolId = null
    ShadowChoreographer.setPaused(true)
    val content = slider.parent.parent as ViewGroup
    var detached = false
    val panel = object : VideoTrimToolPanel(stateHandler) { override fun onDetached() { detached = true } }
    panel.attach(content)
    val view = content.getChildAt(1)
    val state = { "${view.alpha in 0.1f..0.9f} ${view.translationY / view.height in 0.1f..0.9f} ${view.parent != null} $detached" }
    idle(150)
    assertEquals("true true true false", state())
    idle(200)
    panel.detach()
    idle(150)
    assertEquals("true true true false", state())
    idle(200)
    assertEquals("false false false true", state())
  }

  @Test
  fun handlesTrimInsideVideoAndHalfSecondApart() {
    assertEquals(TrimSlider.DraggedThump.START, drag(5f, 60f, 64f))
    assertEquals("0:00 1:40", labels())
    assertEquals(TrimSlider.DraggedThump.END, drag(315f, 65f))
    assertEquals(s / 2, trimSettings.endTimeInNanoseconds - trimSettings.startTimeInNanoseconds)
    slider.startTimeInNanoseconds = -s
    slider.endTimeInNanoseconds = 200 * s
    slider.startTimeInNanoseconds = 200 * s
    assertEquals(124 * s + s / 2, trimSettings.startTimeInNanoseconds)
    trimSettings.endTimeInNanoseconds = s / 4
    slider.startTimeInNanoseconds = s
    assertEquals(0, trimSettings.startTimeInNanoseconds)
  }

  @Test
  fun draggingElsewhereSeeksInsideTrimRange() {
    trimSettings.endTimeInNanoseconds = 50 * s
    assertEquals(TrimSlider.DraggedThump.POSITION, drag(192f, 300f))
    assertEquals("0:50 0:50 ${50 * s + s / 60 - 1}", "${labels()} ${videoState.seekTimeInNano}")
  }

  @Test
  fun selectedClipIsTrimmedAndSoughtInGlobalTime() {
    // 32 s: 0.1 s a pixel
    val clip = VideoClip(stateHandler[LoadState::class].videoSource!!, 32 * s, 100 * s)
    slider.selectedVideo = clip
    drag(5f, 20f)
    slider.endTimeInNanoseconds = 40 * s
    drag(50f, 50f)
    assertEquals("${2 * s} ${32 * s} 0 ${103 * s + s / 60 - 1}",
      "${clip.trimStartInNano} ${clip.trimEndInNano} ${trimSettings.startTimeInNanoseconds} ${videoState.seekTimeInNano}")
  }
}
