package vstc.vscam.able;

public interface ExitLoginCallBack {
    void exitLogin(int option, int type);
}
