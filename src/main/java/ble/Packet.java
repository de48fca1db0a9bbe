package ble;

import java.nio.ByteBuffer;

/**
 * 数据包（包括包头、包内容和包尾）
 */
public class Packet {

    public final byte[] header = {(byte) 0x7E};
    public final byte[] footer = {(byte) 0x7E};
    public final byte type;
    public final byte[] lengthBytes;
    public final byte[] params;

    public Packet(byte type, byte[] lengthBytes, byte[] params) {
        this.type = type;
        this.lengthBytes = lengthBytes;
        this.params = params;
    }

    /**
     * Sums type, length and params as unsigned bytes; header and footer are excluded. Only the low
     * 16 bits are kept, high byte first. For example, type 0x01, length {0xFF}, params {0x02} gives
     * 0x102, returned as {0x01, 0x02}.
     */
    public final byte[] computeChecksum() {
        long checksum = 0;
        checksum += (type & 0xFF);
        for (byte b : lengthBytes) {
            checksum += (b & 0xFF);
        }
        for (byte b : params) {
            checksum += (b & 0xFF);
        }

        byte high = (byte) ((checksum >> 8) & 0xFF); //累加和的高字节；累加和为定义的数据帧所有字节累加起来的和，
        byte low = (byte) (checksum & 0x00FF); // 累加和的低字节。
        return new byte[]{high, low};
    }


    public byte[] toBytes() {
        byte[] checksum = computeChecksum();

        // The trailing +1 is the type byte, so the buffer is filled exactly. Null length or params
        // throws here.
        ByteBuffer buffer = ByteBuffer.allocate(
                header.length + footer.length + lengthBytes.length + params.length + checksum.length + 1
        );
        // Wire order: 0x7E, type, length, params, checksum high, checksum low, 0x7E.
        buffer.put(header);
        buffer.put(type);
        buffer.put(lengthBytes);
        buffer.put(params);
        buffer.put(checksum);
        buffer.put(footer);
        return buffer.array();
    }
}
