/*
 * Saves an HTTP resource to a file under external storage by splitting it into threadNum byte
 * ranges, run on a fixed pool of ten threads. Each part gets its own DownloadFile and its own
 * RandomAccessFile on the same file, seeks to its start offset and writes there, so parts can
 * finish in any order without sharing a file position. A CountDownLatch sized to threadNum holds
 * Save2SDCard until every part has ended, and partFailed carries any failure back. MyRunnable
 * separately posts a growing counter to a Handler after a two-second pause.
 */
package vstc.vscam.widgets.recordsliderview.utils.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.vscam.utils.LogTools;

public class DownloadUtil {


    /**
     * Static, so a value set through setThreadNum applies to every later download in the process;
     * more than ten parts queue behind the ten pool threads.
     */
    private static int threadNum=10;

    public static int getThreadNum() {
        return threadNum;
    }

    public static void setThreadNum(int threadNum) {
        DownloadUtil.threadNum = threadNum;
    }

    /**
     * Resolved once, when the class loads.
     */
    private static final String SDPATH = Environment.getExternalStorageDirectory()+ "/";




    public boolean isExistFile(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }


    public void createDir(String ownDir) {
        if (ownDir != null && !"".equals(ownDir)) {
            File file = new File(ownDir);
            // mkdirs also creates missing parent directories; its boolean result is not checked.
            if (!file.isDirectory()) {
                // 多层目录
                file.mkdirs();
            }
        }
    }

    class SaveFileThread implements Runnable{

        private RandomAccessFile randomFile;
        private  DownloadFile downloadFile;

        private CountDownLatch countDownLatch;


        public SaveFileThread(){

        }
        public SaveFileThread(RandomAccessFile randomFile,DownloadFile downloadFile, CountDownLatch countDownLatch) {


            this.randomFile=randomFile;
            this.downloadFile=downloadFile;
            this.countDownLatch=countDownLatch;
        }

        @Override
        public void run() {
            InputStream inputStream = null;
            try {
                // This call also computes and stores startPos, so it must come before the seek. If
                // it returns null, read throws and the part is marked failed.
                inputStream = downloadFile.getInputStreamByThreadNum();
                randomFile.seek(downloadFile.getStartPos());
                byte[] buffer=new byte[downloadFile.getBUFFER_SIZE()];
                int length=-1;
                while ((length=inputStream.read(buffer))!=-1){
                    randomFile.write(buffer,0,length);
                }
            }catch (Exception ex){
                partFailed = true;
                ex.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Each worker owns and closes only its own RandomAccessFile.
                    randomFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached by every worker, done or failed, so Save2SDCard's await always ends.
                countDownLatch.countDown();
            }
        }
    }




    /** Set by a worker whose part failed. */
    private volatile boolean partFailed;

    /**
     * Returns 0 once all workers have copied their parts, and -1 when a part failed or on an
     * exception. Any existing file at the path is deleted first, and the path is relative to
     * external storage.
     */
    public int Save2SDCard(String urlPath, String ownDir, String fileName) {
        createDir(SDPATH + ownDir);
        partFailed = false;
        ExecutorService executorService=null;
        try {
            File file = new File(SDPATH+ownDir, fileName);
            LogTools.d("mydebug", "fileName....1"+SDPATH + ownDir+fileName);
            // Deleted first because writes land at fixed offsets, so a longer old file would keep
            // stale bytes past the new end.
            if(file.exists()){
                file.delete();
            }
            executorService= Executors.newFixedThreadPool(10);

            // With threadNum 0 the latch starts at zero, await returns at once and 0 is returned
            // with no file created.
            CountDownLatch countDownLatch=new CountDownLatch(threadNum);

            LogTools.d("mydebug","readding....1");
            for(int i=1;i<=threadNum;i++){
                LogTools.d("mydebug","readding....2");
                DownloadFile downloadFile=new DownloadFile();
                downloadFile.setUrl(urlPath);
                //设置一共多少个线程获取文件内容
                downloadFile.setThreadNumTotal(threadNum);
                //设置当前下载的是第几号线程
                downloadFile.setCurrentThread(i);

                // Mode rwd writes every update to the file's content synchronously to storage.
                RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");

                executorService.execute(new SaveFileThread(randomFile,downloadFile,countDownLatch));

            }

            // Blocks the calling thread until every worker has counted down.
            countDownLatch.await();


            if (partFailed) {
                return -1;
            }


            LogTools.d("mydebug","download is finish!");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (executorService != null) {
                // This only stops the pool from taking new tasks; by this point every worker has
                // already finished.
                executorService.shutdown();
            }
        }
        return 0;
    }



    /**
     * Grows by 10 on each MyRunnable run and is never reset, so successive runs on one instance
     * send 10, 20, 30 and so on.
     */
    private int sign=0;

    class MyRunnable  implements Runnable {
        private Handler handler;


        public MyRunnable(){

        }
        /**
         * run depends on the handler set here.
         */
        public MyRunnable(Handler handler){
            this.handler=handler;

        }
        @Override
        public void run() {

            sign+=10;

            //先准备Msg
            Message handlMsg=handler.obtainMessage();
            // The value is captured before the sleep, so a later run's increment does not change
            // this message's arg1.
            handlMsg.arg1=sign;
            //然后休眠。
            try{
                Thread.sleep(2000);
            }catch(Exception e){
                e.printStackTrace();
            }
            handler.sendMessage(handlMsg);
        }
    }



}
