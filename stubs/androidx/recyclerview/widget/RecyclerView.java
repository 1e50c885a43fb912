/*
 * A vertical LinearLayout that builds and binds one holder per adapter item, rebuilding every
 * holder each time the adapter is set or its data changes.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RecyclerView library, which the package registries here do not serve: a vertical
 * list that creates and binds one child view per adapter item at once, whenever the adapter is set
 * or reports a change. Nothing is recycled.
 */
public class RecyclerView extends LinearLayout {
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        populate();
    }

    /** Scrolls so that the child at position is at the top. */
    public void scrollToPosition(int position) {
        View child = getChildAt(position);
        scrollTo(0, child == null ? 0 : child.getTop());
    }

    private void populate() {
        removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // Every item gets viewType 0 here, while the library passes each item's
            // getItemViewType result.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            adapter.bind(holder, i);
            addView(holder.itemView);
        }
    }

    /** Creates the item views of a RecyclerView and binds the items to them. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            if (view != null) view.populate();
        }

        public final void notifyItemChanged(int position) {
            if (view != null && position >= 0 && position < view.holders.size()) bind(view.holders.get(position), position);
        }

        @SuppressWarnings("unchecked")
        private void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    /** Holds the view of one item. */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            // A null itemView is accepted here, while the library throws IllegalArgumentException.
            this.itemView = itemView;
        }
    }
}
