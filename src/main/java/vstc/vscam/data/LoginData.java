package vstc.vscam.data;

/**
 * The older name of com.common.data.LoginData; both names see the same session values.
 */
public class LoginData extends com.common.data.LoginData {
}
