/*
 * Provides an in-app browser that notices each request a page makes for a video file, counts the
 * videos found and casts the one the user picks. The WebViewClient empties the found set when a
 * page starts and writes finished pages to history through WebPageStore. It reports video requests
 * from its background thread back to the UI thread through addVideo. The videos map is the shared
 * state: addVideo fills it, and the button label, the choice dialog and castVideo read it. Typed
 * text becomes an address through toUrl, and the star saves the current page as a bookmark.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.WebBookmark
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentCastWebVideoBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag
import java.net.URLEncoder

/**
 * The screen starts on this page when it has no site to open, and the page is kept out of the
 * address field, history and bookmarks.
 */
const val BLANK_PAGE: String = "about:blank"

/**
 * Keys are lowercase extensions, matching the lowercase lookup below.
 */
private val VIDEO_TYPES = mapOf(
    "mp4" to "video/mp4", "m4v" to "video/mp4", "webm" to "video/webm",
    "mkv" to "video/x-matroska", "mov" to "video/quicktime", "3gp" to "video/3gpp",
    "m3u8" to "application/x-mpegURL", "mpd" to "application/dash+xml"
)

/** The MIME type of a video URL, judged by its path's extension; null for anything else. */
private fun videoMimeType(url: String): String? =
    VIDEO_TYPES[Uri.parse(url).lastPathSegment?.substringAfterLast('.', "")?.lowercase()]

/** Typed text as an address: kept when it has a scheme, https:// for a host name, else a search. */
private fun toUrl(text: String): String {
    val t = text.trim()
    return when {
        t.contains("://") || t.startsWith("about:") -> t
        !t.contains(' ') && t.contains('.') -> "https://$t"
        else -> "https://www.google.com/search?q=" + URLEncoder.encode(t, "UTF-8")
    }
}

/**
 * A null or blank title falls back to the URL, so every entry has a name to show.
 */
private fun page(title: String?, url: String) = WebBookmark(title?.takeIf { it.isNotBlank() } ?: url, url)

/**
 * A browser that opens [urlString], collects the video files its pages load and casts a chosen
 * one. Visited pages go to history; the star keeps the page in bookmarks.
 */
class FragmentCastWebVideo : Fragment() {
    private lateinit var binding: FragmentCastWebVideoBinding
    /** Video URLs the current page loaded, in order, with their MIME types. */
    private val videos = LinkedHashMap<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCastWebVideoBinding.inflate(layoutInflater)
        context?.logEvent("cast_web_video_screen")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCurrentFrag("webVideo")
        (activity as? AppCompatActivity)?.supportActionBar?.title = getString(R.string.web_video_title)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Videos found on the previous page are dropped, and the button hides until the
                // new page loads some.
                videos.clear()
                showVideoCount()
                if (url != BLANK_PAGE) binding.edtUrl.setText(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // requireContext would throw once the fragment is detached, which is why isAdded
                // is checked.
                if (url != null && url != BLANK_PAGE && isAdded) {
                    WebPageStore.add(requireContext(), WebPageStore.HISTORY, page(view?.title, url))
                }
            }

            // Called on a background thread for every request the page makes.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val url = request?.url?.toString() ?: return null
                // Returning null lets the WebView load the request itself, so the request is only
                // observed. The map and views are updated on the UI thread.
                videoMimeType(url)?.let { type -> activity?.runOnUiThread { addVideo(url, type) } }
                return null
            }
        }
        // Any editor action loads the text, and returning true consumes the event.
        binding.edtUrl.setOnEditorActionListener { v, _, _ ->
            binding.webView.loadUrl(toUrl(v.text.toString()))
            true
        }
        binding.ivBookmark.setOnClickListener { bookmark() }
        binding.btnVideos.setOnClickListener { chooseVideo() }

        // The "web_browser" value opens the blank page and raises the keyboard so the user can
        // type an address.
        val start = if (urlString == "web_browser") BLANK_PAGE else urlString
        binding.webView.loadUrl(start)
        if (start == BLANK_PAGE) {
            binding.edtUrl.requestFocus()
            requireContext().showSoftKeyboard()
        }
    }

    private fun addVideo(url: String, type: String) {
        // put returns null only for a new URL, so the label is refreshed only when the count
        // grows.
        if (isAdded && videos.put(url, type) == null) showVideoCount()
    }

    private fun showVideoCount() {
        binding.btnVideos.setVisible(videos.isNotEmpty())
        binding.btnVideos.text = getString(R.string.web_videos_found, videos.size)
    }

    private fun chooseVideo() {
        // A snapshot of the keys keeps the dialog's indexes pointing at the same URLs even if more
        // videos arrive while it is open.
        val urls = videos.keys.toList()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.web_choose_video)
            .setItems(urls.toTypedArray()) { _, i -> castVideo(urls[i]) }
            .show()
    }

    private fun castVideo(url: String) {
        // When the WebView has no URL, the video's own URL stands in as the page URL.
        val pageUrl = binding.webView.url ?: url
        val title = page(binding.webView.title, pageUrl).name
        val icon = "${pageUrl.getParent()}/favicon.ico"
        // If the map was cleared after the dialog opened, for example by a new page starting, the
        // cast falls back to video/mp4.
        val mimeType = videos[url] ?: "video/mp4"
        saveToRecentMedia(RecentMedia(
            type = 4,
            title = title,
            subtitle = pageUrl,
            url = url,
            iconPath = icon,
            mimeType = mimeType,
            isOnlineMedia = true
        ))
        CastManager.getInstance().playWebMedia(requireActivity(), url, mimeType, title, pageUrl, icon)
    }

    private fun bookmark() {
        val url = binding.webView.url
        // Nothing is saved when no real page is open.
        if (url == null || url == BLANK_PAGE) return
        WebPageStore.add(requireContext(), WebPageStore.BOOKMARKS, page(binding.webView.title, url))
        toast(requireContext(), getString(R.string.web_bookmarked))
    }

    companion object {
        /** What the screen opens next: "web_browser" for the blank start page, or a site URL. */
        @JvmField
        var urlString: String = "web_browser"

        fun setUrlString(s: String) {
            urlString = s
        }
    }
}
