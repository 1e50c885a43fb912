/*
 * Maps tool ids to panel classes and builds the chosen panel by reflection with the menu's
 * StateHandler. It attaches the panel to the container that the activity sets. Only the last
 * opened panel is tracked, and closing goes through the main thread.
 */
package ly.img.android.pesdk.ui.model.state

import android.view.ViewGroup
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.AudioGalleryToolPanel
import ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Opens tool panels by tool id in the editor's tool container and closes them.
 */
class UiStateMenu : StateObservable() {
    var container: ViewGroup? = null
    var currentPanel: AbstractToolPanel? = null
        private set

    fun openTool(toolId: String) {
        // An unknown id throws NoSuchElementException, and container must be set beforehand or the
        // !! throws.
        val panel = tools.getValue(toolId).getConstructor(StateHandler::class.java).newInstance(stateHandler)
        // A panel already open is replaced here without being detached.
        currentPanel = panel
        panel.attach(container!!)
    }

    /**
     * Detaches the current tool without saving its state; callable from any thread.
     */
    fun closeCurrentTool() = ThreadUtils.runOnMainThread {
        currentPanel?.detach(false)
        currentPanel = null
    }

    /**
     * Closes the menu: as only one tool is shown at a time, this closes the current tool.
     */
    fun close() = closeCurrentTool()

    private companion object {
        // Each class needs a public constructor taking a StateHandler, which openTool looks up.
        val tools: Map<String, Class<out AbstractToolPanel>> = mapOf(
            "imgly_tool_audio_gallery" to AudioGalleryToolPanel::class.java,
            "imgly_tool_video_library" to VideoLibraryToolPanel::class.java
        )
    }
}
