/*
 * Holds, as observable editor state, the list the video library shows, typed as PanelItem so any
 * panel entry fits.
 */
package ly.img.android.pesdk.ui.model.state

import lists.ItemList
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.ui.panels.item.PanelItem

/**
 * The entries of the video library: its categories, each holding its videos.
 */
class UiConfigVideoLibrary : StateObservable() {
    val categoryList = ItemList<PanelItem>()
}
