/*
 * Builds one 30-byte advertisement by hand and checks the fields MyIBeaconEntity.fromScanData
 * reads from it, then checks that a short record of other bytes gives null.
 */
package com.pelrano.ciq.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyIBeaconEntityTest {

    @Test
    public void anIBeaconAdvertisementGivesItsUuidMajorAndMinor() {
        byte[] scan = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, scan, 0, head.length);
        // Bytes 9 to 24 hold the UUID bytes 0xa0 to 0xaf, which come back as hex grouped
        // 8-4-4-4-12.
        for (int i = 0; i < 16; i++) {
            scan[9 + i] = (byte) (0xa0 + i);
        }
        scan[25] = 0x01;
        scan[26] = 0x02;
        scan[27] = 0x00;
        scan[28] = (byte) 0xff;
        scan[29] = (byte) 0xc5;

        MyIBeaconEntity beacon = MyIBeaconEntity.fromScanData(null, -60, scan);
        assertEquals("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf", beacon.proximityUuid);
        // Major 258 is 0x01*256 + 0x02 from bytes 25 and 26, minor 255 is 0x00*256 + 0xff from
        // bytes 27 and 28, and 0xc5 read as a signed byte is -59.
        assertEquals(258, beacon.major);
        assertEquals(255, beacon.minor);
        assertEquals(-59, beacon.txPower);

        assertNull(MyIBeaconEntity.fromScanData(null, -60, new byte[] {0x02, 0x01, 0x06, 0x03, 0x03, 0x0f, 0x18}));
    }
}
