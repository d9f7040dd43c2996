/*
 * Adapter for a vertical list of JSON blocks whose "ty" field picks the view type, with paged
 * loading from URLs. fill resets the list, inserts any given blocks and starts an
 * AsyncDownloadTask. The task reads the body off the main thread, then on the main thread stores
 * the "next" URL and appends the "blocks" array through addToListEnd. A scroll listener starts the
 * next download once the last item is visible.
 */
package com.elnodex.activities.models;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.activities.ContextHelper;
import com.elnodex.activities.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalRecyclerAdapter extends RecyclerView.Adapter {
    private static final int TYPE_INVALID = -1;
    private static final int TYPE_MSG_TEXT = 0;
    private static final int TYPE_LOCAL_APP = 1;

    ArrayList<JSONObject> blocks = new ArrayList<>();

    UniversalRecyclerView universalRecyclerView;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    private String nextPageURL;
    private JSONObject loaderJson;

    /**
     * Only "msg" is registered, so every other "ty" value resolves to TYPE_INVALID.
     */
    private static final Map<String, Integer> sMap = new Hashtable<String, Integer>();

    static {
        sMap.put("msg", TYPE_MSG_TEXT);

    }

    /**
     * Set by each AsyncDownloadTask's constructor, not on completion, so the scroll listener
     * treats a URL as taken as soon as its task exists.
     */
    String lastUrl;


    /**
     * For example "msg" gives 0, while null, "" or any unregistered string gives -1.
     */
    public static int getTypeValue(String type) {
        if (type != null && sMap.containsKey(type)) {
            return sMap.get(type);
        }
        return TYPE_INVALID;
    }

    public UniversalRecyclerAdapter(final UniversalRecyclerView universalRecyclerView) {
        this.universalRecyclerView = universalRecyclerView;

        try {
            loaderJson = new JSONObject().put("ty", LOAD_MORE_PROGRESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addLoader(1);
        universalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Read once when the listener is built, so the view must already hold a
            // LinearLayoutManager when this adapter is constructed.
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) universalRecyclerView.getLayoutManager();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {

                    if (blocks.size() > 0) {

                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                        // True once the last item is on screen: with 10 items, first visible index
                        // 6 and 4 visible children, 6 + 4 >= 10.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // An empty nextPageURL means no further page; a match with lastUrl
                            // means that page's download has already started.
                            if (!TextUtils.isEmpty(nextPageURL) && !nextPageURL.equals(lastUrl)) {
                                // End of the items
                                addLoader(1);
                                AsyncDownloadTask asyncDownloadTask = new AsyncDownloadTask(nextPageURL);
                                asyncDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(ContextHelper.Companion.getContext());
        switch (viewType) {
            case TYPE_MSG_TEXT: {
                View view = inflater.inflate(R.layout.text_msg_item, parent, false);
                viewHolder = new MessageStringViewHolder(view);
                break;
            }


        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject block = blocks.get(position);

        if (holder.getItemViewType() == TYPE_MSG_TEXT) {
            ((MessageStringViewHolder) holder).onBind(block);

        }

    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getTypeValue(blocks.get(position).optString("ty", ""));
    }

    /**
     * Drops blocks whose "ty" is unregistered, takes the place of a trailing progress block,
     * appends the rest and notifies the inserted range. The caller's list is edited in place and
     * emptied at the end.
     */
    public void addToListEnd(List<JSONObject> results) {
        if (results == null) return;

        for (int i = 0; i < results.size(); i++) {
            if (getTypeValue(results.get(i).optString("ty")) == TYPE_INVALID) {
                // Stepping back re-checks the element that shifted into slot i; otherwise the one
                // after each removed element would be skipped.
                results.remove(i);
                i--;
            }
        }

        int index;

        int removedIndex = -1;
        synchronized (blocks) {
            index = blocks.size();

            if (blocks.size() > 0 && LOAD_MORE_PROGRESS.equals(blocks.get(blocks.size() - 1).optString("ty"))) {
                blocks.remove(blocks.size() - 1);
                removedIndex = blocks.size();
                notifyItemRemoved(removedIndex);
                // Insertion starts where the loader was: 5 blocks ending in a loader plus 3
                // results removes position 4, then notifies 3 items inserted at 4.
                if (index > 0) {
                    index--;
                }
            }

            blocks.addAll(results);
        }

        if (results.size() == 1) {
            notifyItemInserted(index);
        } else {
            notifyItemRangeInserted(index, results.size());
        }


        results.clear();
    }

    /**
     * Returns the adapter's own list, so edits made through it bypass the notify calls.
     */
    public ArrayList<JSONObject> getBlocks() {
        return blocks;
    }

    /**
     * Removes only the first block whose "id" matches; the break ends the for-each before its
     * iterator advances past the removal.
     */
    private void onDelete(String id) {
        if (TextUtils.isEmpty(id)) return;

        int i = -1;

        for (JSONObject block : blocks) {
            i++;
            if (id.equals(block.optString("id"))) {
                blocks.remove(i);
                notifyItemRemoved(i);
                break;

            }

        }
    }

    private void addToBlocks(List<JSONObject> objectList) {
        for (JSONObject obj : objectList) {
            blocks.add(obj);
        }

    }

    /**
     * A null objectList adds nothing; a non-empty pageUrl then starts a download that appends its
     * page when done.
     */
    public void fill(String pageUrl, List<JSONObject> objectList) {
        blocks.clear();
        notifyDataSetChanged();

        addToListEnd(objectList);
        if (!TextUtils.isEmpty(pageUrl)) {
            asyncDownloadTask = new AsyncDownloadTask(pageUrl);
            asyncDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Unlike addToListEnd, this does not check "ty".
     */
    public void addDataOnBottom(JSONObject object) {
        int position = getItemCount();

        blocks.add(position, object);
        notifyItemInserted(position);

    }

    public void clearData() {
        blocks.clear();
        notifyDataSetChanged();

    }

    private static final String LOAD_MORE_PROGRESS = "prgs";

    private void addLoader(int addToTop) {
    }

    private AsyncDownloadTask asyncDownloadTask;



    /**
     * One download per instance: doInBackground fills jsonResult and onPostExecute applies it on
     * the main thread.
     */
    protected class AsyncDownloadTask extends UniversalAsynTask {
        String jsonResult;
        private final String url;

        AsyncDownloadTask(String url) {
            UniversalRecyclerAdapter.this.lastUrl = url;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null or empty jsonResult, as after a failed read, or unparsable JSON leaves the
            // list unchanged.
            if (!TextUtils.isEmpty(jsonResult)) {

                JSONObject json = null;
                try {
                    json = new JSONObject(jsonResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                try {

                    // Only a response whose "msc" is "700" is applied; any other value sets
                    // "state" to "0" on loaderJson.
                    if (json.optString("msc", "").equals("700")) {
                        // A missing "next" gives "", which stops further scroll-triggered loads.
                        nextPageURL = json.optString("next");
                        if (blocks.size() > 0 && LOAD_MORE_PROGRESS.equals(blocks.get(blocks.size() - 1).optString("ty"))) {
                            blocks.remove(blocks.size() - 1);

                            notifyItemRemoved(blocks.size());

                        }

                        JSONArray jsonArray = json.optJSONArray("blocks");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<JSONObject> tmpList = new ArrayList<>();
                            for (int k = 0; k < jsonArray.length(); k++) {
                                // An element that is not an object throws, skipping the append
                                // through the catch below.
                                JSONObject o = jsonArray.getJSONObject(k);
                                tmpList.add(o);

                            }
                            addToListEnd(tmpList);
                        }
                    } else {
                        loaderJson.put("state", "0");
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty stream gives "".
            try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
                jsonResult = scanner.hasNext() ? scanner.next() : "";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
