/*
 * Wraps helpers that use the editor's context: building a VideoSource for a uri, and probing a uri
 * by opening it.
 */
package ly.img.android.pesdk.utils

import android.net.Uri
import java.io.FileNotFoundException
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Turns the video library's entries and picked uris into video sources of an editor.
 */
object VideoSourceUtils {
    @JvmStatic
    fun createVideoSource(stateHandler: StateHandler, resource: Uri) = VideoSource(stateHandler.context, resource)

    /**
     * Gives the uri when the editor can read its content, else null.
     */
    @JvmStatic
    fun resolveUri(stateHandler: StateHandler, uri: Uri): Uri? = try {
        // The stream is opened and closed only to test access; a null stream or a
        // FileNotFoundException gives null, and other exceptions reach the caller.
        stateHandler.context.contentResolver.openInputStream(uri)?.use { uri }
    } catch (e: FileNotFoundException) {
        null
    }
}
