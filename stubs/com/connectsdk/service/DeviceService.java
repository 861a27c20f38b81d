// Stand-in for Connect SDK's DeviceService and its media-playing services (not served): the TV on
// this machine. Told to show or play a URL, it fetches it over HTTP on a background thread and
// records what it received, as a real TV would.
package com.connectsdk.service;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaPlayer;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceService implements MediaPlayer {
    /** One URL the TV fetched: the type it was told, the type it was served, and the bytes. */
    public static class Received {
        public final String url;
        public final String mimeType;
        public final String contentType;
        public final byte[] bytes;

        Received(String url, String mimeType, String contentType, byte[] bytes) {
            this.url = url;
            this.mimeType = mimeType;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final String serviceName;
    private volatile boolean connected;

    public DeviceService(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void displayImage(MediaInfo mediaInfo) {
        fetch(mediaInfo);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop) {
        fetch(mediaInfo);
    }

    private void fetch(MediaInfo info) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    received.add(new Received(info.getUrl(), info.getMimeType(),
                            connection.getContentType(), in.readAllBytes()));
                }
            } catch (IOException e) {
                System.err.println(serviceName + " TV could not play " + info.getUrl() + ": " + e);
            }
        }, serviceName + " TV").start();
    }
}
