package vstc.vscam.camerset;

import vstc.vscam.activity.CDeviceWeakPwdSettingActivity;

/**
 * Sets a camera's password from the weak-password list (extras camera_pwd, cameraid, camera_name,
 * pppp_status): the settings page's password screen.
 */
public class CameraSetCameraPasswordActivity extends CDeviceWeakPwdSettingActivity {
}
