/*
 * RecyclerView that sets itself up with a vertical LinearLayoutManager and its own
 * UniversalRecyclerAdapter, then forwards fill and append calls to that adapter. In the layout
 * editor (isInEditMode) no layout manager or adapter is attached.
 */
package com.elnodex.activities.models;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONObject;

public class UniversalRecyclerView extends RecyclerView {

    private UniversalRecyclerAdapter mAdapter;


    public UniversalRecyclerView(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.init(context);
        }

    }

    public UniversalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.init(context);
        }

    }

    public UniversalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            this.init(context);
        }

    }

    /**
     * The layout manager must be set before the adapter is built, since the adapter's scroll
     * listener reads it at construction.
     */
    private void init(Context context) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        setLayoutManager(linearLayoutManager);
        mAdapter = new UniversalRecyclerAdapter(this);
        setAdapter(mAdapter);
    }

    public void fill(String url) {
        // A null list makes the adapter insert nothing up front and only download the URL.
        this.fill(url, null);
    }

    public void fill(String url, List<JSONObject> blocks) {
        mAdapter.fill(url, blocks);
    }

    public void addDataOnBottom(JSONObject object) {
        mAdapter.addDataOnBottom(object);
        // Scrolls to the new last position so the appended block comes into view.
        scrollToPosition(mAdapter.getItemCount()-1);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }
}
