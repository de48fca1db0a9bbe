/*
 * Checks Packet's frame: 0x7E, then type, data and params, then the two-byte sum 0x01 + 0xFF +
 * 0x02 = 258 = 0x0102 with the high byte first, then 0x7E.
 */
package ble;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class PacketTest {

    @Test
    public void framesTypeDataParamsAndSumBetweenFlags() {
        Packet packet = new Packet((byte) 0x01, new byte[]{(byte) 0xFF}, new byte[]{0x02});

        assertArrayEquals(new byte[]{0x7E, 0x01, (byte) 0xFF, 0x02, 0x01, 0x02, 0x7E}, packet.toBytes());
    }
}
