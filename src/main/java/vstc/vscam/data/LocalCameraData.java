package vstc.vscam.data;

/**
 * The older name of com.common.data.LocalCameraData; both names see the same list.
 */
public class LocalCameraData extends com.common.data.LocalCameraData {
}
