/*
 * Holds one queued H.264 frame as final fields: its byte buffer, a size, a type, a time and the
 * session id it came from. The array is stored as given, not copied, so a caller that refills it
 * changes the queued frame.
 */
package vstc.vscam.bean;

/**
 * One H.264 frame of a camera's stream, queued for the recording file.
 */
public class VideoRecordBean {
    private final byte[] byteH264;
    private final int size;
    private final int type;
    private final int time;
    private final int sessid;

    public VideoRecordBean(byte[] byteH264, int size, int type, int time, int sessionId) {
        this.byteH264 = byteH264;
        this.size = size;
        this.type = type;
        this.time = time;
        this.sessid = sessionId;
    }

    public byte[] getByteH264() {
        return byteH264;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }

    public int getSessid() {
        return sessid;
    }
}
