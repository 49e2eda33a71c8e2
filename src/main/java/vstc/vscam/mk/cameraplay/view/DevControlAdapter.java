/*
 * Binds a list of infrared and Zigbee device records to list rows, each showing an icon chosen by
 * the record's type and a display name. getView reuses recycled rows through a holder kept in the
 * view tag, picks one of two icon sets by the statue field, then sets the label through
 * MyStringUtils. The adapter keeps the caller's list object rather than a copy, so
 * notifyDataSetChanged(List) refills that same list in place before asking the base class to
 * redraw.
 */
package vstc.vscam.mk.cameraplay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vstc.vscam.bean.RziInfraredDevice;
import vstc.vscam.client.R;
import vstc.vscam.utils.MyStringUtils;

public class DevControlAdapter extends BaseAdapter {
    private Context context;
    private List<RziInfraredDevice> devData;
    /**
     * Selects the icon set: 2, the value the constructor sets, uses the plain online drawables,
     * and any other value uses the _03 variants. It is package-private, so code in the same
     * package can change it before a redraw.
     */
    int statue;

    /**
     * Keeps the list reference as given, so the caller's later edits show on the next redraw; a
     * null list makes getCount throw.
     */
    public DevControlAdapter(Context context, List<RziInfraredDevice> devData) {
        statue = 2;
        this.context = context;
        this.devData = devData;
    }

    public int getCount() {
        return this.devData.size();
    }

    public RziInfraredDevice getItem(int position) {
        return this.devData.get(position);
    }

    /**
     * The id is just the position, so ids do not follow items when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is built only when no recycled view is offered. A recycled view already carries its
     * holder in the tag, so findViewById runs once per created row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout parameters are not resolved against the list.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.cameraplay_dev_control_item, null);
            holder.mImg = (ImageView) convertView.findViewById(vstc.device.smart.R.id.btn);
            holder.mText = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A String switch throws NullPointerException on a null type. A type matching no case
        // clears the image, so a recycled row drops the previous item's icon.
        switch (devData.get(position).type) {
            // Each case follows one pattern: for type Fan, statue 2 shows control_fan_online and
            // statue 0 shows control_fan_online_03.
            case "Air":
                if (statue == 2) {
                    holder.mImg.setImageResource(R.drawable.control_airconditioner_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_airconditioner_online_03);
                    break;
                }
            case "Box":
                if (statue == 2) {
                    holder.mImg.setImageResource(R.drawable.control_box_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_box_online_03);
                    break;
                }
            case "Fan":
                if (statue == 2) {
                    holder.mImg.setImageResource(R.drawable.control_fan_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_fan_online_03);
                    break;
                }
            case "Projector":
                if (statue == 2) {
                    holder.mImg.setImageResource(R.drawable.control_projector_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_projector_online_03);
                    break;
                }
            case "STB":
                if (statue == 2) {
                    holder.mImg.setImageResource(R.drawable.control_tvbox_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_tvbox_online_03);
                    break;
                }
            case "Switch":
                if (statue == 2) {
                    holder.mImg.setImageResource(R.drawable.control_infrared_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_infrared_online_03);
                    break;
                }
            case "Tv":
                if (statue == 2) {
                    holder.mImg.setImageResource(R.drawable.control_tv_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_tv_online_03);
                    break;
                }
            // The three Zigbee types also set the label here, but the name step after the switch
            // sets it again for every row.
            case "Zigbee_Bulb":
                if (statue == 2) {
                    holder.mText.setText(devData.get(position).name);
                    holder.mImg.setImageResource(R.drawable.control_lamp_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_lamp_online_03);
                    holder.mText.setText(devData.get(position).name);
                    break;
                }
            case "Zigbee_Environment":
                if (statue == 2) {
                    holder.mText.setText(devData.get(position).name);
                    holder.mImg.setImageResource(R.drawable.control_environment_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_environment_online_03);
                    holder.mText.setText(devData.get(position).name);
                    break;
                }
            case "Zigbee_Socket":
                if (statue == 2) {
                    holder.mText.setText(devData.get(position).name);
                    holder.mImg.setImageResource(R.drawable.control_plug_online);
                    break;
                } else {
                    holder.mImg.setImageResource(R.drawable.control_plug_online_03);
                    holder.mText.setText(devData.get(position).name);
                    break;
                }
            default:
                holder.mImg.setImageDrawable(null);
                break;
        }
        // Every row's label is set here whatever its type, so a recycled row never keeps an old
        // name. Names starting with stu go through infraredStuNameChange with the localized
        // the_custom string as extra input. All others go through infraredNameChange. A null name
        // throws here.
        if (devData.get(position).name.startsWith("stu")) {
            holder.mText.setText(MyStringUtils.infraredStuNameChange(context, devData.get(position).name, devData.get(position).type, context.getString(com.common.R.string.the_custom)));
        } else {
            holder.mText.setText(MyStringUtils.infraredNameChange(context, devData.get(position).name, devData.get(position).type));
        }
        return convertView;
    }

    /**
     * The argument must be a different list object: passing the held list itself would clear it
     * before copying and leave zero rows.
     */
    public void notifyDataSetChanged(List<RziInfraredDevice> list) {
        devData.clear();
        devData.addAll(list);
        super.notifyDataSetChanged();
    }

    /**
     * Caches a row's icon and label views.
     */
    private class ViewHolder {
        ImageView mImg;
        TextView mText;
    }
}
