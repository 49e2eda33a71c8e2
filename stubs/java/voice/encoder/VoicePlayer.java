package voice.encoder;

import vstc2.nativecaller.NativeCaller;

/**
 * Stand-in for the sound-pairing SDK's player: instead of playing tones, it hands what the data
 * carries (router MAC tail and Wi-Fi password) to the stand-in camera, as the sound would reach a
 * real one.
 */
public class VoicePlayer {
    private int[] freqs;
    private volatile boolean playing;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public void play(byte[] data, int times, int interval) {
        if (freqs == null || data == null || data.length < 1) {
            return;
        }
        playing = true;
        int n = data[0];
        StringBuilder mac = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            mac.append(String.format("%02X", data[i] & 0xff));
        }
        String pwd = new String(data, 1 + n, data.length - 1 - n, java.nio.charset.StandardCharsets.UTF_8);
        NativeCaller.heardPairing(null, pwd, mac.toString());
    }

    public void stop() {
        playing = false;
    }
}
