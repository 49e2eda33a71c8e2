package vstc2.nativecaller;

/**
 * One decoded video frame of a camera channel: its size in pixels.
 */
public class VideoFrame {
    public int width;
    public int height;
}
