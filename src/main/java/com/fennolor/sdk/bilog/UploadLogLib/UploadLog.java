/*
 * Provides device details for log records through a lazily created singleton; NXBiLogUtil calls
 * getMacAddress once for each record it builds.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Device facts for the logs.
 */
public class UploadLog {
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    private static UploadLog instance = null;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized UploadLog getInstance() {
        if (instance == null) {
            instance = new UploadLog();
        }
        return instance;
    }

    /**
     * The hardware address of wlan0, else of the first other interface that has one, as
     * "aa:bb:cc:dd:ee:ff"; "02:00:00:00:00:00" (what Android answers when it hides the address)
     * when none can be read.
     */
    public String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String other = null;
            for (NetworkInterface ni : interfaces) {
                byte[] mac = ni.getHardwareAddress();
                // Loopback interfaces and interfaces without a hardware address are skipped.
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // b & 0xff reads the byte as unsigned, so a byte of -1 prints "ff" rather than
                    // "ffffffff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                // wlan0 wins wherever it appears in the list.
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    return sb.toString();
                }
                // Only the first non-wlan0 candidate is kept, as the fallback when no wlan0 is
                // found.
                if (other == null) {
                    other = sb.toString();
                }
            }
            if (other != null) {
                return other;
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return UNKNOWN_MAC;
    }
}
