/*
 * Gives RecyclerView holders a per-holder cache of child views by id, so each id found once in
 * itemView is not searched again.
 */
package app.audio;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SparseViewHolder extends RecyclerView.ViewHolder {
   public SparseArray<View> viewCache;

   public SparseViewHolder(View view) {
      super(view);
      if (this.viewCache == null) {
         this.viewCache = new SparseArray<>();
      }

   }

   public <T extends View> T findView(int id) {
      // Ids of zero or below return null without a lookup.
      if (id <= 0) {
         return null;
      }

      View view = this.viewCache.get(id);
      if (view == null) {
         // A miss is not cached, so a missing id is searched again on every call.
         view = this.itemView.findViewById(id);
         if (view != null) {
            this.viewCache.put(id, view);
         }
      }

      // The cast is unchecked, so asking for the wrong view type fails where the caller uses the
      // result.
      return (T) view;
   }

   public ImageView findImageView(int id) {
      return (ImageView) this.findView(id);
   }

   public TextView findTextView(int id) {
      return (TextView) this.findView(id);
   }
}
