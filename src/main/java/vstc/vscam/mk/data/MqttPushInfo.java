package vstc.vscam.mk.data;

/**
 * A camera's cloud-storage expiry notice pushed to the app.
 */
public class MqttPushInfo {
    private final String expirationTime;

    public MqttPushInfo(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
