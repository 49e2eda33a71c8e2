/*
 * Fills a list view from the caller's list of weak-password cameras, one row each, with the
 * position as the id. getView reuses a recycled row when it gets one. It sets name, id and status
 * on every call, since a recycled row still holds another camera's text.
 */
package object.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import object.p2pipcam.bean.WeakPassWordBean;
import vstc.vscam.client.R;

/**
 * Rows of the weak-password cameras: name, id and whether the camera is on line; the status
 * column is itemWidth wide.
 */
public class WeakPasswordAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<WeakPassWordBean> items;
    private final int itemWidth;

    public WeakPasswordAdapter(Context context, ArrayList<WeakPassWordBean> items, int itemWidth) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // Reads the caller's live list, so changes to it show after the list is told its data
        // changed.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with attachToRoot false, because the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weak_password, parent, false);
        }
        WeakPassWordBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.weak_item_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.weak_item_did)).setText(bean.getDid());
        TextView status = convertView.findViewById(R.id.weak_item_status);
        // The width is set on every bind, so recycled rows keep the same status column width.
        status.setWidth(itemWidth);
        // Only the exact string "2" counts as on line; any other status, null included, shows the
        // offline text.
        status.setText("2".equals(bean.getStatu()) ? R.string.main_camera_online : R.string.main_camera_offline);
        return convertView;
    }
}
