// Stand-in for Connect SDK's DiscoveryManager (com.connectsdk:connect-sdk-android, not served):
// discovery here finds the one TV on this machine, reached at the loopback address.
package com.connectsdk.discovery;

import android.content.Context;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DiscoveryManager {
    private static DiscoveryManager instance;
    private final Map<String, ConnectableDevice> compatibleDevices = new ConcurrentHashMap<>();

    public static synchronized void init(Context context) {
        instance = new DiscoveryManager();
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new Error("Call DiscoveryManager.init(Context) first");
        return instance;
    }

    /** The kind of TV (its service) is the "connectsdk.tv" system property, DLNA when unset. */
    public void start() {
        String service = System.getProperty("connectsdk.tv", "DLNA");
        compatibleDevices.computeIfAbsent("127.0.0.1",
                ip -> new ConnectableDevice(service + " TV", new DeviceService(service)));
    }

    public Map<String, ConnectableDevice> getCompatibleDevices() {
        return compatibleDevices;
    }
}
