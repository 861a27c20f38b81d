// Stand-in for the Pixabay image search server (pixabay.com, outside this machine): answers
// GET /api/?key=&q=&per_page= over a few solid-colour JPEGs of its own, matching every word of q
// against the start of a word of each image's tags, and serves those images. Point the app at it
// with the system property pixabay.url = "http://127.0.0.1:" + getListeningPort().
package pixabay;

import com.google.gson.Gson;
import fi.iki.elonen.NanoHTTPD;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Answers searches over six built-in solid-colour images and serves those images; each hit carries
 * only id, pageURL, tags, previewURL and largeImageURL, fewer fields than Pixabay returns, and
 * large images are 640 by 426 pixels.
 */
public class PixabayServer extends NanoHTTPD {
    private static final Object[][] IMAGES = {
            {0x2E7D32, "nature, forest, trees"},
            {0x1565C0, "sea, water, nature"},
            {0xFAFAFA, "snow, mountain, winter"},
            {0xEF6C00, "sunset, sky, nature"},
            {0x616161, "city, street, building"},
            {0xC62828, "flower, rose, nature"},
    };

    /** Listens on 127.0.0.1 at a free port once started. */
    public PixabayServer() {
        super("127.0.0.1", 0);
    }

    private static byte[] jpeg(int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        Map<String, String> params = session.getParms();
        if (uri.equals("/api/")) {
            String key = params.get("key");
            // Any non-empty key is accepted, while Pixabay answers 400 for a key it does not know.
            if (key == null || key.isEmpty()) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "[ERROR 400] \"key\" is wrong or missing.");
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", search(params));
        }
        // /get/<id>_150.jpg (preview) or /get/<id>_1280.jpg (large)
        if (uri.matches("/get/[1-9][0-9]*_(150|1280)\\.jpg")) {
            int id = Integer.parseInt(uri.substring(5, uri.indexOf('_')));
            if (id <= IMAGES.length) {
                boolean large = uri.contains("_1280");
                byte[] bytes = jpeg((Integer) IMAGES[id - 1][0], large ? 640 : 150, large ? 426 : 100);
                return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length);
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }

    private String search(Map<String, String> params) {
        String q = params.get("q") == null ? "" : params.get("q").toLowerCase(Locale.ROOT).trim();
        // The page parameter is ignored, so each reply starts at the first hit, and per_page is
        // not checked against Pixabay's allowed range.
        int perPage = params.get("per_page") == null ? 20 : Integer.parseInt(params.get("per_page"));
        String base = "http://" + getHostname() + ":" + getListeningPort();
        List<Map<String, Object>> hits = new ArrayList<>();
        for (int i = 0; i < IMAGES.length; i++) {
            String tags = (String) IMAGES[i][1];
            if (!matches(tags, q)) continue;
            int id = i + 1;
            Map<String, Object> hit = new LinkedHashMap<>();
            hit.put("id", id);
            hit.put("pageURL", base + "/photos/" + tags.split(",")[0] + "-" + id + "/");
            hit.put("tags", tags);
            hit.put("previewURL", base + "/get/" + id + "_150.jpg");
            hit.put("largeImageURL", base + "/get/" + id + "_1280.jpg");
            hits.add(hit);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("total", hits.size());
        reply.put("totalHits", hits.size());
        reply.put("hits", hits.subList(0, Math.min(perPage, hits.size())));
        return new Gson().toJson(reply);
    }

    private static boolean matches(String tags, String q) {
        String words = " " + tags.replace(",", " ");
        for (String word : q.split("\\s+")) {
            if (!words.contains(" " + word)) return false;
        }
        return true;
    }
}
