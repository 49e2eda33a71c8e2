package vstc.vscam;

import vstc.vscam.permissions.BasePermissionFragmentActivity;

/**
 * The app's base Activity: the permission requests of BasePermissionFragmentActivity, whose
 * reqSuccess/reqFail hooks the screens override.
 */
public class GlobalActivity extends BasePermissionFragmentActivity {
}
