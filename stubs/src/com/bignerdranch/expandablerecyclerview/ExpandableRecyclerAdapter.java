// Stand-in for com.bignerdranch.android:expandablerecyclerview (not served here in a form this stack
// runs): a RecyclerView adapter over parents and, below each expanded parent, its children.
package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * Maps adapter positions to rows by walking the parents in order, giving each parent its own row
 * followed by its children when it is expanded, so a parent and child index are found by summing
 * these row counts. Unlike the library, whose parents can expand and collapse at run time, this
 * stub fixes each parent's expansion from isInitiallyExpanded when it is built.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C,
        PVH extends ParentViewHolder<P, C>, CVH extends ChildViewHolder<C>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private final List<P> parents;
    /** Each parent's children show when it is initially expanded. */
    private final boolean[] expanded;

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        parents = parentList;
        expanded = new boolean[parentList.size()];
        for (int i = 0; i < expanded.length; i++) expanded[i] = parentList.get(i).isInitiallyExpanded();
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition,
                                               int childPosition, @NonNull C child);

    /** Rows taken by parent i: itself and, when expanded, its children. */
    private int rows(int i) {
        return 1 + (expanded[i] ? parents.get(i).getChildList().size() : 0);
    }

    /** Adapter position of parent i's own row. */
    private int firstRow(int parent) {
        int row = 0;
        for (int i = 0; i < parent; i++) row += rows(i);
        return row;
    }

    int parentIndex(int position) {
        int i = 0;
        while (position >= rows(i)) position -= rows(i++);
        return i;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < parents.size(); i++) count += rows(i);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int parent = parentIndex(position);
        return position == firstRow(parent) ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int parent = parentIndex(position);
        int child = position - firstRow(parent) - 1;
        if (child < 0) onBindParentViewHolder((PVH) holder, parent, parents.get(parent));
        else onBindChildViewHolder((CVH) holder, parent, child, parents.get(parent).getChildList().get(child));
    }
}
