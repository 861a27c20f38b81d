/*
 * Streams one local file over HTTP with NanoHTTPD once the file is found. A video request carrying
 * a "bytes=" Range header gets only the requested slice with 206 and a Content-Range header; any
 * other request gets the whole file with 200. A range starting past the end gets 416, and parse or
 * I/O errors become a 400 carrying the exception text.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.server;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves one file to the TV at any path, with its MIME type. Video answers byte ranges, so the TV
 * can seek.
 */
public class VideoWebServer extends NanoHTTPD {
    private final String path;
    private final String mimeType;

    public VideoWebServer(String path, String mimeType, int port, Context context) {
        super(port);
        this.path = path;
        this.mimeType = mimeType;
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        long length = file.length();
        // NanoHTTPD stores header names in lower case, so "range" matches a client's "Range"
        // header.
        String range = session.getHeaders().get("range");
        boolean video = mimeType.startsWith("video/");
        try {
            if (!video || range == null || !range.startsWith("bytes=")) {
                Response response = newFixedLengthResponse(Response.Status.OK, mimeType, new FileInputStream(file), length);
                if (video) response.addHeader("Accept-Ranges", "bytes");
                return response;
            }
            // "bytes=a-b", "bytes=a-" or the last n bytes "bytes=-n"; only the first range is served.
            String[] bounds = range.substring(6).split(",")[0].trim().split("-", 2);
            long start;
            long end;
            if (bounds[0].isEmpty()) {
                // Suffix form: for a file of 1000 bytes, "bytes=-200" gives 800-999, and
                // "bytes=-5000" is clamped to start at 0.
                start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
                end = length - 1;
            } else {
                start = Long.parseLong(bounds[0].trim());
                // For 1000 bytes, "bytes=500-" gives 500-999, and "bytes=500-2000" has its end
                // clamped to 999.
                end = bounds[1].trim().isEmpty() ? length - 1 : Math.min(Long.parseLong(bounds[1].trim()), length - 1);
            }
            if (start >= length || start > end) {
                Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                response.addHeader("Content-Range", "bytes */" + length);
                return response;
            }
            FileInputStream in = new FileInputStream(file);
            in.getChannel().position(start);
            Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, in, end - start + 1);
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            return response;
        } catch (IOException | NumberFormatException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
    }
}
