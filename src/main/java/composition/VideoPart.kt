/*
 * Wraps one VideoSource. The Uri constructor builds it with AppContext's context, so a
 * StateHandler must exist first.
 */
package composition

import android.net.Uri
import core.AppContext
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * One clip of the video composition.
 */
class VideoPart(val videoSource: VideoSource) {
    constructor(uri: Uri) : this(VideoSource(AppContext.getContext(), uri))
}
