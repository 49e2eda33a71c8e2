/*
 * Shows each bean as a plain one-line text row filled from its name resource, holding the caller's
 * list by reference rather than a copy.
 */
package vstc.vscam.mk.dvdoor.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.vscam.mk.dvdoor.bean.DvAccessAddBean;

/**
 * The kinds of accessory that can be added, one row each with its name.
 */
public class DvAccessAddListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<DvAccessAddBean> list;

    public DvAccessAddListAdapter(Context context, ArrayList<DvAccessAddBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the list view has none to recycle; a recycled row is just
        // relabelled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getNameRes());
        return convertView;
    }
}
