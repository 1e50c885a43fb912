/*
 * Holds the audio gallery's category list as state; each CategoryItem carries the audio items it
 * shows when chosen.
 */
package ly.img.android.pesdk.ui.model.state

import lists.ItemList
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.ui.panels.item.CategoryItem

/**
 * The audio gallery's categories; the list reports its changes to the panel.
 */
class UiConfigAudio : StateObservable() {
    val categoryList = ItemList<CategoryItem>()
}
