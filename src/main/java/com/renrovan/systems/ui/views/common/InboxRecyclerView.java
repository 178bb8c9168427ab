/*
 * A RecyclerView that always lays out its items in a vertical list. Each constructor installs a
 * new vertical LinearLayoutManager, which replaces any layout manager that inflation from XML
 * attributes may have set up.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class InboxRecyclerView extends RecyclerView {

    public InboxRecyclerView(Context context) {
        super(context);
        initLayoutManager();
    }

    public InboxRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public InboxRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager();
    }

    public final void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
    }

}
