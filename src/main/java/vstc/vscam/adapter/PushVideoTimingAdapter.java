/*
 * Keeps a list of one-entry maps ordered by key and shows each as a "key: value" text row in a
 * list view. addPlan inserts a row before the first row whose key is not smaller, removePlan drops
 * every row holding a key, and notify runs the two so the key ends with one row carrying its new
 * time. The list is public, so the order holds only while rows go in through addPlan.
 */
package vstc.vscam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The filled slots of a camera plan, in slot order: each row is a one-entry map of the one-based
 * slot number (key) to the slot's time value.
 */
public class PushVideoTimingAdapter extends BaseAdapter {
    private final Context context;
    public List<Map<Integer, Integer>> movetiming = new ArrayList<>();

    public PushVideoTimingAdapter(Context context) {
        this.context = context;
    }

    public void addPlan(int key, int time) {
        int i = 0;
        // Linear scan: with keys 1, 3 and 5, key 4 stops at i=2 and lands between 3 and 5. An
        // equal key is inserted before the existing one, so only notify keeps keys single.
        while (i < movetiming.size() && movetiming.get(i).keySet().iterator().next() < key) {
            i++;
        }
        movetiming.add(i, Collections.singletonMap(key, time));
    }

    public void removePlan(int key) {
        // Walks backwards so removing a row does not shift the indices still to be checked.
        for (int i = movetiming.size() - 1; i >= 0; i--) {
            if (movetiming.get(i).containsKey(key)) {
                movetiming.remove(i);
            }
        }
    }

    public void notify(int key, int time) {
        removePlan(key);
        addPlan(key, time);
    }

    @Override
    public int getCount() {
        return movetiming.size();
    }

    @Override
    public Object getItem(int position) {
        return movetiming.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when the list offers one; padding is reapplied on every call.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Map.Entry<Integer, Integer> e = movetiming.get(position).entrySet().iterator().next();
        tv.setText(e.getKey() + ": " + e.getValue());
        tv.setPadding(24, 24, 24, 24);
        return tv;
    }
}
