package com.common.mvp;

import android.content.Context;

/**
 * A screen that a presenter drives.
 */
public interface BaseView {
    Context getContext();
}
