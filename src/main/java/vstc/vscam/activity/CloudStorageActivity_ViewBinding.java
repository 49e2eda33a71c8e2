/*
 * Binds the views of a CloudStorageActivity layout to the activity's fields and sends clicks on
 * three of them to its onViewClicked method, using ButterKnife's Utils lookups. The constructor
 * finds every view from the given source view. It fails with an error naming the field when an id
 * is missing or the view has the wrong type. unbind reverses this: it nulls each field, detaches
 * the three click listeners and drops the target. The three View fields keep the clickable views
 * so unbind can still reach them after the target's fields are cleared. A second unbind call
 * throws.
 */
package vstc.vscam.activity;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelix.decode.GLFrameSurface;

import vstc.vscam.client.R;
import vstc.vscam.mk.cameraplay.view.MyPictureCameraSurface;
import vstc.vscam.widgets.CloudCalendarView;

/**
 * Generic over T, so any subclass of CloudStorageActivity can be bound by this code; target holds
 * the activity until unbind clears it.
 */
public class CloudStorageActivity_ViewBinding<T extends CloudStorageActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are stored here rather than read back from target, because unbind nulls
   * the target's fields before it removes these listeners.
   */
  private View view2131232362;

  private View view2131231314;

  private View view2131231310;

  /**
   * Must run after the layout exists, since every lookup goes through source; a missing or
   * mistyped required view aborts the binding part way, leaving earlier fields set.
   */
  @UiThread
  public CloudStorageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a failed lookup reports both uses of
    // this one view.
    view = Utils.findRequiredView(source, R.id.iv_no_video, "field 'ivNoVideo' and method 'onViewClicked'");
    target.ivNoVideo = Utils.castView(view, R.id.iv_no_video, "field 'ivNoVideo'", LinearLayout.class);
    view2131232362 = view;
    // The debouncing listener ignores clicks that come too close together, so rapid taps reach
    // onViewClicked once; all three clickable views share that handler, which must tell them apart
    // by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does lookup and cast in one step, for views that only fill a field
    // and get no listener.
    target.glsurfaceview = Utils.findRequiredViewAsType(source, R.id.glsurfaceview, "field 'glsurfaceview'", GLSurfaceView.class);
    target.c61sView = Utils.findRequiredViewAsType(source, R.id.c61sView, "field 'c61sView'", MyPictureCameraSurface.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'flVideo'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_buyservice, "field 'btnBuyservice' and method 'onViewClicked'");
    target.btnBuyservice = Utils.castView(view, R.id.btn_buyservice, "field 'btnBuyservice'", Button.class);
    view2131231314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llPlayLayout = Utils.findRequiredViewAsType(source, R.id.ll_play_layout, "field 'llPlayLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    view2131231310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTobar = Utils.findRequiredViewAsType(source, R.id.rl_tobar, "field 'rlTobar'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.imIcon = Utils.findRequiredViewAsType(source, R.id.im_icon, "field 'imIcon'", ImageView.class);
    target.tvDateText = Utils.findRequiredViewAsType(source, R.id.tv_date_text, "field 'tvDateText'", TextView.class);
    target.activityCloud = Utils.findRequiredViewAsType(source, R.id.activity_cloud, "field 'activityCloud'", LinearLayout.class);
    target.rlTimeDialog = Utils.findRequiredViewAsType(source, R.id.rl_time_dialog, "field 'rlTimeDialog'", RelativeLayout.class);
    target.ivBlur = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'ivBlur'", ImageView.class);
    target.tvTopTime = Utils.findRequiredViewAsType(source, R.id.tv_top_time, "field 'tvTopTime'", TextView.class);
    target.vrSurface = Utils.findRequiredViewAsType(source, R.id.vrSurface, "field 'vrSurface'", GLFrameSurface.class);
    target.zooinImage = Utils.findRequiredViewAsType(source, R.id.zooin_image, "field 'zooinImage'", ImageView.class);
    target.zoooutImage = Utils.findRequiredViewAsType(source, R.id.zooout_image, "field 'zoooutImage'", ImageView.class);
    target.rlCalendarView = Utils.findRequiredViewAsType(source, R.id.rl_calendar_view, "field 'rlCalendarView'", CloudCalendarView.class);
    target.btnSelectCancle = Utils.findRequiredViewAsType(source, R.id.btn_select_cancle, "field 'btnSelectCancle'", Button.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", Button.class);
    target.btnSelectOk = Utils.findRequiredViewAsType(source, R.id.btn_select_ok, "field 'btnSelectOk'", Button.class);
  }

  /**
   * A subclass that overrides unbind must call this version, or the fields bound here stay set.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails at once instead of
    // dereferencing cleared views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivNoVideo = null;
    target.glsurfaceview = null;
    target.c61sView = null;
    target.flVideo = null;
    target.btnBuyservice = null;
    target.llPlayLayout = null;
    target.btnBack = null;
    target.rlTobar = null;
    target.content = null;
    target.imIcon = null;
    target.tvDateText = null;
    target.activityCloud = null;
    target.rlTimeDialog = null;
    target.ivBlur = null;
    target.tvTopTime = null;
    target.vrSurface = null;
    target.zooinImage = null;
    target.zoooutImage = null;
    target.rlCalendarView = null;
    target.btnSelectCancle = null;
    target.btnDownload = null;
    target.btnSelectOk = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener objects, which capture target.
    view2131232362.setOnClickListener(null);
    view2131232362 = null;
    view2131231314.setOnClickListener(null);
    view2131231314 = null;
    view2131231310.setOnClickListener(null);
    view2131231310 = null;

    // Clearing target last is what makes the null check above catch a repeated unbind.
    this.target = null;
  }
}
