// Stand-in for Connect SDK's ConnectableDevice (not served): a found TV with its one service;
// connect() completes on the main looper, as the SDK reports readiness there.
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;
import com.connectsdk.service.DeviceService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final String friendlyName;
    private final DeviceService service;
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();

    public ConnectableDevice(String friendlyName, DeviceService service) {
        this.friendlyName = friendlyName;
        this.service = service;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            service.connect();
            for (ConnectableDeviceListener listener : listeners) listener.onDeviceReady(this);
        });
    }

    public void disconnect() {
        service.disconnect();
    }

    public boolean isConnected() {
        return service.isConnected();
    }

    /** Names of the connected services, comma-separated ("" when none is connected). */
    public String getConnectedServiceNames() {
        return service.isConnected() ? service.getServiceName() : "";
    }

    public <T> T getCapability(Class<T> capability) {
        return service.isConnected() && capability.isInstance(service) ? capability.cast(service) : null;
    }
}
