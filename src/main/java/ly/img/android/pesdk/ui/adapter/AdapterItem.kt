package ly.img.android.pesdk.ui.adapter

/**
 * An entry that an ItemListAdapter shows.
 */
abstract class AdapterItem
