/*
 * Draws a strip of video thumbnails with start, end and current-time markers and the trimmed
 * length as m:ss text, and turns touches into trim or seek changes. Time maps linearly to x across
 * the full width. Thumbnails fill square slots as wide as the view is high. A missing slot is
 * requested once from the background generator, and results are cached per source under a
 * read-write lock. The set of pending slots has its own lock. The state models come from the
 * handler found through the view's context.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.math.abs
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.video.VideoThumbnailGenerator
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ForgettableTreeMap

class TrimSlider(context: Context, attrs: AttributeSet?) : View(context, attrs) {
  /**
   * Which value a gesture moves; POSITION is any touch away from both trim handles.
   */
  enum class DraggedThump { START, END, POSITION }

  private val stateHandler = StateHandler.findInViewContext(context)
  val videoState = stateHandler[VideoState::class]
  val trimSettings = stateHandler[TrimSettings::class]
  val loadState = stateHandler[LoadState::class]
  var selectedVideo: VideoClip? = null
  /**
   * Getter and setter each go through a helper object created per access.
   */
  var startTimeInNanoseconds
    get() = TrimSliderStartTimeInNanoseconds(this)()
    set(value) = TrimSliderSetStartTimeInNanoseconds(this)(value)
  var endTimeInNanoseconds
    get() = TrimSliderEndTimeInNanoseconds(this)()
    set(value) = TrimSliderSetEndTimeInNanoseconds(this)(value)
  var currentTimeInNanoseconds
    get() = TrimSliderCurrentTimeInNanoseconds(this)()
    set(value) { TrimSliderSetCurrentTimeInNanoseconds(this)(value) }
  /**
   * The selected clip's full length takes precedence over the loaded video's duration; when
   * neither exists it is 0 and onDraw draws nothing.
   */
  val videoDurationInNanoseconds get() = selectedVideo?.durationInNano ?: videoState.durationInNano
  val singleFrameDuration get() = TrimSliderSingleFrameDuration(this)()
  val durationTimeTextPaint = Paint()
  private val durationFont by lazy(TrimSliderDrawableFont(this))
  private val paint = Paint()
  private val rect = Rect()
  val frameMapLock = ReentrantReadWriteLock()
  /**
   * Per source, maps frame time in ns to a bitmap; a key holding null draws nothing and is not
   * requested again.
   */
  val frameThumbnails = HashMap<VideoSource, ForgettableTreeMap<Long, Bitmap?>>()
  val thumbnailRequestsLock = ReentrantLock()
  /**
   * Slot indexes with a request sent; add() returning false stops a second request for the same
   * slot.
   */
  val thumbnailRequests = HashSet<Int>()
  /**
   * Called on ACTION_UP with the handle that was dragged.
   */
  var onSeekDone: (DraggedThump) -> Unit = TrimSliderSeekDone
  private var dragged: DraggedThump? = null

  /**
   * Clears pending slots so thumbnails can be requested again, and fades the view in from alpha 0
   * to 1.
   */
  fun resetTimeView() {
    thumbnailRequestsLock.withLock { thumbnailRequests.clear() }
    ValueAnimator.ofFloat(0f, 1f).apply {
      addUpdateListener(TrimSliderAnimatorUpdateListener { alpha = it.animatedValue as Float })
    }.start()
  }

  /**
   * E.g. width 320 and duration 125 s put 50 s at 128 px.
   */
  private fun x(time: Long) = width * time.toFloat() / videoDurationInNanoseconds

  override fun onDraw(canvas: Canvas) {
    val duration = videoDurationInNanoseconds
    if (duration <= 0) return
    val source = selectedVideo?.videoSource ?: loadState.videoSource ?: return
    // One slot per height pixels: width 320 and height 48 give slots 0..6, with the last one cut
    // off. Each slot's time is its left edge, e.g. slot 1 = 48 * 125 s / 320 = 18.75 s.
    for (slot in 0..(width - 1) / height) {
      val left = slot * height
      val time = left * duration / width
      // The lookup and any request happen while the read lock is held.
      frameMapLock.read {
        val frames = frameThumbnails[source].orEmpty()
        if (time in frames) {
          frames[time]?.let { canvas.drawBitmap(it, null, rect.apply { set(left, 0, left + height, height) }, paint) }
        } else if (thumbnailRequestsLock.withLock { thumbnailRequests.add(slot) }) {
          // The slot index travels as payload; the callback runs on the generator's thread.
          VideoThumbnailGenerator.requestFrame(
            VideoThumbnailGenerator.FrameRequest(source, time, slot, TrimSliderThumbnailGenerated(this))
          )
        }
      }
    }
    val start = startTimeInNanoseconds
    val end = endTimeInNanoseconds
    // Whole seconds, truncated: a 0.5 s trim shows 0:00 and 65 s shows 1:05.
    val seconds = (end - start) / 1_000_000_000
    for (time in longArrayOf(start, end, currentTimeInNanoseconds)) {
      val mark = x(time)
      canvas.drawRect(mark - 2, 0f, mark + 2, height.toFloat(), paint)
    }
    // Drawn 8 px right of the start marker, with the baseline at mid-height.
    canvas.drawText("%d:%02d".format(seconds / 60, seconds % 60), x(start) + 8, height / 2f, durationFont.paint)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // The handle is chosen only on ACTION_DOWN. A touch within half the height of the start marker
    // picks START, which is checked before END, so START wins when both are near; anything else is
    // POSITION.
    if (event.action == MotionEvent.ACTION_DOWN) dragged = when {
      abs(event.x - x(startTimeInNanoseconds)) < height / 2 -> DraggedThump.START
      abs(event.x - x(endTimeInNanoseconds)) < height / 2 -> DraggedThump.END
      else -> DraggedThump.POSITION
    }
    // Moves with no preceding down, or after an up, are ignored.
    val thump = dragged ?: return false
    // E.g. x 64 on 320 px over 125 s gives 25 s; nothing here bounds it.
    val time = (event.x / width * videoDurationInNanoseconds).toLong()
    when (thump) {
      DraggedThump.START -> startTimeInNanoseconds = time
      DraggedThump.END -> endTimeInNanoseconds = time
      DraggedThump.POSITION -> currentTimeInNanoseconds = time
    }
    // The callback gets the handle before dragged resets; every handled event redraws.
    if (event.action == MotionEvent.ACTION_UP) onSeekDone(thump).also { dragged = null }
    invalidate()
    return true
  }
}
