package ly.img.android.pesdk.ui.panels.item

/**
 * The entry that opens an app to pick videos from.
 */
class OpenPickerItem : PanelItem()
