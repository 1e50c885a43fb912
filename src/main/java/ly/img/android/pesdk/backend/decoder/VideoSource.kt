/*
 * Reads format data of a video Uri with a MediaExtractor, which is released on every path.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.IOException

/**
 * A video given by its uri.
 */
class VideoSource(private val context: Context, val uri: Uri) {
    class FormatInfo(val frameRate: Int)

    /**
     * Reads the frame rate of the first video track; null when the video cannot be read or
     * names none.
     */
    fun fetchFormatInfo(): FormatInfo? {
        val extractor = MediaExtractor()
        return try {
            // Picks the first track whose MIME type starts with video/ and that states a frame
            // rate, so a video track without one is skipped in favour of a later one. Only an
            // IOException is turned into null.
            extractor.setDataSource(context, uri, null)
            (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
                .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true && it.containsKey(MediaFormat.KEY_FRAME_RATE) }
                ?.let { FormatInfo(it.getInteger(MediaFormat.KEY_FRAME_RATE)) }
        } catch (e: IOException) {
            null
        } finally {
            extractor.release()
        }
    }
}
