/*
 * Runs DownloadUtil against an in-process HTTP server on the loopback address. The server answers
 * "Range: bytes=a-b" with 206 and that slice, so a download split into ranged parts must
 * reassemble byte for byte. On /broken only the part starting at 30 fails with 500, which must
 * make the whole download return -1. A file just over 2^24 bytes covers sizes that a float can't
 * hold exactly.
 */
package vstc.vscam.widgets.recordsliderview.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    /**
     * 95 is not a multiple of the 10 passed to setThreadNum.
     */
    private final byte[] body = new byte[95];
    /** Past 16 MB, where a float no longer holds every size. */
    private final byte[] big = new byte[16777221];
    private HttpServer server;
    private String base;

    /** Serves body (big on /big), honouring "Range: bytes=a-b" with 206; a range starting at 30 fails on /broken. */
    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < body.length; i++) {
            // Different patterns (i*7 for body, i*3 for big, both wrapping at 256), so a part
            // written at the wrong offset shows up in the byte comparison.
            body[i] = (byte) (i * 7);
        }
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 3);
        }
        // Port 0 lets the system choose a free port; base is built from the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                byte[] whole = ex.getRequestURI().getPath().equals("/big") ? big : body;
                byte[] out = whole;
                int code = 200;
                if (range != null) {
                    String[] se = range.substring("bytes=".length()).split("-");
                    int start = Integer.parseInt(se[0]);
                    // The end is clamped to the last index, so a range past the end gets what is
                    // left. For example, bytes=90-99 on the 95-byte body returns bytes 90 to 94.
                    int end = Math.min(Integer.parseInt(se[1]), whole.length - 1);
                    out = Arrays.copyOfRange(whole, start, end + 1);
                    code = 206;
                    // Only the part of /broken that starts at byte 30 fails, with no body. Every
                    // other part of that download still succeeds.
                    if (start == 30 && ex.getRequestURI().getPath().equals("/broken")) {
                        code = 500;
                        out = new byte[0];
                    }
                }
                // For sendResponseHeaders, -1 means no body, while 0 would mean a chunked body of
                // unknown length.
                ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** One method: DownloadUtil keeps the storage path of the first test that loads it. */
    @Test(timeout = 20000)
    public void fileIsDownloadedInRangedPartsAndAFailedPartIsAnError() throws IOException {
        DownloadUtil.setThreadNum(10);
        DownloadUtil util = new DownloadUtil();
        // A result of 0 means success; the file is expected at cloud/clip.mp4 under external
        // storage.
        assertEquals(0, util.Save2SDCard(base + "/clip.mp4", "cloud", "clip.mp4"));
        File file = new File(Environment.getExternalStorageDirectory(), "cloud/clip.mp4");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // One failed ranged part is enough for -1.
        assertEquals(-1, util.Save2SDCard(base + "/broken", "cloud", "broken.mp4"));
        // The same instance is reused after the failure, and this call must still succeed and
        // write the full 16777221 bytes.
        assertEquals(0, util.Save2SDCard(base + "/big", "cloud", "big.mp4"));
        assertArrayEquals(big, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "cloud/big.mp4").toPath()));
    }
}
