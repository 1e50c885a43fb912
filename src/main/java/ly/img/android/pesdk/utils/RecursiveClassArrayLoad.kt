/*
 * Flattens nested class configurations into one array of classes of the requested type, using
 * reflection.
 */
package ly.img.android.pesdk.utils

import kotlin.reflect.KClass

/**
 * The classes of type in root, in order. An entry that is not of type lists more classes in its own
 * static field `rootClass` (as ClassConfig does); they are loaded in its place, recursively.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> recursiveClassArrayLoad(root: Array<Class<*>>, type: KClass<T>): Array<Class<out T>> {
    val classes = ArrayList<Class<out T>>()
    for (entry in root) {
        if (type.java.isAssignableFrom(entry)) {
            classes.add(entry as Class<out T>)
        } else {
            // For example, root [A, Cfg] with Cfg.rootClass = [B, C], where A, B and C are of the
            // type, gives [A, B, C]; an entry without a public static rootClass makes getField
            // throw NoSuchFieldException.
            classes.addAll(recursiveClassArrayLoad(entry.getField("rootClass").get(null) as Array<Class<*>>, type))
        }
    }
    return classes.toTypedArray()
}
