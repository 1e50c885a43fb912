package ly.img.android.pesdk.ui.panels.item

/**
 * An entry of a filter list: its id and the id of its name.
 */
open class FilterListItem(val id: String, val nameId: Int)
