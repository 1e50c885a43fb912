/*
 * Records the loaded source's uri and pixel size, which TransformSettings turns into the stage
 * rect.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.BitmapFactory
import android.net.Uri
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * The source that the editor loaded.
 */
class LoadState : StateObservable() {
    var sourceUri: Uri? = null
    var sourceWidth = 0
    var sourceHeight = 0

    /** The video, null for an image. */
    var videoSource: VideoSource? = null

    /**
     * Takes the image at [uri] and reads its size.
     */
    fun setSource(uri: Uri) {
        // inJustDecodeBounds makes BitmapFactory read only the header, filling outWidth and
        // outHeight without building pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        stateHandler.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        // The uri is kept even when no stream opened; in that case the sizes are not read from the
        // image.
        sourceUri = uri
        sourceWidth = options.outWidth
        sourceHeight = options.outHeight
    }
}
