/*
 * Tells whether a uri holds video by its MIME type. For content uris the type comes from the
 * content provider; for other uris it is guessed from the file extension.
 */
package core

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap

/**
 * The kind of media a uri holds, told by its MIME type.
 */
enum class MediaType {
    VIDEO;

    companion object {
        /**
         * The type of the uri's content (content uris ask their provider, others go by the file
         * extension), or null when it is none of these types.
         */
        @JvmStatic
        fun fromUri(uri: Uri): MediaType? {
            val mimeType = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                AppContext.getContext().contentResolver.getType(uri)
            } else {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
            }
            // Only the video/ prefix counts. An unknown MIME type, which is null from either
            // lookup, also gives null.
            return if (mimeType?.startsWith("video/") == true) VIDEO else null
        }
    }
}
