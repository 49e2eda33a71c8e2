/*
 * Checks that CameraTakeVideo writes each recording's frames to a file named from its tag and
 * camera id, skips frames from other cameras, and notes each finished file in the videopic table
 * of the account database. Two recordings of one camera back to back must each keep their frames.
 * Writing happens off the calling thread, so the test polls the database until both rows appear.
 */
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

    /**
     * Every frame of the recorded camera queued up to the stop reaches the recording's own file,
     * also when the next recording starts at once, and the database notes each file.
     */
    @Test
    public void eachRecordingKeepsAllItsQueuedFramesAndIsNoted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseUtil tables = new DatabaseUtil(context);
        tables.setDbName("ann.db"); // the account's database, as the main screen picks it
        // Opened and closed once so the account database exists before the recorder writes to it.
        tables.open();
        tables.close();
        CameraTakeVideo video = new CameraTakeVideo(context);
        video.startRecordVideo("CAM1", 0, "t1");
        video.getCameraVideoData("CAM1", new byte[]{1, 2}, 2, 1, 7, 9);
        // A frame from another camera must not reach CAM1's file.
        video.getCameraVideoData("OTHER", new byte[]{5}, 1, 1, 7, 9);
        video.getCameraVideoData("CAM1", new byte[]{3}, 1, 0, 8, 9);
        video.stopRecordVideo("CAM1");
        // Starts again right after the stop, so the first file must still get every frame queued
        // before it.
        video.startRecordVideo("CAM1", 0, "t2");
        video.getCameraVideoData("CAM1", new byte[]{4}, 1, 0, -2, 9);
        video.stopRecordVideo("CAM1");
        String rows = "";
        // Polls up to 100 times, 50 ms apart; splitting an empty string on ";" gives one element,
        // so the loop runs until two rows are read.
        for (int i = 0; i < 100 && rows.split(";").length < 2; i++) {
            Thread.sleep(50);
            SQLiteDatabase db = context.openOrCreateDatabase("ann.db", 0, null);
            Cursor c = db.rawQuery("SELECT did, filepath, type FROM videopic ORDER BY filepath", null);
            for (rows = ""; c.moveToNext(); ) rows += c.getString(0) + " " + new File(c.getString(1)).getName() + " " + c.getString(2) + ";";
            c.close();
            db.close();
        }
        // Files are named tag_camera, and both rows are of type video.
        assertEquals("CAM1 t1_CAM1 video;CAM1 t2_CAM1 video;", rows);
        File root = CameraTakeVideo.getFileRoot();
        // The first file holds exactly the two CAM1 frames, in order, and nothing from the other
        // camera.
        assertArrayEquals(new byte[]{2, 0, 0, 0, 1, 0, 0, 0, 1, 2, 7, 0, 0, 0, 9, 0, 0, 0,
                1, 0, 0, 0, 0, 0, 0, 0, 3, 8, 0, 0, 0, 9, 0, 0, 0}, Files.readAllBytes(new File(root, "t1_CAM1").toPath()));
        byte[] second = Files.readAllBytes(new File(root, "t2_CAM1").toPath());
        // The negative value passed with the frame survives in the file and is read back by
        // byteToInt.
        assertEquals(-2, CameraTakeVideo.byteToInt(new byte[]{second[9], second[10], second[11], second[12]}));
    }
}
