/*
 * Builds the item views of a ScrollLayout page from a list of CustomInfraAirBean entries. It also
 * keeps that list and the device's database rows in step when items are moved. getView turns each
 * bean's type and action into an icon and a localized label, choosing plain or black icons by
 * which of two caller-owned switch views is visible. It sends taps to the registered
 * OnItemClickCallback. exchange rewrites the orderIds, saves the whole list into a database named
 * after the device, then moves the item in memory. delete and add change only the in-memory list.
 */
package com.dralenex.crossView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import vstc.vscam.bean.CustomInfraAirBean;
import vstc.vscam.client.R;
import vstc.vscam.utils.LogTools;

/**
 * The list passed to the constructor is held, not copied, so add, delete and exchange also change
 * the caller's list.
 */
public class ScrollAdapter implements ScrollLayout.SAdapter {
	private List<CustomInfraAirBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Only the visibility of imgSwitch and blackSwitch is read. When imgSwitch is visible, the
	 * plain icons are used; otherwise, when blackSwitch is visible, the black ones are used.
	 */
	private TextView imgSwitch,imgMode,blackSwitch;
	/**
	 * Used as the database name in exchange, so each device name keeps its own stored order.
	 */
	private String devname;
	private OnItemClickCallback itemcallback;
	/**
	 * Set this before any item can be tapped, because the click listener calls it directly.
	 */
	public void setOnItemClickCallback(OnItemClickCallback callback){
		this.itemcallback=callback;
	}
	/**
	 * Reassigned on every getView call; it only carries view references while one item is being
	 * filled in.
	 */
	ViewHolder holder=null;
	private OnDataChangeListener dataChangeListener = null;
	public ScrollAdapter(Context context, List<CustomInfraAirBean> list, TextView imgSwitch, TextView blackSwitch, TextView imgMode, String devname) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		this.imgMode=imgMode;
		this.imgSwitch = imgSwitch;
		this.blackSwitch = blackSwitch;
		this.devname = devname;
	}

	/**
	 * Returns null when pager is at or past the list size. Otherwise it inflates a fresh view on
	 * every call, so views are never reused between pages.
	 */
	@Override
	public View getView(final int pager) {
		View view = null;
		if (pager < mList.size()) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.infra_air_gridview_item, null);
			holder.iconiView = (ImageView) view.findViewById(com.common.R.id.image);
			holder.textView = (TextView) view.findViewById(com.common.R.id.text);
			holder.layout = (RelativeLayout) view.findViewById(R.id.grid_air_item);
			final CustomInfraAirBean customInfraAirBean = mList.get(pager);
			LogTools.e("info", "getOrderId" + customInfraAirBean.getOrderId());
			System.out.println("type"+customInfraAirBean.type);
			// A case that sets neither value leaves its default: an unknown type gives a null
			// label and an imgPaht of 0.
			String showString = null;
			int imgPaht=0;
			switch (customInfraAirBean.type) {
				// The on item always uses the selector drawable, whatever the switch state.
				case "on":

					imgPaht=R.drawable.smartlife_infraair_open_selector;
					showString = mContext.getResources().getString(com.common.R.string.smart_life_light_openclose);
					break;
				// Only the cold and hot actions set an icon and a label; any other action leaves
				// both at their defaults.
				case "key":
					if (customInfraAirBean.action.equals("cold")) {
						showString = mContext.getResources().getString(com.common.R.string.key_cold);
						// When neither switch view is visible, imgPaht stays 0. The same holds in
						// every case below that checks the switches.
						if (imgSwitch.getVisibility() == View.VISIBLE) {
							imgPaht = R.drawable.infra_air_keycold;
						} else if (blackSwitch.getVisibility() == View.VISIBLE) {
							imgPaht = R.drawable.infra_air_keycold_black;
						}

					} else if (customInfraAirBean.action.equals("hot")) {
						if (imgSwitch.getVisibility() == View.VISIBLE) {
							imgPaht = R.drawable.infra_air_keyhot;
						} else if (blackSwitch.getVisibility() == View.VISIBLE) {
							imgPaht = R.drawable.infra_air_keyhot_black;
						}
						showString = mContext.getResources().getString(com.common.R.string.key_hot);
					}
					break;
				case "c":
					System.out.println("c");
					if (imgSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_winddirection;
					} else if (blackSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_winddirection_black;
					}
					// A null action is checked first so that the equals calls below never run on
					// null. Angles not listed fall back to the generic wind direction label.
					if(customInfraAirBean.action==null)
						showString = mContext.getResources().getString(com.common.R.string.wind_direction);
					else if (customInfraAirBean.action.equals("0")) {
						showString = mContext.getResources().getString(com.common.R.string.upanddown0_wind_direction);
					}else if (customInfraAirBean.action.equals("45")) {
						showString = mContext.getResources().getString(com.common.R.string.upanddown45_wind_direction);
					}else if (customInfraAirBean.action.equals("close")) {
						showString = mContext.getResources().getString(com.common.R.string.upanddown_close_wind_direction);
					}else if (customInfraAirBean.action.equals("90")) {
						showString = mContext.getResources().getString(com.common.R.string.upanddown90_wind_direction);
					}else if (customInfraAirBean.action.equals("auto")) {
						showString = mContext.getResources().getString(com.common.R.string.automatic_wind_direction);
					}else{
						showString = mContext.getResources().getString(com.common.R.string.wind_direction);
					}
					break;
				case "mode":
					if (imgSwitch.getVisibility() == View.VISIBLE) {
					} else if (blackSwitch.getVisibility() == View.VISIBLE) {
					}
					// dry maps to the mode_wind label. An action not listed leaves showString
					// null, while the selector icon below is still set.
					if (customInfraAirBean.action.equals("auto")) {
						showString = mContext.getResources().getString(com.common.R.string.mode_auto);
					} else if (customInfraAirBean.action.equals("cold")) {
						showString = mContext.getResources().getString(com.common.R.string.mode_cold);
					} else if (customInfraAirBean.action.equals("hot")) {
						showString = mContext.getResources().getString(com.common.R.string.mode_hot);
					} else if (customInfraAirBean.action.equals("dry")) {
						showString = mContext.getResources().getString(com.common.R.string.mode_wind);
					}
					imgPaht=R.drawable.smartlife_infraair_mode_selector;
					break;
				case "speed":
					System.out.println("speed");
					if (imgSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_windspeed;
					} else if (blackSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_windspeed_black;
					}
					// As in the direction case, null and unlisted actions show the generic wind
					// speed label; auto reuses the mode_auto string.
					if(customInfraAirBean.action==null)
						showString = mContext.getResources().getString(com.common.R.string.wind_speed);
					else if (customInfraAirBean.action.equals("low")) {
						showString = mContext.getResources().getString(com.common.R.string.wind_low);
					} else if (customInfraAirBean.action.equals("mid")) {
						showString = mContext.getResources().getString(com.common.R.string.wind_in_the);
					} else if (customInfraAirBean.action.equals("high")) {
						showString = mContext.getResources().getString(com.common.R.string.wind_high);
					} else if (customInfraAirBean.action.equals("auto")) {
						showString = mContext.getResources().getString(com.common.R.string.mode_auto);
					} else {
						showString = mContext.getResources().getString(com.common.R.string.wind_speed);
					}
					break;
				case "custom":
					if (imgSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_custom;
					} else if (blackSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_custom_black;
					}
					showString = mContext.getResources().getString(com.common.R.string.the_custom);
					break;
				case "customCold":
					if (imgSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_keycold;
					} else if (blackSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_keycold_black;
					}
					// action is appended as the temperature, so action "26" gives the cold mode
					// label followed by 26°C.
					showString = mContext.getResources().getString(com.common.R.string.mode_cold)+customInfraAirBean.action+"°C";
					break;
				case "customHot":
					if (imgSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_keyhot;
					} else if (blackSwitch.getVisibility() == View.VISIBLE) {
						imgPaht = R.drawable.infra_air_keyhot_black;
					}
					showString = mContext.getResources().getString(com.common.R.string.mode_hot)+customInfraAirBean.action+"°C";
					break;
			}
			LogTools.e("info", showString);
			holder.iconiView.setImageResource(imgPaht);
			holder.textView.setText(showString);
			// pager and the bean are captured for each view, so every tap reports its own item
			// even though holder is shared.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemcallback.OnItemClick(pager,v,customInfraAirBean);
				}
			});
			// The bean is stored as the view's tag, so code that has only the view can find its
			// item.
			view.setTag(customInfraAirBean);
		}
		return view;
	}

	/**
	 * Reads the live list size, so the count follows add and delete at once.
	 */
	@Override
	public int getCount() {
		return mList.size();
	}
	
	/**
	 * Both positions must be valid list indexes. A database named after devname is opened on each
	 * call.
	 */
	@Override
	public void exchange(int startPostion, int endPosition) {
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(mContext);
		daoConfig.setDbName(devname);
		DbUtils db = DbUtils.create(daoConfig);
		// Keeps the moved item so it can be put back at endPosition after the remove below.
		CustomInfraAirBean ids = mList.get(startPostion);
		// Each item takes the orderId of the place the move puts it in, so the saved orderIds keep
		// the display order. For example, with orderIds 1,2,3 and a move from 0 to 2, item 0 gets 3,
		// item 1 gets 1 and item 2 gets 2.
		int step = startPostion < endPosition ? 1 : -1;
		int a = mList.get(endPosition).getOrderId();
		// The loop walks from the end position back toward the start, so each item reads its
		// neighbour's orderId before that neighbour is overwritten. When the two positions are
		// equal the loop is skipped and the item keeps its own orderId.
		for (int i = endPosition; i != startPostion; i -= step) {
			mList.get(i).setOrderId(mList.get(i - step).getOrderId());
		}
		// a holds the end item's old orderId, which the loop has already overwritten, so it is
		// applied to the moved item last.
		mList.get(startPostion).setOrderId(a);
		try {
			// Every item in the list is saved, not just the ones whose orderId changed.
			db.saveOrUpdateAll(mList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The list is reordered only after the save. A DbException is printed, and the in-memory
		// move still happens.
		mList.remove(startPostion);
		mList.add(endPosition, ids);
	}

	public OnDataChangeListener getOnDataChangeListener() {
		return dataChangeListener;
	}
	
	public void setOnDataChangeListener(OnDataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}
	

	/**
	 * id is a list index, not an orderId. An index at or past the end is ignored, and nothing is
	 * removed from the database.
	 */
	public void delete(int id) {
		if (id < getCount()) {
			mList.remove(id);
		}
	}
	
	/**
	 * Appends to the end without setting an orderId or saving to the database.
	 */
	public void add(CustomInfraAirBean movieItem){
		mList.add(movieItem);
	}
	
	/**
	 * Unlike delete, this does not check the index, so an index outside the list throws.
	 */
	public CustomInfraAirBean getMoveItem(int id){
		return mList.get(id);
	}
	
	/**
	 * Holds the three views of one inflated item while getView fills them in.
	 */
	private class ViewHolder {
		RelativeLayout layout;
		// 缩略图
		ImageView iconiView;

		TextView textView;
	}
}
