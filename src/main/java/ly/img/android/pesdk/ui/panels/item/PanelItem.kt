package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.ui.adapter.AdapterItem

/**
 * An entry of a tool panel's lists, shown with its name.
 */
open class PanelItem(val name: String? = null) : AdapterItem()
