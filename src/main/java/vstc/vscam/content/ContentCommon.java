package vstc.vscam.content;

/**
 * The older name of com.common.content.ContentCommon.
 */
public class ContentCommon extends com.common.content.ContentCommon {
}
