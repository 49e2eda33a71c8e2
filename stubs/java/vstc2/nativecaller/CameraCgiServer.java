/*
 * start registers three handlers on one loopback HttpServer, and all of them share Cgi.handle. It
 * takes user and pwd from the decoded query and falls back to a Basic Authorization header only
 * when the query has no user. It sends answer() only for admin with the camera's password, and
 * otherwise the text Auth Failed, both with status 200. The snapshot is a 64 by 36 JPEG of one
 * colour derived from the camera id's hash.
 */
package vstc2.nativecaller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for a camera's own HTTP CGI (the firmware's web server): {@code get_status.cgi},
 * {@code get_camera_params.cgi} and {@code snapshot.cgi} on loopback, user {@code admin} with the
 * camera's password (query {@code user/pwd} or basic auth), answering from the camera's state.
 */
public class CameraCgiServer {
    private final HttpServer server;

    private CameraCgiServer(HttpServer server) {
        this.server = server;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    static CameraCgiServer start(final NativeCaller.Camera camera, int port) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/get_status.cgi", new Cgi(camera) {
                @Override
                byte[] answer() {
                    return ("var deviceid=\"" + camera.id + "\";\r\nvar sys_ver=\"" + camera.version + "\";\r\n"
                            + "var wifi_ssid=\"" + (camera.wifiSsid == null ? "" : camera.wifiSsid) + "\";\r\n").getBytes();
                }
            });
            s.createContext("/get_camera_params.cgi", new Cgi(camera) {
                @Override
                byte[] answer() {
                    return ("var deviceid=\"" + camera.id + "\";\r\nvar reboots=" + camera.reboots + ";\r\n").getBytes();
                }
            });
            s.createContext("/snapshot.cgi", new Cgi(camera) {
                @Override
                byte[] answer() throws IOException {
                    BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
                    int rgb = new Color(camera.id.hashCode() | 0x404040).getRGB();
                    for (int y = 0; y < img.getHeight(); y++) {
                        for (int x = 0; x < img.getWidth(); x++) {
                            img.setRGB(x, y, rgb);
                        }
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "jpg", out);
                    return out.toByteArray();
                }
            });
            s.start();
            return new CameraCgiServer(s);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private abstract static class Cgi implements HttpHandler {
        private final NativeCaller.Camera camera;

        Cgi(NativeCaller.Camera camera) {
            this.camera = camera;
        }

        abstract byte[] answer() throws IOException;

        @Override
        public void handle(HttpExchange ex) throws IOException {
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            String user = q.get("user");
            String pwd = q.get("pwd");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (user == null && auth != null && auth.startsWith("Basic ")) {
                String up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8");
                int i = up.indexOf(':');
                user = i < 0 ? up : up.substring(0, i);
                pwd = i < 0 ? "" : up.substring(i + 1);
            }
            byte[] body = "admin".equals(user) && camera.password.equals(pwd) ? answer() : "Auth Failed\r\n".getBytes();
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
