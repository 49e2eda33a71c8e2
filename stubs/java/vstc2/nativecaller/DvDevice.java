/*
 * transfer parses the command name and URL-decoded query parameters, and returns -1 for any name
 * outside the six listed. Otherwise it records the service as the shared bridge and applies the
 * command to the per-id device under that device's lock. Replies are queued on one daemon thread,
 * so they reach BridgeService.CallBackDvMessage in the order they were made, and a reply is
 * dropped if no bridge is set when it runs. bell_pair.cgi with command=1 arms pairing for a single
 * press, which takes the lowest unused id not below nextId: with nextId 1 and ids 1 and 2 taken,
 * it reports 3. set_bell_voice.cgi changes fields without replying.
 */
package vstc2.nativecaller;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import vstc.vscam.service.BridgeService;

/**
 * Part of the camera P2P library's device stand-in (see {@link NativeCaller}): a DV door-bell
 * device's accessory table. It keeps each DV device's paired accessories in memory, answers the
 * accessory CGI commands that {@link NativeCaller#TransferMessage} carries (list 15, rename 16,
 * add 17, delete 18) with the device's reply text through {@link BridgeService}, and while pairing
 * reports the accessory whose pair button is pressed (19) under the next free id.
 */
public class DvDevice {
    /** One accessory as the device keeps it. */
    public static class Accessory {
        public final String id;
        public volatile String address;
        public volatile String name;
        public volatile int type;
        public volatile String language = "0";
        public volatile String data = "1";

        Accessory(String id) {
            this.id = id;
        }
    }

    private static final Map<String, DvDevice> devices = new HashMap<>();
    private static final ExecutorService link = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "dv-link");
            t.setDaemon(true);
            return t;
        }
    });
    private static volatile BridgeService bridge;
    private static final List<String> COMMANDS = Arrays.asList("get_bell_list.cgi", "bell_pair.cgi", "add_bell.cgi",
            "set_bell_name.cgi", "del_bell.cgi", "set_bell_voice.cgi");

    private final String did;
    private final Map<String, Accessory> accessories = new LinkedHashMap<>();
    private boolean pairing;
    private int nextId = 1;

    private DvDevice(String did) {
        this.did = did;
    }

    public static synchronized DvDevice device(String did) {
        DvDevice d = devices.get(did);
        if (d == null) {
            d = new DvDevice(did);
            devices.put(did, d);
        }
        return d;
    }

    public synchronized List<Accessory> accessories() {
        return new ArrayList<>(accessories.values());
    }

    public synchronized boolean isPairing() {
        return pairing;
    }

    /** An accessory's pair button is pressed near the device: heard only while the device pairs. */
    public static void accessoryPressed(String did, String address) {
        DvDevice d = device(did);
        String id;
        synchronized (d) {
            if (!d.pairing) {
                return;
            }
            d.pairing = false;
            while (d.accessories.containsKey(String.valueOf(d.nextId))) {
                d.nextId++;
            }
            id = String.valueOf(d.nextId++);
        }
        d.reply(19, "var result=0;\r\nvar bellid=\"" + id + "\";\r\nvar belladdr=\"" + address + "\";\r\n");
    }

    /** A CGI command for a DV device: 0 when it is one and was sent, -1 otherwise. */
    static int transfer(BridgeService service, String did, String msg) {
        int q = msg.indexOf('?');
        String cgi = q < 0 ? msg : msg.substring(0, q);
        Map<String, String> p = new HashMap<>();
        for (String pair : (q < 0 ? "" : msg.substring(q + 1)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        if (!COMMANDS.contains(cgi)) {
            return -1;
        }
        bridge = service;
        DvDevice d = device(did);
        synchronized (d) {
            Accessory a = d.accessories.get(p.get("bellid"));
            switch (cgi) {
                case "get_bell_list.cgi":
                    StringBuilder sb = new StringBuilder("var result=0;\r\nvar sum=" + d.accessories.size() + ";\r\n");
                    int i = 0;
                    for (Accessory e : d.accessories.values()) {
                        sb.append("var bellid[").append(i).append("]=\"").append(e.id).append("\";\r\n")
                                .append("var belladdr[").append(i).append("]=\"").append(e.address).append("\";\r\n")
                                .append("var name[").append(i).append("]=\"").append(e.name).append("\";\r\n")
                                .append("var devicetype[").append(i).append("]=").append(e.type).append(";\r\n")
                                .append("var defaultlanguage[").append(i).append("]=\"").append(e.language).append("\";\r\n")
                                .append("var defaultdata[").append(i).append("]=\"").append(e.data).append("\";\r\n");
                        i++;
                    }
                    d.reply(15, sb.toString());
                    break;
                case "bell_pair.cgi":
                    d.pairing = "1".equals(p.get("command"));
                    break;
                case "add_bell.cgi":
                    String id = p.get("bellid");
                    if (id != null && !id.isEmpty() && !"0".equals(id)) {
                        a = new Accessory(id);
                        a.address = p.get("belladdr");
                        a.name = p.get("name");
                        a.type = Integer.parseInt(p.get("devicetype"));
                        d.accessories.put(id, a);
                    }
                    d.reply(17, a != null ? "var result=0;\r\n" : "var result=-1;\r\n");
                    break;
                case "set_bell_name.cgi":
                    if (a != null) {
                        a.name = p.get("name");
                    }
                    d.reply(16, a != null ? "var result=0;\r\n" : "var result=-1;\r\n");
                    break;
                case "del_bell.cgi":
                    d.reply(18, d.accessories.remove(p.get("bellid")) != null ? "var result=0;\r\n" : "var result=-1;\r\n");
                    break;
                case "set_bell_voice.cgi":
                    if (a != null) {
                        a.language = p.get("defaultlanguage");
                        a.data = p.get("defaultdata");
                    }
                    break;
            }
        }
        return 0;
    }

    private void reply(final int status, String text) {
        final byte[] data = text.getBytes(StandardCharsets.UTF_8);
        link.execute(new Runnable() {
            @Override
            public void run() {
                BridgeService b = bridge;
                if (b != null) {
                    b.CallBackDvMessage(did, data, data.length, status, 0);
                }
            }
        });
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
