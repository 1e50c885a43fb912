package ly.img.android.pesdk.ui.panels.item

/**
 * A category of a tool panel; items holds the items it shows when picked (videos or audio).
 */
class CategoryItem(name: String?, val items: List<PanelItem>) : PanelItem(name)
