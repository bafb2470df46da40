/*
 * Holds what every list adapter here shares: an inflater, one image display setup and the item
 * list, while each subclass builds its own rows in getView. setSource swaps the list and refreshes
 * the attached view, and getCount and getItem both read that same list.
 */
package com.app.nordavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.app.nordavex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * List adapter over a List<T> kept by reference; subclasses write getView. A null source is empty.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> source;
    protected DisplayImageOptions imageLoadOptions;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // One placeholder covers loading, an empty Uri and failure; RGB_565 uses 2 bytes per pixel
        // instead of 4, which halves decoded bitmap memory.
        imageLoadOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_logo_place)
                .showImageForEmptyUri(R.drawable.ic_logo_place)
                .showImageOnFail(R.drawable.ic_logo_place)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public List<T> getSource() {
        return source;
    }

    public void setSource(List<T> source) {
        // Later edits to the same list object show only after notifyDataSetChanged is called
        // again.
        this.source = source;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return source == null ? 0 : source.size();
    }

    @Override
    public T getItem(int position) {
        return source == null ? null : source.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow the row's place and not the item's
        // identity.
        return position;
    }
}
