package vstc.vscam.utilss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraTakeVideoTest {

    /** The frames of the recorded camera, queued up to the stop, all reach the file, which the database notes. */
    @Test
    public void recordsEveryQueuedFrameOfTheCameraAndNotesTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraTakeVideo video = new CameraTakeVideo(context);
        video.startRecordVideo("CAM1", 0, "20240101");
        video.getCameraVideoData("CAM1", new byte[]{1, 2}, 2, 1, 7, 9);
        video.getCameraVideoData("OTHER", new byte[]{5}, 1, 1, 7, 9);
        video.getCameraVideoData("CAM1", new byte[]{3}, 1, 0, 8, 9);
        video.stopRecordVideo("CAM1");
        File file = new File(CameraTakeVideo.getFileRoot(), "20240101_CAM1");
        DatabaseUtil tables = new DatabaseUtil(context);
        tables.open();
        tables.close();
        String[] row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            SQLiteDatabase db = context.openOrCreateDatabase("vscam_camera.db", 0, null);
            Cursor c = db.rawQuery("SELECT did, filepath, type FROM videopic", null);
            if (c.moveToFirst()) row = new String[]{c.getString(0), c.getString(1), c.getString(2)};
            c.close();
            db.close();
        }
        assertArrayEquals(new String[]{"CAM1", file.getAbsolutePath(), "video"}, row);
        byte[] expected = {2, 0, 0, 0, 1, 0, 0, 0, 1, 2, 7, 0, 0, 0, 9, 0, 0, 0,
                1, 0, 0, 0, 0, 0, 0, 0, 3, 8, 0, 0, 0, 9, 0, 0, 0};
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        assertEquals(-2, CameraTakeVideo.byteToInt(CameraTakeVideo.intToByte(-2)));
    }
}
