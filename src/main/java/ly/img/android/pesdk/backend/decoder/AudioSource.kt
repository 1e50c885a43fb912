/*
 * Holds an audio Uri that cacheUriIfNeeded may swap for the file Uri of a local copy in the cache
 * folder.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.ContentResolver
import android.net.Uri
import java.io.File
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * An audio file, named by its Uri.
 */
class AudioSource(uri: Uri) {
    var uri = uri
        private set

    /**
     * Copies a source that is not a local file into the cache folder and points the Uri at the copy.
     * Reads the whole source: call it off the main thread.
     */
    fun cacheUriIfNeeded(stateHandler: StateHandler) {
        // File Uris, including that of an earlier copy, are kept, so a second call copies nothing.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return
        val context = stateHandler.context
        val file = File.createTempFile("audio", null, context.cacheDir)
        // When the stream cannot be opened, the method returns before the Uri changes.
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        uri = Uri.fromFile(file)
    }
}
