/*
 * Stand-in for the support library's RecyclerView, as this app calls it: a framework GridView
 * whose cells come from a RecyclerView-style Adapter and ViewHolder, with as many columns as the
 * LayoutManager spans, and each cell padded by the sum of the offsets its ItemDecorations give.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {

    public static final int NO_POSITION = -1;

    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // A framework grid measures its cells on each layout anyway, so the hint changes nothing.
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        setNumColumns(layoutManager.spanCount);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = adapter.onCreateViewHolder(RecyclerView.this, 0);
                    holder.itemView.setTag(holder);
                    Rect offsets = new Rect();
                    for (ItemDecoration decoration : decorations) {
                        Rect offset = new Rect();
                        decoration.getItemOffsets(offset, holder.itemView, RecyclerView.this, new State());
                        offsets.left += offset.left;
                        offsets.top += offset.top;
                        offsets.right += offset.right;
                        offsets.bottom += offset.bottom;
                    }
                    // Offsets are gathered once, when a cell is first created, and they replace
                    // the item view's own padding. The real RecyclerView asks its decorations
                    // again on layout and places the offsets outside the item view.
                    holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        });
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public static abstract class LayoutManager {
        final int spanCount;

        LayoutManager(int spanCount) {
            this.spanCount = spanCount;
        }
    }

    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** The layout pass's state, as decorations are handed it; this stand-in keeps none. */
    public static class State {
    }
}
