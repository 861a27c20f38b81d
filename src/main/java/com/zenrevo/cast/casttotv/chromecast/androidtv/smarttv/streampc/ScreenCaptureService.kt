/*
 * Captures the screen into JPEG frames for StreamServer from inside a foreground service.
 * StreamPcFragment calls start with the consent result. onStartCommand enters the foreground and
 * starts the shared StreamServer; with consent data, it builds a MediaProjection whose virtual
 * display mirrors the screen into an ImageReader. Each image is converted on a background thread
 * and stored in the shared FrameStore, which the server reads per request. onDestroy tears this
 * down in reverse.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.streampc

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import org.koin.android.ext.android.inject
import java.io.ByteArrayOutputStream

/**
 * The foreground service Android requires for screen capture: it takes the granted projection,
 * keeps the latest frame in FrameStore and runs StreamServer until it is stopped.
 */
class ScreenCaptureService : Service() {

    private val frameStore: FrameStore by inject()
    private val streamServer: StreamServer by inject()
    private var projection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null
    private var thread: HandlerThread? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Android 14 hands out the projection only to a service already in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // startForeground must follow startForegroundService within a few seconds or the
            // system stops the app, so it comes before any capture work.
            startForeground(NOTIFICATION_ID, notification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification())
        }
        if (!streamServer.isAlive) streamServer.start()
        val data = intent?.getParcelableExtra<Intent>(EXTRA_DATA)
        // Only the first command that carries consent data creates a projection; a later command,
        // or one without data, leaves the running capture alone.
        if (projection == null && data != null) {
            val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // getMediaProjection returns null unless the code is RESULT_OK (-1), so the
            // missing-extra default 0 yields no projection and no capture.
            projection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0), data)
            projection?.let { capture(it) }
        }
        return START_NOT_STICKY
    }

    private fun capture(projection: MediaProjection) {
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        // The stop callback, image callbacks and virtual display all run on this thread, which
        // keeps JPEG encoding off the main thread; the field lets onDestroy quit it.
        val handler = Handler(HandlerThread("stream_pc").also { thread = it; it.start() }.looper)
        // A virtual display may be created only after a callback is registered; the user may also
        // end the capture from the system, which ends this service.
        projection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                stopSelf()
            }
        }, handler)
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        // With two buffers, acquireLatestImage can drop an older queued image for the newest, and
        // may return null; use closes the image, returning its buffer to the reader for the next
        // frame.
        reader.setOnImageAvailableListener({ r ->
            r.acquireLatestImage()?.use { frameStore.latest = it.toJpeg() }
        }, handler)
        imageReader = reader
        virtualDisplay = projection.createVirtualDisplay("stream_pc", width, height, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler)
    }

    private fun Image.toJpeg(): ByteArray {
        val plane = planes[0]
        // Rows may be padded past the image's width.
        val padded = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, height, Bitmap.Config.ARGB_8888)
        padded.copyPixelsFromBuffer(plane.buffer)
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(padded, 0, 0, width, height).compress(Bitmap.CompressFormat.JPEG, 70, out)
        padded.recycle()
        return out.toByteArray()
    }

    private fun notification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.stream_pc_title), NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_round_new)
            .setContentTitle(getString(R.string.stream_pc_running))
            .build()
    }

    /**
     * The display is released before the reader whose surface it draws to, then the projection and
     * its thread. Clearing the frame means a later start serves no stale image from this session.
     */
    override fun onDestroy() {
        virtualDisplay?.release()
        imageReader?.close()
        projection?.stop()
        projection = null
        thread?.quitSafely()
        streamServer.stop()
        frameStore.latest = null
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 8181
        private const val CHANNEL_ID = "stream_pc"
        private const val EXTRA_RESULT_CODE = "resultCode"
        private const val EXTRA_DATA = "data"

        fun start(context: Context, resultCode: Int, data: Intent) {
            ContextCompat.startForegroundService(context, Intent(context, ScreenCaptureService::class.java)
                .putExtra(EXTRA_RESULT_CODE, resultCode).putExtra(EXTRA_DATA, data))
        }

        /**
         * Stopping the service runs onDestroy, which ends the capture and stops the server.
         */
        fun stop(context: Context) {
            context.stopService(Intent(context, ScreenCaptureService::class.java))
        }
    }
}
