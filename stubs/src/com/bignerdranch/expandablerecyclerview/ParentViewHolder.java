// Stand-in for com.bignerdranch.android:expandablerecyclerview (not served here in a form this stack
// runs): holder of a parent row.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder {
    ExpandableRecyclerAdapter<P, C, ?, ?> adapter;

    public ParentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Index of this row's parent in the adapter's parent list, or NO_POSITION. */
    public int getParentAdapterPosition() {
        int position = getAdapterPosition();
        return adapter == null || position == RecyclerView.NO_POSITION
                ? RecyclerView.NO_POSITION : adapter.parentIndex(position);
    }
}
