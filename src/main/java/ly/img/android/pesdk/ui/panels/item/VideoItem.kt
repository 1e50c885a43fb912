package ly.img.android.pesdk.ui.panels.item

import android.net.Uri

/**
 * A video of the library, given by the uri of its file.
 */
class VideoItem(val videoResource: Uri) : PanelItem()
