package permissions.dispatcher;

/**
 * Stand-in for the PermissionsDispatcher runtime (not served by a registry): a request held while
 * the rationale is shown.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
