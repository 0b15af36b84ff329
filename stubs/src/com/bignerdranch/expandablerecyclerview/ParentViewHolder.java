// Stand-in for com.bignerdranch.android:expandablerecyclerview (not served here in a form this stack
// runs): holder of a parent row; onClick toggles the parent's children.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder
        implements View.OnClickListener {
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

    public boolean isExpanded() {
        return adapter != null && adapter.isExpanded(getParentAdapterPosition());
    }

    @Override
    public void onClick(View v) {
        int parent = getParentAdapterPosition();
        if (parent == RecyclerView.NO_POSITION) return;
        if (isExpanded()) adapter.collapseParent(parent);
        else adapter.expandParent(parent);
    }
}
