/* Stand-in for SuperAdapter (org.byteam.superadapter), not served: the holder of one item view,
 * with cached view lookup. */
package org.byteam.superadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public SuperViewHolder setText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        return this;
    }
}
