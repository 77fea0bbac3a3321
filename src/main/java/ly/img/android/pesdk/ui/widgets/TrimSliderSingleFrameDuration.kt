package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * One frame's length at the source frame rate; format info is fetched on every call.
 */
internal class TrimSliderSingleFrameDuration(private val slider: TrimSlider) : () -> Long {
  // Falls back to 60 fps when the frame rate is unknown
  override fun invoke() =
    VideoSource.framesDurationInNano(1,
      slider.loadState.videoSource?.fetchFormatInfo()?.frameRate ?: 60.0)
}
