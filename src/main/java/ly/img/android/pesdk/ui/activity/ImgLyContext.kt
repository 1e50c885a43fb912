/*
 * Lets views reach the hosting editor activity and its StateHandler from their Context.
 */
package ly.img.android.pesdk.ui.activity

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The context of the editor's views: the editor and its StateHandler.
 */
interface ImgLyContext {
    val activity: ImgLyActivity
    val stateHandler: StateHandler
}
