// Stand-in for com.bignerdranch.android:expandablerecyclerview (not served here in a form this stack
// runs): a list item that has children.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

public interface Parent<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
