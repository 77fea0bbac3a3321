/*
 * Runs the video trim panel. After attach it finds its views and lets the toggle start or stop
 * playback. From then on, video and trim events refresh the toggle and the time labels. The trim
 * range comes from TrimSettings, and a negative end means the full video length. The show and exit
 * animations fade the panel and slide it vertically, with a SetHardwareAnimatedViews listener
 * attached.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.annotation.Keep
import androidx.annotation.MainThread
import kotlin.math.floor
import ly.img.android.Feature
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.video_trim.R
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

open class VideoTrimToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

  companion object {
    const val TOOL_ID = "imgly_tool_trim"
    private val LAYOUT = R.layout.imgly_panel_tool_video_trim
  }

  private val videoState = stateHandler[VideoState::class.java]
  private val trimSettings = stateHandler[TrimSettings::class.java]

  /**
   * These views stay null until onAttached looks them up, so every update uses safe calls and does
   * nothing before attach.
   */
  private var durationTextView: TextView? = null
  private var currentTimeTextView: TextView? = null
  private var trimSlider: TrimSlider? = null
  private var playPauseToggle: ToggleButton? = null

  override fun getHistorySettings(): Array<Class<out Settings<*>>?>? = arrayOf(TrimSettings::class.java)

  override fun getLayoutResource(): Int = LAYOUT

  final override fun feature() = Feature.TRIM

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)

    durationTextView = panelView.findViewById(R.id.duration)
    currentTimeTextView = panelView.findViewById(R.id.currentTime)
    trimSlider = panelView.findViewById(R.id.trimSlider)
    playPauseToggle = panelView.findViewById(R.id.playPauseToggle)

    // The listener branches on the video's real play state, not the button's checked flag, and
    // updatePlayState sets the check mark once the start or stop event arrives.
    playPauseToggle?.setOnClickListener {
      if (videoState.isPlaying) {
        videoState.stopVideo()
      } else {
        videoState.startVideo()
      }
    }

  }

  override fun onDetached() {
  }

  @MainThread
  @OnEvent(value = ["VideoState.VIDEO_START", "VideoState.VIDEO_STOP"])
  open fun updatePlayState() {
    // Checked means paused: the toggle is checked whenever the video is not playing.
    playPauseToggle?.isChecked = !videoState.isPlaying
  }

  @MainThread
  @OnEvent(value = ["VideoState.PRESENTATION_TIME",
    "TrimSettings.START_TIME", "TrimSettings.END_TIME"])
  open fun updateTimeViews() {
    // A negative presentation time is shown as 0.
    val displayPoint = videoState.resultFramePresentationTimeInNano butMin 0
    // A negative end time means the video is not trimmed at the end
    val displayEndPoint = if (trimSettings.endTimeInNanoseconds < 0) {
      videoState.durationInNano
    } else {
      trimSettings.endTimeInNanoseconds
    }
    // Infix butMin binds looser than minus, so the whole difference is floored at 0; for example,
    // end 90e9 and start 30e9 give 60e9 ns.
    val duration = displayEndPoint - trimSettings.startTimeInNanoseconds butMin 0
    currentTimeTextView?.let {
      // Worked example: 125.7e9 ns truncates to 125 s, floor(125/60) gives 2 minutes, and 125 -
      // 120 leaves 5 seconds.
      val seconds = (displayPoint / 1E9).toLong()
      val minutes = floor(seconds / 60f)
      it.text = it.resources.getString(
        R.string.vesdk_trim_current_time, minutes.toLong(), (seconds - minutes * 60f).toLong()
      )
    }
    durationTextView?.let {
      // Same split as above, applied to the trimmed length instead of the playhead.
      val seconds = (duration / 1E9).toLong()
      val minutes = floor(seconds / 60f)
      it.text = it.resources.getString(
        R.string.vesdk_trim_duration, minutes.toLong(), (seconds - minutes * 60f).toLong()
      )
    }

  }

  @MainThread
  @OnEvent(value = ["LoadState.SOURCE_INFO"], doInitCall = false)
  open fun onSourceInfoAvailable() {
    // This runs when source info arrives, so the slider can rebuild its time view for the newly
    // loaded source.
    trimSlider?.resetTimeView()
  }

  override fun createShowAnimator(panelView: View): Animator {
    return AnimatorSet().apply {
      // The single-tool id is read when the animator is built, not when it starts.
      val singleToolId = stateHandler[UiStateMenu::class].singleToolId
      playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
      )
      addListener(SetHardwareAnimatedViews(panelView))
      // Show instantly when the trim tool is the only tool
      duration = when (singleToolId) {
        TOOL_ID -> 0L
        else -> 300L
      }
    }
  }

  /**
   * Mirrors the show animation in reverse, but always takes 300 ms, even in single-tool mode.
   */
  override fun createExitAnimator(panelView: View): Animator {
    return AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat())
      )
      addListener(SetHardwareAnimatedViews(panelView))
      duration = 300L
    }
  }
}
