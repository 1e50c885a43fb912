/*
 * create is the only way to build one, since the constructor is private; the instance just keeps
 * the id.
 */
package ly.img.android.pesdk.backend.decoder

/**
 * An image given by its drawable resource.
 */
class ImageSource private constructor(val drawableId: Int) {
    companion object {
        @JvmStatic
        fun create(drawableId: Int) = ImageSource(drawableId)
    }
}
