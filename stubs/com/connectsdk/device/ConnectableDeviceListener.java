// Stand-in for Connect SDK's ConnectableDeviceListener (not served): only the ready callback.
package com.connectsdk.device;

public interface ConnectableDeviceListener {
    void onDeviceReady(ConnectableDevice device);
}
