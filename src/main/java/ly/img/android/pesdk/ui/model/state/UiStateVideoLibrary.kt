/*
 * Stores, as editor state, which video library category was shown last.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * The video library's state: the index of the category shown last (-1 before any).
 */
class UiStateVideoLibrary : StateObservable() {
    var selectedCategoryIndex = -1
}
