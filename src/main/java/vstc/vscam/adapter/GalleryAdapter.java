/*
 * Adapts a list of AddSceneBean items for a gallery-style view, inflating one item layout per row
 * and filling in its picture and name.
 */
package vstc.vscam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vstc.vscam.bean.AddSceneBean;
import vstc.vscam.client.R;

/**
 * Shows each device of the add-scene gallery as its picture over its name.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setData.
     */
    private List<AddSceneBean> list = new ArrayList<AddSceneBean>();

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AddSceneBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // The position serves as the id, so an id follows the row's place, not its item, across
        // data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when one is passed in. Only a null one is inflated,
        // unattached, for the parent to add.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scene_gallery, parent, false);
        }
        // Picture and name are set on every call, so a reused view never keeps the previous row's
        // content.
        AddSceneBean bean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.gallery_pic)).setImageResource(bean.pic);
        ((TextView) convertView.findViewById(R.id.gallery_name)).setText(bean.name);
        return convertView;
    }
}
