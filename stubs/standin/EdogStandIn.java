/*
 * Plain stand-in for the Bluetooth edog (a device, not rebuilt here): answers each frame the app
 * writes (see EdgoBzServices) with the frames the device would notify: 0x01 device info (0x81),
 * 0x12 status (0x92), 0x13 set (0x83), 0x07 GPS point count (0x87), 0x17 GPS points (0x97, 14
 * bytes a point) and the 0x04 / 0x05 firmware upgrade (0x85 next offset and length, 0x86 done).
 * It keeps its settings, GPS points and firmware. A test or the start joins it to the phone
 * through Robolectric's Bluetooth shadows.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ble.Packet;

public class EdogStandIn {

    public String name = "EDOG-STANDIN";
    public String mac = "11:22:33:44:55:66";
    public int hardwareVersion = 2;
    public int firmwareVersion = 3;
    /** Speaker volume, screen light, speed compensation, voice mode, max speed (km/h). */
    public int volume = 2;
    public int light = 1;
    public int speedCompensation = 4;
    public int voiceMode = 1;
    public int maxSpeed = 120;
    public boolean refuseSet;
    /** The upgrade answers offset 0 and length 0 (the device refuses it). */
    public boolean refuseUpgrade;
    public int chunkSize = 128;
    /** Firmware chunks to take as lost in transit: the edog asks for each one again. */
    public int lostChunks;
    /** GPS points: UTC seconds, longitude and latitude (1e-5 degrees), speed (km/h), azimuth. */
    public final List<int[]> points = Collections.synchronizedList(new ArrayList<>());
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    private long firmwareLength;
    private int upgradeVersion;

    public void addPoint(long utcSeconds, double longitude, double latitude, int speed, int azimuth) {
        points.add(new int[]{(int) utcSeconds, (int) Math.round(longitude * 100000), (int) Math.round(latitude * 100000),
                speed, azimuth});
    }

    /** The frames the edog notifies for a frame the app wrote (none for a bad frame). */
    public synchronized List<byte[]> answer(byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        if (frame.length < 7 || frame[0] != 0x7E || frame[frame.length - 1] != 0x7E) {
            return out;
        }
        int len = u16(frame, 2);
        byte[] p = new byte[len];
        System.arraycopy(frame, 4, p, 0, Math.min(len, frame.length - 7));
        switch (frame[1]) {
            case 0x01: {
                byte[] info = new byte[10];
                String[] parts = mac.split(":");
                for (int i = 0; i < 6; i++) {
                    info[i] = (byte) Integer.parseInt(parts[5 - i], 16);
                }
                put16(info, 6, hardwareVersion);
                put16(info, 8, firmwareVersion);
                out.add(frame(0x81, info));
                break;
            }
            case 0x12:
                out.add(frame(0x92, new byte[]{(byte) volume, (byte) light, (byte) speedCompensation, (byte) voiceMode, 0,
                        (byte) maxSpeed}));
                break;
            case 0x13:
                if (!refuseSet) {
                    set(p);
                }
                out.add(frame(0x83, new byte[]{(byte) (refuseSet ? 1 : 0)}));
                break;
            case 0x07: {
                byte[] count = new byte[2];
                put16(count, 0, points.size());
                out.add(frame(0x87, count));
                break;
            }
            case 0x17:
                out.add(track(u16(p, 0), u16(p, 2)));
                break;
            case 0x04:
                firmware.reset();
                upgradeVersion = u16(p, 2);
                firmwareLength = u32(p, 4);
                out.add(next(0, refuseUpgrade ? 0 : (int) Math.min(chunkSize, firmwareLength)));
                break;
            case 0x05: {
                int dataLen = u16(p, 12);
                if (lostChunks > 0) {
                    lostChunks--;
                } else {
                    firmware.write(p, 14, dataLen);
                }
                if (firmware.size() >= firmwareLength) {
                    firmwareVersion = upgradeVersion;
                    out.add(frame(0x86, new byte[]{0}));
                } else {
                    out.add(next(firmware.size(), (int) Math.min(chunkSize, firmwareLength - firmware.size())));
                }
                break;
            }
            default:
                break;
        }
        return out;
    }

    /**
     * Takes the values that are not 0xFF; the restore flag brings the factory settings back, the
     * collect flag clears the GPS points.
     */
    private void set(byte[] p) {
        if (p[0] != (byte) 0xFF) {
            volume = p[0];
        }
        if (p[1] != (byte) 0xFF) {
            light = p[1];
        }
        if (p[2] != (byte) 0xFF) {
            speedCompensation = p[2];
        }
        if (p[3] != (byte) 0xFF) {
            voiceMode = p[3];
        }
        if (p[6] != (byte) 0xFF) {
            maxSpeed = p[6] & 0xFF;
        }
        if (p[4] == 1) {
            volume = 2;
            light = 1;
            speedCompensation = 4;
            voiceMode = 1;
            maxSpeed = 120;
        }
        if (p[5] == 1) {
            points.clear();
        }
    }

    private byte[] track(int offset, int length) {
        int end = Math.min(points.size(), offset + length);
        int count = Math.max(0, end - offset);
        byte[] p = new byte[4 + count * 14];
        put16(p, 0, offset);
        put16(p, 2, count);
        for (int i = 0; i < count; i++) {
            int[] point = points.get(offset + i);
            int at = 4 + i * 14;
            put32(p, at, point[0]);
            put32(p, at + 4, point[1]);
            put32(p, at + 8, point[2]);
            p[at + 12] = (byte) point[3];
            p[at + 13] = (byte) (point[4] / 2);
        }
        return frame(0x97, p);
    }

    private byte[] next(int offset, int length) {
        byte[] p = new byte[10];
        put16(p, 0, firmwareVersion);
        put16(p, 2, upgradeVersion);
        put32(p, 4, offset);
        put16(p, 8, length);
        return frame(0x85, p);
    }

    private static byte[] frame(int type, byte[] params) {
        return new Packet((byte) type, new byte[]{(byte) (params.length >> 8), (byte) params.length}, params).toBytes();
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    private static long u32(byte[] b, int at) {
        return ((long) u16(b, at) << 16) | u16(b, at + 2);
    }

    private static void put16(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    private static void put32(byte[] b, int at, long v) {
        put16(b, at, (int) (v >> 16));
        put16(b, at + 2, (int) v);
    }
}
