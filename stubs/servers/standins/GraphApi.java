/*
 * Stand-in for Facebook's Graph API: the users, pages and groups of the data file with their posts and comments.
 * Answers node info, pictures, feeds with cursor paging, comments (newest first, new ones stored) and search by name.
 * Every call needs the access token of a user of the data file, but for the picture files: squares of one colour.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class GraphApi {

    static final int PAGE_SIZE = 5;

    static void handle(HttpExchange exchange) throws IOException {
        // /graph/<version>/<node>[/<edge>]
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> q = StandIns.query(exchange);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String node = path.length > 3 ? path[3] : "";
        String edge = path.length > 4 ? path[4] : "";
        JSONObject answer;
        int status = 200;
        synchronized (StandIns.class) {
            try {
                JSONObject user = user(q.get("access_token"));
                JSONObject item = find(node);
                if (user == null) {
                    status = 400;
                    answer = error("Invalid OAuth access token.", "OAuthException", 190);
                } else if (node.equals("search")) {
                    answer = search(q.get("q"), q.get("type"), base);
                } else if (item == null) {
                    status = 404;
                    answer = error("Unsupported get request. Object with ID '" + node + "' does not exist", "GraphMethodException", 100);
                } else if (edge.equals("picture")) {
                    // The picture edge always answers JSON with the URL, whereas the Graph API by
                    // default redirects to the image itself unless redirect=false is asked for; a
                    // redirect parameter is ignored here.
                    answer = new JSONObject().put("data", picture(node, base));
                } else if (edge.equals("feed")) {
                    answer = feed(item, exchange, q, base);
                } else if (edge.equals("comments") && exchange.getRequestMethod().equals("POST")) {
                    if (!item.optBoolean("can_comment", true)) {
                        status = 403;
                        answer = error("(#200) Permissions error: requires extended permission publish_actions", "OAuthException", 200);
                    } else {
                        answer = new JSONObject().put("id", comment(item, user, q.get("message")));
                    }
                } else if (edge.equals("comments")) {
                    answer = comments(item, base);
                } else if (edge.isEmpty()) {
                    // Without an edge only id and name come back, whatever fields are requested;
                    // the Graph API returns the fields named in the fields parameter.
                    answer = new JSONObject().put("id", item.getString("id")).put("name", item.optString("name"));
                } else {
                    status = 400;
                    answer = error("Unknown path components: /" + edge, "OAuthException", 2500);
                }
            } catch (JSONException e) {
                StandIns.send(exchange, 500, "text/plain", e.toString());
                return;
            }
        }
        StandIns.send(exchange, status, "application/json; charset=UTF-8", answer.toString());
    }

    static JSONObject error(String message, String type, int code) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
    }

    static JSONObject user(String token) throws JSONException {
        JSONArray users = StandIns.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("token").equals(token)) return users.getJSONObject(i);
        }
        return null;
    }

    /** a user, page, group or post by its id */
    static JSONObject find(String id) throws JSONException {
        for (String list : new String[]{"users", "pages", "groups"}) {
            JSONArray items = StandIns.data.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("id").equals(id)) return item;
                JSONArray posts = item.optJSONArray("posts");
                for (int p = 0; posts != null && p < posts.length(); p++) {
                    if (posts.getJSONObject(p).getString("id").equals(id)) return posts.getJSONObject(p);
                }
            }
        }
        return null;
    }

    static JSONObject picture(String id, String base) throws JSONException {
        return new JSONObject().put("url", base + "/graph/pictures/" + id + ".png").put("is_silhouette", false);
    }

    // a picture file: a square of one colour, its hue taken from the file's name (spread by Fibonacci hashing)
    static void pictureFile(HttpExchange exchange) throws IOException {
        int hue = exchange.getRequestURI().getPath().hashCode() * 0x9E3779B9 >>> 24;
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Color.HSBtoRGB(hue / 256f, 0.5f, 0.8f));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandIns.send(exchange, 200, "image/png", png.toByteArray());
    }

    static JSONObject search(String text, String type, String base) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray items = StandIns.data.getJSONArray(type.equals("group") ? "groups" : "pages");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!item.getString("name").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) continue;
            JSONObject result = new JSONObject().put("id", item.getString("id")).put("name", item.getString("name"))
                    .put("picture", new JSONObject().put("data", picture(item.getString("id"), base)));
            if (type.equals("group")) result.put("privacy", item.getString("privacy"));
            else result.put("fan_count", item.getLong("fan_count"));
            found.put(result);
        }
        return new JSONObject().put("data", found);
    }

    // a page of posts, newest first; paging.next while more posts follow
    static JSONObject feed(JSONObject owner, HttpExchange exchange, Map<String, String> q, String base) throws JSONException {
        JSONArray posts = owner.optJSONArray("posts");
        int after = q.containsKey("after") ? Integer.parseInt(q.get("after")) : 0;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : PAGE_SIZE;
        JSONArray data = new JSONArray();
        for (int i = after; posts != null && i < Math.min(posts.length(), after + limit); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONArray comments = post.optJSONArray("comments");
            JSONObject out = new JSONObject().put("id", post.getString("id")).put("created_time", post.getString("created_time"))
                    .put("type", post.optString("type", "status")).put("status_type", post.optString("status_type", "mobile_status_update"))
                    .put("likes", summary(post.optInt("likes")))
                    .put("comments", summary(comments == null ? 0 : comments.length()));
            for (String field : new String[]{"message", "description", "link"}) {
                if (post.has(field)) out.put(field, post.getString(field));
            }
            if (post.has("full_picture")) out.put("full_picture", base + post.getString("full_picture"));
            if (post.has("source")) out.put("source", base + post.getString("source"));
            data.put(out);
        }
        JSONObject page = new JSONObject().put("data", data);
        if (data.length() > 0) {
            String query = exchange.getRequestURI().getRawQuery().replaceAll("&?(after|limit)=\\d+", "");
            JSONObject paging = new JSONObject()
                    .put("cursors", new JSONObject().put("before", String.valueOf(after)).put("after", String.valueOf(after + data.length())));
            if (after + data.length() < posts.length()) {
                paging.put("next", base + exchange.getRequestURI().getPath() + "?" + query + "&limit=" + limit + "&after=" + (after + data.length()));
            }
            page.put("paging", paging);
        }
        return page;
    }

    static JSONObject summary(int count) throws JSONException {
        return new JSONObject().put("data", new JSONArray()).put("summary", new JSONObject().put("total_count", count));
    }

    // comments are kept oldest first: listed newest first
    static JSONObject comments(JSONObject post, String base) throws JSONException {
        JSONArray kept = post.optJSONArray("comments");
        JSONArray data = new JSONArray();
        for (int i = kept == null ? -1 : kept.length() - 1; i >= 0; i--) {
            JSONObject c = kept.getJSONObject(i);
            JSONObject from = find(c.getString("from"));
            data.put(new JSONObject().put("id", c.getString("id")).put("message", c.getString("message"))
                    .put("created_time", c.getString("created_time")).put("like_count", c.optInt("like_count"))
                    .put("from", new JSONObject().put("id", from.getString("id")).put("name", from.getString("name"))));
        }
        // All comments come back in one answer with no next link, while the Graph API pages
        // comments with a limit.
        return new JSONObject().put("data", data).put("paging", new JSONObject().put("cursors", new JSONObject()
                .put("before", "0").put("after", String.valueOf(data.length()))));
    }

    static String comment(JSONObject post, JSONObject user, String message) throws JSONException {
        if (!post.has("comments")) post.put("comments", new JSONArray());
        JSONArray kept = post.getJSONArray("comments");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String id = post.getString("id") + "_" + (kept.length() + 1);
        kept.put(new JSONObject().put("id", id).put("message", message).put("from", user.getString("id"))
                .put("created_time", format.format(new Date())));
        return id;
    }
}
