/*
 * Parses one Bluetooth scan record into an iBeacon value, with its UUID, major, minor and tx power
 * plus the device's address, name and signal strength.
 */
package com.pelrano.ciq.bean;

import android.bluetooth.BluetoothDevice;

import lombok.Data;

/**
 * 扫描到的 iBeacon 广播
 */
@Data
public class MyIBeaconEntity {

    public String name;
    public String bluetoothAddress;
    public String proximityUuid;
    public int major;
    public int minor;
    public int txPower;
    public int rssi;

    /**
     * 从广播数据中解析 iBeacon (厂商数据中的 0x02 0x15 之后: 16 字节 UUID, 2 字节 major,
     * 2 字节 minor, 1 字节发射功率). 不是 iBeacon 时返回 null.
     */
    public static MyIBeaconEntity fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return null;
        }
        int start = -1;
        // The loop starts at index 2 and stops when i + 22 reaches the length. This leaves room
        // for the two marker bytes and the 21 payload bytes, since the last read is start + 20 = i
        // + 22. A record that is too short returns null.
        for (int i = 2; i + 22 < scanData.length; i++) {
            if ((scanData[i] & 0xff) == 0x02 && (scanData[i + 1] & 0xff) == 0x15) {
                start = i + 2;
                break;
            }
        }
        if (start < 0) {
            return null;
        }
        MyIBeaconEntity beacon = new MyIBeaconEntity();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Each byte becomes two lowercase hex digits. Hyphens after bytes 3, 5, 7 and 9 give
            // the 8-4-4-4-12 grouping.
            hex.append(String.format("%02x", scanData[start + i] & 0xff));
            if (i == 3 || i == 5 || i == 7 || i == 9) {
                hex.append('-');
            }
        }
        beacon.proximityUuid = hex.toString();
        // Two bytes read big-endian: 0x01 then 0x02 gives 258.
        beacon.major = ((scanData[start + 16] & 0xff) << 8) + (scanData[start + 17] & 0xff);
        beacon.minor = ((scanData[start + 18] & 0xff) << 8) + (scanData[start + 19] & 0xff);
        // Kept as a signed byte, so 0xC5 becomes -59.
        beacon.txPower = scanData[start + 20];
        beacon.rssi = rssi;
        // With a null device, name and bluetoothAddress stay null.
        if (device != null) {
            beacon.bluetoothAddress = device.getAddress();
            beacon.name = device.getName();
        }
        return beacon;
    }
}
