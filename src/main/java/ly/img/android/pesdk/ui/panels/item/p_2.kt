package ly.img.android.pesdk.ui.panels.item

/**
 * A filter.
 */
class p_2(id: String, nameId: Int) : a_2(id, nameId)
