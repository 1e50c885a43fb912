/*
 * Wraps ArrayList so that each add, remove, replace or clear first changes the list and then calls
 * every listener with the list and the affected index or range. Listeners sit in a
 * CopyOnWriteArrayList, so a listener may add or remove listeners during a callback while the
 * running loop goes on over its snapshot.
 */
package lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import ly.img.android.pesdk.utils.ChangeNotifier;

/**
 * The project's list: an ArrayList that reports each change to its listeners.
 */
public class ItemList<T> extends ArrayList<T> implements ChangeNotifier {
    private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public ItemList() {
    }

    public ItemList(Collection<? extends T> items) {
        super(items);
    }

    @Override
    public void addListener(ChangeListener listener) {
        // addIfAbsent keeps a listener from being registered, and so called, twice.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean add(T item) {
        super.add(item);
        // After super.add the new item is last, so size() - 1 is its index.
        for (ChangeListener listener : listeners) listener.onItemAdded(this, size() - 1);
        return true;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        for (ChangeListener listener : listeners) listener.onItemAdded(this, index);
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        // The start index is read before the items are added: with 3 items, adding 2 reports a
        // range from 3 of length 2. An empty collection still calls the listeners, with a count of
        // 0.
        int start = size();
        super.addAll(items);
        for (ChangeListener listener : listeners) listener.onItemRangeAdded(this, start, items.size());
        return !items.isEmpty();
    }

    @Override
    public T remove(int index) {
        T item = super.remove(index);
        for (ChangeListener listener : listeners) listener.onItemRemoved(this, index);
        return item;
    }

    @Override
    public boolean remove(Object item) {
        int index = indexOf(item);
        if (index < 0) return false;
        // This goes through remove(int), so a hit notifies exactly once and a miss notifies no
        // one.
        remove(index);
        return true;
    }

    @Override
    public T set(int index, T item) {
        T old = super.set(index, item);
        for (ChangeListener listener : listeners) listener.onItemReplaced(this, index);
        return old;
    }

    @Override
    public void clear() {
        super.clear();
        // Clearing reports the whole list as changed instead of one removal per item.
        for (ChangeListener listener : listeners) listener.onListChanged(this);
    }

    /** Reports that the item at index changed in place. */
    public void notifyItemChanged(int index) {
        for (ChangeListener listener : listeners) listener.onItemChanged(this, index);
    }

    /** Reports that the items from fromIndex (inclusive) to toIndex (exclusive) changed in place. */
    public void notifyItemRangeChanged(int fromIndex, int toIndex) {
        for (ChangeListener listener : listeners) listener.onItemRangeChanged(this, fromIndex, toIndex);
    }
}
