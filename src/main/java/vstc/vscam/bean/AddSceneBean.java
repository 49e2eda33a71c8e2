package vstc.vscam.bean;

/**
 * A device in the add-scene gallery: its picture, name and MAC (as a decimal string).
 */
public class AddSceneBean {
    public int pic;
    public String name;
    public String mac;

    public AddSceneBean(int pic, String name, String mac) {
        this.pic = pic;
        this.name = name;
        this.mac = mac;
    }
}
