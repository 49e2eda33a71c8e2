/*
 * Records one camera's H.264 frames to a file. startRecordVideo makes a fresh queue and starts a
 * VideoRecordThread, and getCameraVideoData queues frames for that device while the flag is set.
 * The thread writes each frame as little-endian size, type, payload, time and session id.
 * stopRecordVideo clears the flag, after which the thread drains what is still queued, closes the
 * file and adds a video row through DatabaseUtil. A new recording replaces mVideoDates, which
 * tells the older thread to finish only its own queue and stop.
 */
package vstc.vscam.utilss;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import vstc.vscam.able.ConstantDividerDao;
import vstc.vscam.bean.VideoRecordBean;
import vstc.vscam.utils.LogTools;

public class CameraTakeVideo implements ConstantDividerDao {
    /**
     * Read by the caller's and the writer's threads, hence volatile; cleared by stopRecordVideo or
     * by a write failure of the current recording.
     */
    private volatile boolean startRecording = false;
    private Queue<VideoRecordBean> mVideoDates;  //待写入数据源

    private FileOutputStream outStream;
    private String strDID;
    private String videopath;
    private DatabaseUtil dbUtil;


    public CameraTakeVideo(Context context) {
        this.dbUtil = new DatabaseUtil(context);
    }


    /**
     * Folder under external storage, created with any missing parents on first use.
     */
    public static File getFileRoot() {
        File file = new File(Environment.getExternalStorageDirectory(), "eye4/video");
        if (!file.exists()) {//判断文件目录是否存在
            file.mkdirs();
        }
        return file;
    }


    /**
     * The videopath argument is passed as the thread's time value, so the file is named
     * videopath_did inside the eye4/video folder.
     */
    public void startRecordVideo(String did, int cameraId, String videopath) {
        mVideoDates = new ConcurrentLinkedQueue<VideoRecordBean>();
        this.strDID = did;
        startRecording = true;
        new VideoRecordThread(did, videopath).start();
    }

    //stopRecording
    public void stopRecordVideo(String did) {
        synchronized (this) {// 必须要设置录制停止标志
            startRecording = false;
        }
    }


    /**
     * Frames are dropped unless recording is on and did equals the device given to the latest
     * startRecordVideo.
     */
    public void getCameraVideoData(String did, byte[] byteH264, int size, int type,
                                   int time, int sessionId) {  // 视频数据接口
        LogTools.i("info", "did:" + did + "---h264:" + byteH264);
        if (startRecording) {
            if (did.equals(strDID)) {
                addVideoRecordBean(byteH264, size, type, time, sessionId);
            }
        }
    }


    //queue video data for the writer thread
    private void addVideoRecordBean(byte[] byteH264, int size, int type, int time, int sessionId) {
        VideoRecordBean videoRecordBean = new VideoRecordBean(byteH264, size, type, time, sessionId);
        mVideoDates.offer(videoRecordBean);

    }


    //将视频相关数据(长度,类型,内容,时间戳)组合成  字节数组
    private byte[] composeByteArray(VideoRecordBean videoRecordBean) {
        byte[] sizeBys = intToByte(videoRecordBean.getSize());
        byte[] tyeBys = intToByte(videoRecordBean.getType());
        byte[] byteH264 = videoRecordBean.getByteH264();
        byte[] timeBys = intToByte(videoRecordBean.getTime());
        int total = sizeBys.length + tyeBys.length + byteH264.length + timeBys.length;
        byte[] result = new byte[total];
        int offset = 0;
        System.arraycopy(sizeBys, 0, result, offset, sizeBys.length);
        offset += sizeBys.length;
        System.arraycopy(tyeBys, 0, result, offset, tyeBys.length);
        offset += tyeBys.length;
        System.arraycopy(byteH264, 0, result, offset, byteH264.length);
        offset += byteH264.length;
        System.arraycopy(timeBys, 0, result, offset, timeBys.length);
        return result;
    }


    /**
     * Little-endian: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}; a negative number keeps its
     * two's-complement bytes.
     */
    public static byte[] intToByte(int number) {
        int temp = number;
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Integer(temp & 0xff).byteValue();//将最低位保存在最低位 
            temp = temp >> 8; // 向右移8位 
        }
        return b;
    }

    /**
     * Inverse of intToByte, reading b[0] as the lowest byte; the array must hold at least four
     * bytes.
     */
    public static int byteToInt(byte[] b) {
        return ((b[0] & 0xff) | ((b[1] << 8) & 0xff00) | ((b[2] << 16) & 0xff0000) | ((b[3] << 24) & 0xff000000));
    }


    class VideoRecordThread extends Thread {
        private String did;
        private String time;
        /** This recording's frames: the next recording may start before this one has written its tail. */
        private final Queue<VideoRecordBean> queue = mVideoDates;

        public VideoRecordThread(String did, String time) {
            this.did = did;
            this.time = time;
        }

        @Override
        public void run() {
            FileOutputStream outStream = null; // this recording's own stream, file and camera
            String videopath, strDID = did;
            LogTools.d("tag", "outStream:" + outStream);
            String fileName = time + "_" + strDID;  // 生成文件名称(时间_设备名)
            File recordFile = new File(getFileRoot(), fileName);
            LogTools.d("tag", "start record video  fileName:" + recordFile.getAbsolutePath());
            videopath = recordFile.getAbsolutePath();
            try {
                outStream = new FileOutputStream(new File(videopath), true);// 创建输出流
                // Runs while recording is on and this queue is still the current one, then until
                // the queue is empty. A newer startRecordVideo makes the first test fail, so this
                // thread drains only its own frames. While the queue is empty it checks again
                // every 300 ms.
                while ((startRecording && queue == mVideoDates) || !queue.isEmpty()) {// 录制中循环写入数据, then the frames still queued at the stop
                    if (queue.size() > 0) {
                        LogTools.d("info", strDID + " 写入数据");
                        VideoRecordBean remove = queue.poll();
                        outStream.write(intToByte(remove.getSize()));
                        outStream.write(intToByte(remove.getType()));
                        outStream.write(remove.getByteH264());
                        outStream.write(intToByte(remove.getTime()));
                        outStream.write(intToByte(remove.getSessid()));
                    } else {
                        LogTools.d("info", "等数据" + did);
                        Thread.sleep(300);
                    }
                }
                // The row is written only when the loop ends normally; a write error skips it.
                synchronized (dbUtil) { // the recordings' threads share the helper's connection
                    dbUtil.open();
                    dbUtil.createVideoOrPic(strDID, videopath, "video", "aa");
                    dbUtil.close();
                }
                LogTools.d("tag", "向数据库中写入录像文件记录");

                LogTools.d("tag", "录像结束");
            } catch (Exception e) {
                e.printStackTrace();
                if (queue == mVideoDates) { // this recording has stopped: queue no more frames for it
                    startRecording = false;
                }
            } finally {
                // Flush and close run on both the normal and the error path, so the file is closed
                // even when writing failed.
                try {
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                        LogTools.d("info", strDID + "录制完成");
                    }
                    outStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
