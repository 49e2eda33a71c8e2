package vstc.vscam.activity.tools;

/**
 * The cloud-storage order records: the web page of the "url" extra.
 */
public class CloudReNewsActivity extends CommentWebActivity {
}
