package vstc.vscam.bean;

/**
 * A custom infrared air-conditioner key tile.
 */
public class CustomInfraAirBean {
}
