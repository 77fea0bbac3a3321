/*
 * Opens a single-tool trim screen. It creates this activity's StateHandler, marks the trim panel
 * as the only tool and loads the intent's video URI into LoadState. Then it attaches the panel to
 * the content view.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.os.Bundle
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel

class VideoTrimActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val stateHandler = StateHandler(this)
    stateHandler[UiStateMenu::class].singleToolId = VideoTrimToolPanel.TOOL_ID
    // Set before attach, so the panel's init-call listeners already see the source.
    stateHandler[LoadState::class].videoSource = VideoSource(this, intent.data!!)
    VideoTrimToolPanel(stateHandler).attach(findViewById(android.R.id.content)!!)
  }
}
