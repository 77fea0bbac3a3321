package ly.img.android.pesdk.ui.widgets

internal class TrimSliderEndTimeInNanoseconds(private val slider: TrimSlider) : () -> Long {
  override fun invoke(): Long {
    // A selected clip's trim end takes priority over the global trim setting.
    val endTime = slider.selectedVideo?.trimEndInNano ?: slider.trimSettings.endTimeInNanoseconds
    // A negative end time means untrimmed, so the full duration applies
    return if (endTime >= 0) endTime else slider.videoDurationInNanoseconds
  }
}
