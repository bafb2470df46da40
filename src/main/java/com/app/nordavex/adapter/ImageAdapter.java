/*
 * Feeds the banner carousel. setListSource stores the banners through the base class, and getCount
 * reports Integer.MAX_VALUE once there is at least one. getItem maps each of those positions back
 * onto the real list, so getView loads the matching url into a full-size ImageView, recycled when
 * one is given.
 */
package com.app.nordavex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.nordavex.model.BannerModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pages for the ViewFlow carousel. Positions wrap over the banners (position % size), so
 * the carousel can run in both directions without end.
 */
public class ImageAdapter extends BaseListAdapter<BannerModel> {

    public ImageAdapter(Context context) {
        super(context);
    }

    public void setListSource(List<BannerModel> source) {
        setSource(source);
    }

    @Override
    public int getCount() {
        // An empty or null list gives 0 instead of MAX_VALUE, so getItem's modulo never divides by
        // zero.
        return source == null || source.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public BannerModel getItem(int position) {
        // Example: with 3 banners, position 7 gives index 7 % 3 = 1, the second banner.
        return source == null || source.isEmpty() ? null : source.get(position % source.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a new view needs its scale type and size set; a recycled one already has them.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageLoader.getInstance()
                .displayImage(getItem(position).url, imageView, imageLoadOptions);
        return imageView;
    }
}
