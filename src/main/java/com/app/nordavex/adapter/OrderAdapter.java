/*
 * Binds a list of OrderModel orders to list rows. setSource hands the list over, and getCount and
 * getItem read it. getView inflates a row or reuses a recycled one, caching its child views in a
 * ViewHolder kept as the view tag, then fills in the text and picks a badge background by type and
 * an icon by status.
 */
package com.app.nordavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.app.nordavex.R;
import com.app.nordavex.model.OrderModel;
import com.app.nordavex.volley.VolleyController;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Null until setSource; the adapter then reports zero rows.
     */
    private List<OrderModel> source;

    private ImageLoader imageLoader;

    public OrderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = VolleyController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return source != null ? source.size() : 0;
    }

    public List<OrderModel> getSource() {
        return source;
    }

    /**
     * Stores the given list itself, so the list widget redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setSource(List<OrderModel> source) {
        this.source = source;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; an out-of-range position still throws from List.get.
        return source == null ? null : source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating with attachToRoot false lets the parent list add the row itself; the tag saves
        // repeated findViewById calls on reused rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_list, parent, false);
            holder.order_dec = (TextView) convertView.findViewById(R.id.order_dec);
            holder.launch = (TextView) convertView.findViewById(R.id.launch);
            holder.court_name = (TextView) convertView.findViewById(R.id.court_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.left_ico = (ImageView) convertView.findViewById(R.id.left_ico);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // source is non-null here because getCount returned more than zero.
        OrderModel model = source.get(position);
        holder.launch.setText(model.typeName);
        // The literal comes first so a null type does not throw; "0" gives green and "1" gives
        // blue.
        if ("0".equals(model.type)) {
            holder.launch.setBackgroundResource(R.drawable.rounded_green_ico);
        } else if ("1".equals(model.type)) {
            holder.launch.setBackgroundResource(R.drawable.rounded_blue_ico);
        }
        holder.court_name.setText(model.courceName);
        holder.order_dec.setText(model.statusDesc);
        holder.time.setText(model.reserveDate);
        // Example: status 3, STATUS_ONGOING, shows the countdown icon; a value outside 1 to 4 sets
        // no icon.
        switch (model.status) {
            case OrderModel.STATUS_APPLY:
                holder.left_ico.setImageResource(R.drawable.order_place);
                break;
            case OrderModel.STATUS_APPLY_SUCCESS:
                holder.left_ico.setImageResource(R.drawable.orders);
                break;
            case OrderModel.STATUS_ONGOING:
                holder.left_ico.setImageResource(R.drawable.countdown);
                break;
            case OrderModel.STATUS_COMMPLETE:
                holder.left_ico.setImageResource(R.drawable.success_end);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView order_dec;
        private TextView launch;
        private TextView court_name;
        private TextView time;
        private ImageView left_ico;
    }
}
