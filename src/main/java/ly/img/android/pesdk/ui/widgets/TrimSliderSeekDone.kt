/*
 * Seek-done callback that ignores the dragged thumb and does nothing.
 */
package ly.img.android.pesdk.ui.widgets

internal object TrimSliderSeekDone : (TrimSlider.DraggedThump) -> Unit {
  override fun invoke(thump: TrimSlider.DraggedThump) {}
}
