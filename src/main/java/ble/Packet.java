package ble;

import java.nio.ByteBuffer;

/**
 * 数据包（包括包头、包内容和包尾）
 */
public class Packet {

    public final byte[] header = {(byte) 0x7E};
    public final byte[] footer = {(byte) 0x7E};
    public final byte type;
    public final byte[] data;
    public final byte[] params;

    public Packet(byte type, byte[] data, byte[] params) {
        this.type = type;
        this.data = data;
        this.params = params;
    }

    /**
     * Sums type, data and params as unsigned bytes; header and footer are excluded. Only the low
     * 16 bits are kept, high byte first. For example, type 0x01, data {0xFF}, params {0x02} gives
     * 0x102, returned as {0x01, 0x02}.
     */
    public final byte[] computeChecksum() {
        long checksum = 0;
        checksum += (type & 0xFF);
        for (byte b : data) {
            checksum += (b & 0xFF);
        }
        for (byte b : params) {
            checksum += (b & 0xFF);
        }

        byte A = (byte) ((checksum >> 8) & 0xFF); //A代表累加和的高字节；累加和为定义的数据帧所有字节累加起来的和，
        byte B = (byte) (checksum & 0x00FF); // B代表累加和的低字节。
        return new byte[]{A, B};
    }


    public byte[] toBytes() {
        byte[] checksum = computeChecksum();

        // The trailing +1 is the type byte, so the buffer is filled exactly. Null data or params
        // throws here.
        ByteBuffer buffer = ByteBuffer.allocate(
                header.length + footer.length + data.length + params.length + checksum.length + 1
        );
        // Wire order: 0x7E, type, data, params, checksum high, checksum low, 0x7E.
        buffer.put(header);
        buffer.put(type);
        buffer.put(data);
        buffer.put(params);
        buffer.put(checksum);
        buffer.put(footer);
        return buffer.array();
    }
}
