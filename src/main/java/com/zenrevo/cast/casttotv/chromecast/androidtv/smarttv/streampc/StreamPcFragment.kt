/*
 * Mirrors the phone's screen to a PC browser: it shows StreamServer's address on the Wi-Fi network
 * and toggles the capture. Tapping start asks the system for screen-capture consent, and a granted
 * result starts ScreenCaptureService, which runs the server and produces frames. Tapping stop
 * stops that service. The button's initial state comes from the shared server's isAlive, so a view
 * created while streaming shows stop.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.streampc

import android.app.Activity
import android.content.Context
import android.media.projection.MediaProjectionManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentStreamPcBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag
import org.koin.android.ext.android.inject

class StreamPcFragment : Fragment() {

    private lateinit var binding: FragmentStreamPcBinding
    /**
     * The same Koin single that ScreenCaptureService starts and stops; here it is read only for
     * isAlive.
     */
    private val streamServer: StreamServer by inject()
    /**
     * Tracks the button's label. It is set on consent, before the service has actually started the
     * server.
     */
    private var running = false

    // The system's screen-capture consent; a granted result starts the capture and the server.
    private val captureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val data = it.data
        if (it.resultCode == Activity.RESULT_OK && data != null) {
            // The service needs both the result code and the Intent to build the projection.
            ScreenCaptureService.start(requireContext(), it.resultCode, data)
            showRunning(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStreamPcBinding.inflate(layoutInflater)
        setCurrentFrag("stream")
        (activity as AppCompatActivity?)?.supportActionBar?.title = getString(R.string.stream_pc_title)
        binding.tvAddress.text = address()
        binding.btnStream.setOnClickListener {
            if (running) {
                ScreenCaptureService.stop(requireContext())
                showRunning(false)
            } else {
                val manager = requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                captureLauncher.launch(manager.createScreenCaptureIntent())
            }
        }
        showRunning(streamServer.isAlive)
        return binding.root
    }

    /** The page's address on the device's Wi-Fi network, which the PC must share. */
    private fun address(): String {
        val wifi = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // ipAddress is an int in little-endian byte order, and 0 when Wi-Fi is not connected;
        // formatIpAddress expects exactly this form.
        val ip = wifi.connectionInfo.ipAddress
        return if (ip == 0) getString(R.string.stream_pc_no_wifi)
        else getString(R.string.stream_pc_address, Formatter.formatIpAddress(ip), StreamServer.PORT)
    }

    private fun showRunning(running: Boolean) {
        this.running = running
        binding.btnStream.setText(if (running) R.string.stream_pc_stop else R.string.stream_pc_start)
    }
}
