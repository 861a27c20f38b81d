/*
 * Holds the app's one casting state, stored in a static singleton. The order of setup is
 * register(), then setDiscoveryManager() to start the search, then registerForActivity() to make a
 * menu item open the TV picker. Every cast first goes through ensureConnected. With no TV
 * connected, an Activity caller gets the picker and its cast is stored in pendingCast, which
 * onDeviceReady runs once the chosen device connects; any other caller only gets a toast. Local
 * files are served by a VideoWebServer on a random port at this phone's Wi-Fi address, items
 * starting with "http" go by their own URL, and play() sends either kind to the connected device.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.capability.MediaPlayer;
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R;
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media;
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.server.FileChooser;
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.server.VideoWebServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Finds and connects a TV, and casts to it: local media through VideoWebServer, web media by URL.
 * A cast with no TV connected first shows the TV list (given an Activity) and runs once connected.
 */
public class CastManager implements ConnectableDeviceListener {
    /**
     * Set by register(); getInstance() returns null before register() has been called.
     */
    private static CastManager instance;
    private final Context context;
    private ConnectableDevice connectableDevice;
    private VideoWebServer videoWebServer;
    /**
     * The port of the latest server started by playLocalMedia, always from 1025 to 11023.
     */
    private int randomPort;
    private List<Media> mediaList;
    /**
     * Holds at most one deferred cast. A later ensureConnected call replaces it, cancelling the
     * picker clears it, and onDeviceReady runs it and clears it.
     */
    private Runnable pendingCast;

    private CastManager(Context context) {
        this.context = context;
    }

    /**
     * Must run before getInstance() and setDiscoveryManager(), because
     * DiscoveryManager.getInstance() needs init() first. Calling it again replaces the instance,
     * dropping the device and server it held.
     */
    public static void register(Context context) {
        DiscoveryManager.init(context);
        instance = new CastManager(context);
    }

    public static CastManager getInstance() {
        return instance;
    }

    public void setDiscoveryManager() {
        DiscoveryManager.getInstance().start();
    }

    public void registerForActivity(Activity activity, Menu menu, int menuItemId) {
        menu.findItem(menuItemId).setOnMenuItemClickListener(item -> {
            showDevicePicker(activity);
            return true;
        });
    }

    /** Lists the TVs found, the connected one checked; choosing one connects it. */
    private void showDevicePicker(Activity activity) {
        // A snapshot of the devices found so far. names[i] is the name of devices[i], so the index
        // the user picks maps back to its device.
        List<ConnectableDevice> devices = new ArrayList<>(DiscoveryManager.getInstance().getCompatibleDevices().values());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getFriendlyName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.cast_choose_tv)
                .setOnCancelListener(dialog -> pendingCast = null);
        // With no device found, the dialog shows only a message; any stored cast is dropped when
        // the user cancels the dialog.
        if (names.length == 0) {
            builder.setMessage(R.string.cast_no_tv_found);
        } else {
            // The connected device's row is checked, or no row (-1) when nothing is connected. The
            // click calls dismiss() rather than cancel(), so the cancel listener does not clear
            // pendingCast before connect() can run it.
            builder.setSingleChoiceItems(names, isConnected() ? devices.indexOf(connectableDevice) : -1, (dialog, which) -> {
                dialog.dismiss();
                connect(devices.get(which));
            });
        }
        builder.show();
    }

    private void connect(ConnectableDevice device) {
        // Choosing the TV that is already connected starts no new connection, so the stored cast
        // runs at once.
        if (device == connectableDevice && device.isConnected()) {
            onDeviceReady(device);
            return;
        }
        // Only one device is kept: the previous one is disconnected before switching.
        if (connectableDevice != null) {
            connectableDevice.disconnect();
        }
        connectableDevice = device;
        // This listener registration is what routes the device's readiness back to onDeviceReady.
        device.addListener(this);
        device.connect();
    }

    @Override
    public void onDeviceReady(ConnectableDevice device) {
        // The cast is taken and cleared before it runs. Its repeated call now passes
        // ensureConnected, so it cannot run twice, and any new cast it stores is not wiped
        // afterwards.
        Runnable cast = pendingCast;
        pendingCast = null;
        if (cast != null) {
            cast.run();
        }
    }

    /** Returns false, after asking for a TV (or saying one is needed), when none is connected. */
    private boolean ensureConnected(Context ctx, Runnable cast) {
        if (isConnected()) {
            return true;
        }
        if (ctx instanceof Activity) {
            pendingCast = cast;
            showDevicePicker((Activity) ctx);
        } else {
            Toast.makeText(context, R.string.cast_connect_tv_first, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /** Serves the media's file on a new random port and tells the TV to play it from there. */
    public void playLocalMedia(Context ctx, int position, Media media) {
        // The lambda repeats this same call, so after a connection all of the checks below run
        // again.
        if (!ensureConnected(ctx, () -> playLocalMedia(ctx, position, media))) {
            return;
        }
        // A web item (a recorded web image or video) reaches the TV by its own address.
        if (media.getUri().toString().startsWith("http")) {
            // The prefix also matches "https" addresses; no server is started for these items.
            play(media.getUri().toString(), media.getMimeType(), media.getName(), null, null);
            return;
        }
        // Only one server runs at a time: the previous file's server is stopped before a new one
        // is made.
        if (videoWebServer != null && videoWebServer.wasStarted()) {
            videoWebServer.stop();
        }
        String path = media.getPath();
        // When there is no readable file path, the content Uri is resolved through FileChooser
        // instead.
        if (path == null || !new File(path).canRead()) {
            path = FileChooser.getPathFromInputStreamUri(ctx, media.getUri());
        }
        // nextInt(9999) gives 0 to 9998, so the port falls between 1025 and 11023, above the ports
        // below 1024.
        randomPort = new Random().nextInt(9999) + 1025;
        videoWebServer = new VideoWebServer(path, media.getMimeType(), randomPort, ctx);
        try {
            videoWebServer.start();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The TV receives only the address and port; the file is the one handed to this server.
        play(getLocalIpAddress(randomPort), media.getMimeType(), media.getName(), null, null);
    }

    /** Casts list[index], keeping the list as mediaList. */
    public void playLocalImage(Context ctx, List<Media> list, int index) {
        // The list is kept for later readers through getMediaList(); the cast itself is the same
        // as in playLocalMedia.
        mediaList = list;
        playLocalMedia(ctx, index, list.get(index));
    }

    public void playWebMedia(Context ctx, String url, String mimeType, String title, String subtitle, String iconUrl) {
        // On false, this same call has been stored, so the cast happens after connecting rather
        // than being lost.
        if (ensureConnected(ctx, () -> playWebMedia(ctx, url, mimeType, title, subtitle, iconUrl))) {
            play(url, mimeType, title, subtitle, iconUrl);
        }
    }

    /**
     * Needs a connected device and a non-null mimeType. Types starting with "image/" go to
     * displayImage; every other type goes to playMedia with false as its second argument.
     */
    private void play(String url, String mimeType, String title, String subtitle, String iconUrl) {
        MediaInfo mediaInfo = new MediaInfo.Builder(url, mimeType)
                .setTitle(title)
                .setDescription(subtitle)
                .setIcon(iconUrl)
                .build();
        MediaPlayer player = connectableDevice.getCapability(MediaPlayer.class);
        if (mimeType.startsWith("image/")) {
            player.displayImage(mediaInfo);
        } else {
            player.playMedia(mediaInfo, false);
        }
    }

    /** "http://a.b.c.d:port" with the device's Wi-Fi address, where the TV reaches this phone. */
    public String getLocalIpAddress(int port) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The int holds the address lowest byte first: 0x0101A8C0 gives 192.168.1.1. Using >>> on
        // the top byte keeps it between 0 and 255 even when the int is negative, and Locale.US
        // keeps the digits ASCII.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return String.format(Locale.US, "http://%d.%d.%d.%d:%d",
                ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >>> 24, port);
    }

    public boolean isConnected() {
        return connectableDevice != null && connectableDevice.isConnected();
    }

    public ConnectableDevice getConnectableDevice() {
        return connectableDevice;
    }

    public VideoWebServer getVideoWebServer() {
        return videoWebServer;
    }

    public void setVideoWebServer(VideoWebServer videoWebServer) {
        this.videoWebServer = videoWebServer;
    }

    public int getRandomPort() {
        return randomPort;
    }

    public void setRandomPort(int randomPort) {
        this.randomPort = randomPort;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }
}
