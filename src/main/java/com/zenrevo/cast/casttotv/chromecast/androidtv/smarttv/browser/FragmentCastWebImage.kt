/*
 * Shows a three-column grid of images from a web image search, runs the search again as the user
 * types, and casts the image the user taps. Searches go through getData, which cancels any call
 * still pending and replaces the grid's list when the answer arrives on the main thread. A tap
 * records the image in recent media, and downloadAndCast then fetches and decodes it on the IO
 * dispatcher and writes it to a local JPEG. On the main thread, initServer restarts the server
 * held by CastManager over that file, and playWebMedia sends the local address to the device.
 * searchCall and hitList belong to the search calls, while the server, the port and the connection
 * live on CastManager.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterWebImage
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.Hit
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.PixabayModel
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentCastWebImageBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.server.FileChooser
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.server.VideoWebServer
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FragmentCastWebImage : Fragment() {
    private lateinit var binding: FragmentCastWebImageBinding
    /**
     * Filled only in onResponse, where it is cleared first, so it holds just the latest answer's
     * hits.
     */
    private val hitList: MutableList<Hit> by lazy { arrayListOf() }
    /**
     * Kept so that the next getData can cancel this call before starting its own.
     */
    private var searchCall: Call<PixabayModel>? = null

    var adapterWebImage: AdapterWebImage? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCastWebImageBinding.inflate(layoutInflater)
        context?.logEvent("cast_web_image_screen")
        // Runs each time the view is created, so a new banner is requested whenever the fragment
        // returns from the back stack.
        Admob.showAdBanner(requireActivity(), Ads.BANNER, binding.frBanner, binding.view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCurrentFrag("webImage")
        (activity as AppCompatActivity).supportActionBar?.setTitle(
            getString(
                R.string.cast_web_image
            )
        )
        // The tapped Hit is saved with previewURL as the thumbnail and largeImageURL as the
        // address to play, and only then downloaded and cast.
        adapterWebImage = AdapterWebImage {
            saveToRecentMedia(RecentMedia(
                mimeType = "image/jpeg",
                type = 3,
                image = it.previewURL,
                name = "Image",
                pageSrc = it.pageURL,
                currentUrl = it.largeImageURL
            ))
            downloadAndCast(it)
        }
        binding.rvPages.adapter = adapterWebImage
        binding.rvPages.layoutManager = GridLayoutManager(requireContext(), 3)

        binding.ivClear.setOnClickListener {
            // Clearing the field fires afterTextChanged, so this also starts a search with an
            // empty query.
            binding.edtSearch.setText("")
        }
        binding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every keystroke starts a search, and getData cancels the one before it.
                getData(s.toString())
            }
        })
        // Fills the grid once before the user types anything.
        getData("nature")
    }

    /**
     * Any running server is stopped first, so only one serves at a time. Because a failed start is
     * only printed, callers must check isAlive before they use the address.
     */
    fun initServer(uri: Uri, mimeType: String) {
        val random = Random()
        if (CastManager.getInstance().videoWebServer != null && CastManager.getInstance().videoWebServer.wasStarted()) {
            CastManager.getInstance().videoWebServer.stop()
        }
        // nextInt(9999) returns 0 to 9998, so the port falls between 1025 and 11023 and changes on
        // every cast.
        CastManager.getInstance().randomPort = random.nextInt(9999) + 1025
        CastManager.getInstance().videoWebServer = VideoWebServer(
            FileChooser.getPathFromInputStreamUri(
                context, uri
            ), mimeType, CastManager.getInstance().randomPort, context
        )
        try {
            CastManager.getInstance().videoWebServer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun downloadAndCast(hit: Hit) {
        // The network and disk work runs on the IO dispatcher. Only the server start and the cast
        // call switch to the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap: Bitmap?

            try {
                val stream: InputStream = URL(hit.largeImageURL).openConnection().getInputStream()
                // use closes the stream once decoding ends. decodeStream returns null for data it
                // cannot decode, and the !! at the compress call then throws into the catch below.
                bitmap = stream.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                println(e)
                // A failed download ends the coroutine before anything is written or cast.
                return@launch
            }

            val directoryPictures = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            directoryPictures?.mkdirs()

            // Every cast reuses the same file name, so each download replaces the image that was
            // served before.
            val file = File(directoryPictures, "temp.jpeg")
            if (file.exists()) {
                file.delete()
            }
            val fos = FileOutputStream(file)

            try {
                fos.use {
                    // Quality 100 keeps the most detail, at the cost of a larger file for the
                    // server to send.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }

                withContext(Dispatchers.Main) {
                    initServer(Uri.fromFile(file), "image/jpeg")
                    // Nothing is cast when the server could not start.
                    if (!CastManager.getInstance().videoWebServer.isAlive) return@withContext
                    val randomPort = CastManager.getInstance().randomPort
                    // The address is this device's local IP on the chosen port, where the server
                    // just started.
                    var home =
                        CastManager.getInstance().getLocalIpAddress(randomPort)
                    val isCastConnected = CastManager.getInstance().isConnected
                    if (isCastConnected
                        && CastManager.getInstance().connectableDevice
                            .connectedServiceNames.equals(
                                "roku",
                                ignoreCase = true
                            )
                    ) {
                        // For a Roku connection, "/;" is added to the address before it is sent.
                        home += "/;"
                    }
                    CastManager.getInstance()
                        .playWebMedia(
                            requireContext(),
                            home,
                            "image/jpeg",
                            hit.pageURL,
                            "Online Image",
                            hit.previewURL
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    private fun getData(q: String?) {
        visible(binding.frLoading)
        // A new Retrofit is built on every query. The base URL can be overridden through the
        // "pixabay.url" system property, and the main-thread executor lets the callbacks touch
        // views directly.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("pixabay.url", "https://pixabay.com"))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(requireContext()))
            .build()
        val api = retrofit.create(
            Api::class.java
        )
        // A new query cancels the one still running, so a slower answer to an older query never
        // replaces the newer results.
        searchCall?.cancel()
        // The !! throws on a null query. Both callers pass text, so this does not happen.
        searchCall = api.searchPixabay("YOUR_PIXABAY_API_KEY", q!!, 35)
        searchCall!!.enqueue(object : Callback<PixabayModel> {
            override fun onResponse(call: Call<PixabayModel>, response: Response<PixabayModel>) {
                gone(binding.frLoading)
                // Any code other than 200 keeps the current grid and shows a toast instead.
                if (response.code() == 200) {
                    // The list is cleared where the answer arrives, so each answer replaces the old
                    // results rather than adding to them.
                    hitList.clear()
                    hitList.addAll(response.body()!!.hits)
                    // The grid shows the hits in the reverse of the order the answer lists them.
                    hitList.reverse()
                    // A copy is handed over, so clearing hitList on the next answer does not
                    // change the list the adapter holds.
                    adapterWebImage?.submitList(hitList.toList())
                } else {
                    // The check skips the toast when the fragment is no longer attached.
                    if (context != null) {
                        toast(
                            context!!,
                            getString(R.string.loading_the_image)
                        )
                    }
                }
            }

            override fun onFailure(call: Call<PixabayModel>, t: Throwable) {
                // A call cancelled by a newer query is no failure to show.
                if (call.isCanceled) return
                if (context != null) {
                    toast(
                        context!!,
                        getString(R.string.loading_the_image)
                    )
                }
                // A cancelled call returns before reaching this line, so the loader the newer
                // query showed stays up until that query's own callback runs.
                gone(binding.frLoading)
            }
        })
    }
}
