package ly.img.android.pesdk.ui.panels.item

/**
 * A filter.
 */
class FilterItem(id: String, nameId: Int) : FilterListItem(id, nameId)
