/*
 * Binds a list of NavDrawerItem objects to list rows. getCount and getItem index straight into the
 * list given to the constructor, and getView fills a drawer_list_item row from the item at the
 * same position. The caller's list itself is kept rather than a copy, so later changes to it are
 * what these methods see.
 */
package norlelix.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import norlelix.in.R;
import norlelix.in.model.NavDrawerItem;

/**
 * The drawer's rows: icon, title, and the counter where one is set.
 */
public class NavDrawerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled one; a reused row still holds another
		// item's values, so every view below is set on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		NavDrawerItem item = navDrawerItems.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		TextView counter = (TextView) convertView.findViewById(R.id.counter);
		if (item.getCounterVisibility()) {
			counter.setText(item.getCount());
			counter.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the row takes no space for the counter; this also
			// hides a counter left visible by a recycled row.
			counter.setVisibility(View.GONE);
		}
		return convertView;
	}
}
