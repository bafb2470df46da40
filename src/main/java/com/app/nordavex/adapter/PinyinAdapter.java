/*
 * Drives an expandable city list. The constructor hands the cities to AssortPinyinList, whose
 * HashList groups them under a letter key and sorts the keys, and every count, group and child
 * lookup then reads that HashList by index. Group and child rows are plain TextViews built in code
 * by makeRow. The grouping is made once, so later changes to the source list do not reach the
 * views.
 */
package com.app.nordavex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.nordavex.model.CityModel;

import java.util.List;

/**
 * Cities grouped by first pinyin letter, "#" (热门) first. Child views show the city name and carry
 * it as their tag.
 */
public class PinyinAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<CityModel> source;
	private final AssortPinyinList assort;

	public PinyinAdapter(Context context, List<CityModel> source) {
		this.context = context;
		this.source = source;
		// Built once here; getSource returns the original list, but the views read only this
		// grouped form.
		this.assort = new AssortPinyinList(source);
	}

	public List<CityModel> getSource() {
		return source;
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition indexes the sorted key list, and getValueList returns that group's cities
		// in the order they were added.
		return assort.getHashList().getValueList(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return assort.getHashList().getKey(groupPosition);
	}

	@Override
	public CityModel getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueList(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only together with the group
		// id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Any recycled row that is not a TextView is replaced by a new 28 dp row with 14 sp text.
		TextView view = convertView instanceof TextView ? (TextView) convertView : makeRow(28, 14);
		// Colors are set only when no view was passed in.
		if (convertView == null) {
			view.setBackgroundColor(Color.parseColor("#EEEEEE"));
			view.setTextColor(Color.parseColor("#19763D"));
		}
		String key = getGroup(groupPosition);
		// Compared with KEY_HOT, so any city whose pyChar does not start with A–Z is listed under
		// 热门.
		view.setText(AssortPinyinList.KEY_HOT.equals(key) ? "热门" : key);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : makeRow(44, 16);
		if (convertView == null) {
			view.setBackgroundColor(Color.WHITE);
			view.setTextColor(Color.parseColor("#333333"));
		}
		String name = getChild(groupPosition, childPosition).name;
		view.setText(name);
		// The tag carries the same name, so a click handler can read the chosen city from the view
		// alone.
		view.setTag(name);
		return view;
	}

	private TextView makeRow(int heightDp, int textSp) {
		// Sizes are in dp and scaled by the screen density: 44 dp at density 3.0 gives a 132 px
		// row, and 40 dp of left padding gives 120 px.
		float density = context.getResources().getDisplayMetrics().density;
		TextView view = new TextView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (heightDp * density)));
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding((int) (40 * density), 0, (int) (16 * density), 0);
		view.setTextSize(textSp);
		return view;
	}
}
