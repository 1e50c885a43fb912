/*
 * Defines how observable lists report edits: listeners register and receive one callback per kind
 * of change, each with the list itself, so one listener can serve several lists.
 */
package ly.img.android.pesdk.utils

/**
 * A list that tells its listeners about every change.
 */
interface ChangeNotifier {
    fun addListener(listener: ChangeListener)

    fun removeListener(listener: ChangeListener)

    interface ChangeListener {
        fun onItemAdded(data: List<*>, index: Int)
        fun onItemRangeAdded(data: List<*>, start: Int, count: Int)
        fun onItemRemoved(data: List<*>, index: Int)
        fun onItemRangeRemoved(data: List<*>, start: Int, count: Int)
        fun onItemChanged(data: List<*>, index: Int)
        // Unlike the other range callbacks, this one gets two indexes rather than a start and a
        // count.
        fun onItemRangeChanged(data: List<*>, fromIndex: Int, toIndex: Int)
        fun onItemReplaced(data: List<*>, index: Int)
        fun onListChanged(data: List<*>)
    }
}
