/*
 * Callback that ScrollAdapter calls with a tapped item's page index, its view and its bean.
 */
package com.dralenex.crossView;

import android.view.View;

import vstc.vscam.bean.CustomInfraAirBean;

/**
 * 列表项点击回调
 */

public interface OnItemClickCallback {
	void OnItemClick(int pager, View view, CustomInfraAirBean customInfraAirBean);
}
