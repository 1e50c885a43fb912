package ly.img.android.pesdk.ui.panels.item

/**
 * An audio entry of the audio gallery, with its components (e.g. an AudioSourceComponent).
 */
class AudioItem(name: String?, private vararg val components: Any) : PanelItem(name) {
    /**
     * The component kept under the key (AssetConfig.getKey), or null.
     */
    fun <T> getComponent(key: Class<T>): T? = components.firstOrNull(key::isInstance)?.let(key::cast)
}
