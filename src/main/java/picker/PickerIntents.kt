/*
 * Builds a get-content intent for video MIME types, limited to openable items, allowing multiple
 * choice when the caller asks.
 */
package picker

import android.content.Intent

/**
 * Intents that ask another app to pick media.
 */
object PickerIntents {
    @JvmStatic
    fun createVideoPickIntent(allowMultiple: Boolean): Intent = Intent(Intent.ACTION_GET_CONTENT)
        .setType("video/*")
        .addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
}
