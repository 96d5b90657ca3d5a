/*
 * Abstract RecyclerView adapter that holds a list of items and turns taps on rows into callbacks
 * that carry the item's position. Both onBindViewHolder overloads cast the holder to
 * SparseViewHolder, store the bound position as an Integer tag on the item view and register the
 * adapter as its click and long-click listener. They then hand off to the subclass's bindItem or
 * bindItemWithPayloads. onClick and onLongClick read that tag back and pass it to clickListener or
 * longClickListener when one is set.
 */
package app.audio;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;
    public List<T> items;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int i);
    }

    public abstract void bindItem(SparseViewHolder sparseViewHolder, int i);

    public abstract void bindItemWithPayloads(SparseViewHolder holder, int position, List<Object> payloads);

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SparseViewHolder sparseHolder = (SparseViewHolder) holder;
        // The tag is rewritten on every bind, so a recycled row reports the position it now shows
        // rather than its first one.
        sparseHolder.itemView.setTag(Integer.valueOf(position));
        sparseHolder.itemView.setOnClickListener(this);
        sparseHolder.itemView.setOnLongClickListener(this);
        bindItem(sparseHolder, position);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        SparseViewHolder sparseHolder = (SparseViewHolder) holder;
        sparseHolder.itemView.setTag(Integer.valueOf(position));
        sparseHolder.itemView.setOnClickListener(this);
        sparseHolder.itemView.setOnLongClickListener(this);
        bindItemWithPayloads(sparseHolder, position, payloads);
    }

    public T getItemAt(int position) {
        // Out-of-range positions return null instead of throwing, as does any position when items
        // is null; e.g. position 3 on a 3-element list gives null.
        if (position < 0 || position >= (this.items == null ? 0 : this.items.size())) {
            return null;
        }
        return this.items.get(position);
    }

    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && (tag instanceof Integer) && this.clickListener != null) {
            this.clickListener.onItemClick(v, ((Integer) tag).intValue());
        }
    }

    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof Integer) || this.longClickListener == null) {
            return false;
        }
        this.longClickListener.onItemLongClick(v, ((Integer) tag).intValue());
        return true;
    }
}
