package vstc.vscam.bean;

/**
 * An account on the login list.
 */
public class Account {
    public String account;
    public String pwd;
    public boolean isRemember;
}
