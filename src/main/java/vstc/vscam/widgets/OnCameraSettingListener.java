package vstc.vscam.widgets;

/**
 * Told by the basic-settings page when its camera has connected.
 */
public interface OnCameraSettingListener {
    void updateSBasicSettingFragmentView();
}
