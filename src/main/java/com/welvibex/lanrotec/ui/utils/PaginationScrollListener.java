package com.welvibex.lanrotec.ui.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    public final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Fires on every scroll state change while 7 or fewer items remain past the visible ones, so onLoadMore may
        // run repeatedly and should guard against loading twice.
        if ((totalItemCount - (visibleItemCount + firstVisibleItemPosition)) <= 7) {
            onLoadMore();
        }
    }
    public abstract void onLoadMore();
}
