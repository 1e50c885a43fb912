/*
 * Groups filters under a category with a preview image; being a FilterListItem itself, it can
 * stand in the same list as filters.
 */
package ly.img.android.pesdk.ui.panels.item

import lists.ItemList
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A filter category with its preview image. It keeps its own copy of the entries, since the
 * caller reuses and clears the list it hands in.
 */
class FilterCategoryItem(id: String, nameId: Int, val preview: ImageSource, items: ItemList<FilterListItem>) : FilterListItem(id, nameId) {
    val items = ItemList(items)
}
