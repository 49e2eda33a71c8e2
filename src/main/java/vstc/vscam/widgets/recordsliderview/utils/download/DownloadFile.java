/*
 * Downloads one byte range of an HTTP resource as a buffered stream. A caller sets url and then
 * takes one of two routes. In the first, it sets the part count and the 1-based part number, and
 * getInputStreamByThreadNum asks the server for the full length before working out startPos and
 * endPos. In the second, it sets startPos and endPos directly for getInputStreamByPos. The
 * computed range stays in the fields, so getStartPos tells a caller where the streamed bytes
 * belong. Failures are printed, not thrown, and come back as a null stream or a length of 0 or
 * below.
 */
package vstc.vscam.widgets.recordsliderview.utils.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vstc.vscam.utils.LogTools;

public class DownloadFile {

    private String url;
    private String fileName;
    /**
     * Inclusive first byte of the range; together with endPos it forms the Range header value.
     */
    private int startPos;

    /**
     * Inclusive last byte, so a range of 0 to 99 asks for 100 bytes.
     */
    private int endPos;
    private long totalSize;
    private File file;
    /**
     * Shared by every instance: it sizes the BufferedInputStream here and also the read buffer
     * SaveFileThread allocates through getBUFFER_SIZE.
     */
    private  static int BUFFER_SIZE =81920;

    //表示用几个线程下载
    private int threadNumTotal=1;

    //表示当前下载的是第几个线程
    private int currentThread=1;

    public int getBUFFER_SIZE() {
        return BUFFER_SIZE;
    }

    public int getThreadNumTotal() {
        return threadNumTotal;
    }

    public void setThreadNumTotal(int threadNumTotal) {
        this.threadNumTotal = threadNumTotal;
    }

    public int getCurrentThread() {
        return currentThread;
    }

    public void setCurrentThread(int currentThread) {
        this.currentThread = currentThread;
    }

    public File getFile() {
        return file;
    }
    public void setFile(File file) {
        this.file = file;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public int getStartPos() {
        return startPos;
    }
    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
    public int getEndPos() {
        return endPos;
    }
    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }
    public long getTotalSize() {
        return totalSize;
    }
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }


    //URL的ContentLength 即下载文件总大小
    public long getURLTotalSize(){
        // Sends a plain GET only to read Content-Length. Any status other than 200, or any
        // exception, gives 0, and a 200 without a length gives -1, so callers test for a value
        // above 0.
        HttpURLConnection connection=null;
        try {
            URL realUrl=new URL(url);
            connection= (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");

            int responseCode=connection.getResponseCode();

            //响应码为200时
            if (responseCode==200){
                //返回长度即我们要下载文件的长度
                return connection.getContentLength();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (connection != null) {
                // The body is never read; disconnecting releases the connection once the length is
                // known.
                connection.disconnect();
            }
        }
        return 0;
    }



    /**
     * Each call makes one request for the length and then a second, ranged request. It returns
     * null when url is null or empty, when the length request gives no length, or when either
     * request throws.
     */
    public InputStream getInputStreamByThreadNum() {

        InputStream inputStream=null;
        try {
            if (url != null && !"".equals(url) ) {



                //得到URL的ContentLength 即下载文件总大小
                long  urlTotalSize=getURLTotalSize();
                if (urlTotalSize <= 0) {
                    return null;
                }
                LogTools.d("mydebug", "threadNumTotal         " + threadNumTotal);
                //计算每个线程下载文件的大小
                long spanSize= (long) Math.ceil((double)urlTotalSize/threadNumTotal);
                LogTools.d("mydebug", "spanSize         " + spanSize);

                //根据当前线程值计算每个线程读取文件内容的开始索引值
                setStartPos((int)((currentThread-1)*spanSize));
                int end=(int) (spanSize*currentThread-1);//读到的末尾
                // For part 3 of that example the end would be 3*334-1 = 1001, past the last index
                // 999, so it is clamped to the total minus one.
                if (end>=urlTotalSize ){
                    setEndPos((int) urlTotalSize -1);
                }else {
                    setEndPos(end);
                }


                URL realUrl = new URL(url);
                // The ranged request uses a fresh connection, because the one used for the length
                // was already disconnected.
                HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The connect timeout is five minutes; no read timeout is set.
                conn.setConnectTimeout(5*60*1000);
                conn.setAllowUserInteraction(true);
                //建立一个新的连接   http-head  Range表示指定资源的byte范围 bytes
                //第一个参数是单位，第二个参数是范围
                conn.setRequestProperty("Range", "bytes=" + getStartPos() + "-"+ getEndPos());
                LogTools.d("mydebug", "         " + getStartPos()+"            "+getEndPos());
            // getInputStream sends the request, so the Range header has to be set before this
            // point; an error status of 400 or above makes it throw, and null is returned.
            inputStream = new BufferedInputStream(conn.getInputStream(),BUFFER_SIZE);
                }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }


    public InputStream getInputStreamByPos() {

        InputStream inputStream=null;
        try {
            if (url != null && !"".equals(url) ) {
                // Both ends at 0 means no range was set, so no request is made and null is
                // returned.
                if( startPos!=0||endPos!=0 ) {
                    URL realUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setConnectTimeout(5 * 60 * 1000);
                    conn.setAllowUserInteraction(true);
                    //建立一个新的连接   http-head  Range表示指定资源的byte范围 bytes
                    //第一个参数是单位，第二个参数是范围
                    conn.setRequestProperty("Range", "bytes=" + getStartPos() + "-" + getEndPos());
                    // getResponseCode sends the request, so every header must already be set by
                    // here.
                    LogTools.d("mydebug", "readding....6           " + conn.getResponseCode());
                    LogTools.d("mydebug", "readding....8           "+startPos+"````````````````````````"+endPos);
                    LogTools.d("mydebug", "hello world");
                    LogTools.d("mydebug", "start ------>" + startPos + "  endPos" + endPos);
                    LogTools.d("mydebug", "readding....7");
                    inputStream = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }



    public static void main(String[] args) throws Exception {

        // Only url is set, so startPos and endPos stay 0 and getInputStreamByPos returns null
        // without connecting.
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setUrl("http://www.baidu.com/index.html");
        downloadFile.getInputStreamByPos();


    }
}
