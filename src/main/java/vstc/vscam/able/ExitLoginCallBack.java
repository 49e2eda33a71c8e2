package vstc.vscam.able;

/**
 * The answer of an ExitLoginDialog: option 2 is agree, 1 is refuse; type is the dialog's type.
 */
public interface ExitLoginCallBack {
    void exitLogin(int option, int type);
}
