// Stand-in for the app's web server: a JDK HTTP server that answers the app's calls from stubs/server/data.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers mobile/index.php?token=...&fun=<name>, the base-URL files (news.php, docs.php, ...),
 * site/mobile_upload.php and page_json.php. Every answer is computed from the data read at start;
 * writes (orders, contact messages, ratings, comments, profiles, requests, uploads) change that
 * data in memory only, so a later read shows them.
 */
public class StandInServer {

    // Numeric-string keys ("0", "1", ...) that the app reads next to the named ones, per table.
    static final String[] CATEGORY_COLUMNS = {"id", "parent_id", "photo", "en_name", "ar_name"};
    static final String[] NEWS_COLUMNS = {"id", "title", "brief", "description", "photo"};
    static final String[] COMPLAINT_COLUMNS = {"id", "user_id", "name", "email", "title", "inquiry_content", "status", "add_date", "replay_date"};
    static final String[] VIDEO_COLUMNS = {"id", "ar_title", "en_title", "title", "ar_description", "en_description", "photo", "add_date", "views", "status", "url"};
    static final String[] VIDEO_DETAIL_COLUMNS = {"id", "title", "lang", "youtube_id"};
    static final String[] SERVICE_COLUMNS = {"id", "lang", "sort", "title", "description", "photo"};
    static final String[] DOC_COLUMNS = {"id", "lang", "title", "brief", "photo", "description"};
    static final String[] SESSION_COLUMNS = {"id", "pid", "title", "description"};
    static final String[] CONTACT_COLUMNS = {"id", "ar_text", "en_text"};
    static final String[] COMMENT_COLUMNS = {"id", "record_id", "comment"};
    static final String[] COMMITTEE_COLUMNS = {"id", "en_name", "ar_name"};
    static final String[] BOARD_COLUMNS = {"ID", "FullName", "position"};
    static final String[] TEAM_COLUMNS = {"id", "name"};
    static final String[] OFFER_COLUMNS = {"id", "ar_name", "en_name", "photo"};

    private static HttpServer server;
    public static JSONObject data;
    // Files received by site/mobile_upload.php: name and bytes.
    static final List<Upload> uploads = new ArrayList<Upload>();

    static class Upload {
        String name;
        byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    interface Answer {
        Object answer(Map<String, String> p, HttpExchange ex) throws Exception;
    }

    /**
     * Starts the server once per JVM on the port of "mattajir.server" and returns that base URL. If
     * the port is already taken (started by another class loader), it only returns the URL.
     */
    public static synchronized String start() {
        String base = System.getProperty("mattajir.server", "http://127.0.0.1:8765/");
        if (server != null) {
            return base;
        }
        URI uri = URI.create(base);
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(System.getProperty("user.dir") + "/stubs/server/data.json"));
            data = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        } catch (BindException e) {
            return base;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        context(path + "mobile/index.php", StandInServer::fun);
        context(path + "news.php", StandInServer::news);
        context(path + "videos.php", StandInServer::videos);
        // Without an id, the albums of a type, kept with the news.
        context(path + "albums.php", (p, ex) -> p.containsKey("id") ? list(rows("album_photos", "album_id", p.get("id"), null), p) : newsList(p.get("type"), p.get("lang"), p));
        context(path + "committees.php", (p, ex) -> list(rows("committees", null, null, COMMITTEE_COLUMNS), p));
        context(path + "administration_board.php", (p, ex) -> list(rows("board", null, null, BOARD_COLUMNS), p));
        context(path + "offers.php", StandInServer::offers);
        context(path + "national_team.php", (p, ex) -> list(rows("national_team", "team_id", p.get("id"), TEAM_COLUMNS), p));
        context(path + "docs.php", (p, ex) -> object(local(find("docs", "id", p.get("id")), p.get("lang")), DOC_COLUMNS));
        context(path + "contact_us.php", (p, ex) -> object(data.getJSONObject("contact"), CONTACT_COLUMNS));
        context(path + "sessions.php", (p, ex) -> object(local(find("sessions", "pid", p.get("pid")), p.get("lang")), SESSION_COLUMNS));
        context(path + "comments.php", StandInServer::comments);
        context(path + "orders.php", (p, ex) -> list(orderRows("id", p.get("id")), p));
        context(path + "add_comment.php", StandInServer::addComment);
        context(path + "products.php", (p, ex) -> products(p, null));
        context(path + "product_categories.php", (p, ex) -> list(rows("categories", "parent_id", p.get("pid"), CATEGORY_COLUMNS), p));
        context(path + "services.php", (p, ex) -> list(rows("service_pages", p.containsKey("id") ? "id" : null, p.get("id"), SERVICE_COLUMNS), p));
        context(path + "site/mobile_upload.php", StandInServer::upload);
        context(path + "page_json.php", StandInServer::pageJson);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        return base;
    }

    /** Starts the server; its threads keep the JVM running. */
    public static void main(String[] args) {
        System.out.println("Stand-in server at " + start());
    }

    private static void context(String path, final Answer answer) {
        server.createContext(path, ex -> {
            try {
                Map<String, String> p = new HashMap<String, String>();
                parse(ex.getRequestURI().getRawQuery(), p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (ex.getRequestMethod().equals("POST") && (type == null || !type.startsWith("multipart/"))) {
                    parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                }
                Object result;
                synchronized (data) {
                    result = answer.answer(p, ex);
                }
                if (result instanceof JSONObject) {
                    send(ex, 200, "application/json; charset=UTF-8", result.toString());
                } else {
                    send(ex, 200, "text/html; charset=UTF-8", String.valueOf(result));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
            }
        });
    }

    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // mobile/index.php?token=...&fun=<name>

    private static Object fun(Map<String, String> p, HttpExchange ex) throws Exception {
        String fun = p.containsKey("fun") ? p.get("fun") : "";
        switch (fun) {
            case "getalbumbyid":
                return list(rows("album_photos", "album_id", p.get("id"), null), p);
            case "getnewarrival":
            case "getfeaturedproducts":
            case "getproductsbysubcategory":
            case "getalloffers":
            case "getactivoffers":
            case "searchproducts":
                return products(p, fun);
            case "getsubcategory":
                return list(rows("categories", "parent_id", p.get("pid"), CATEGORY_COLUMNS), p);
            case "getproductbyid":
                JSONObject product = find("products", "id", p.get("id"));
                return list(product == null ? new ArrayList<JSONObject>() : Arrays.asList(productRow(product)), p);
            case "insertorder":
                return insertOrder(p);
            case "getnationalities":
                return list(rows("nationalities", null, null, null), p);
            case "contactus":
                return list(Arrays.asList(numbered(data.getJSONObject("contact"), CONTACT_COLUMNS)), p);
            case "send_contact":
                JSONObject message = new JSONObject();
                message.put("id", String.valueOf(data.getJSONArray("contact_messages").length() + 1));
                for (String name : new String[]{"name", "last_name", "e_mail", "phone", "country", "address", "message"}) {
                    message.put(name, value(p, name));
                }
                message.put("add_date", LocalDate.now().toString());
                data.getJSONArray("contact_messages").put(message);
                return "\n{\"dataArray\":\"done\"}";
            case "getorderbyid":
                return list(orderRows("id", p.get("id")), p);
            case "getcomplaintsbyid":
                return list(rows("complaints", "id", p.get("id"), COMPLAINT_COLUMNS), p);
            case "insertrating":
                return insertRating(p);
            case "getuserbyid":
                return list(rows("users", "id", p.get("id"), null), p);
            case "update_profile":
                return updateProfile(p);
            case "getcomplaints":
                return list(rows("complaints", null, null, COMPLAINT_COLUMNS), p);
            case "bloges_ar":
            case "bloges_en":
                return newsList("1616", fun.endsWith("_ar") ? "1" : "2", p);
            case "allevents_ar":
            case "allevents_en":
                return newsList("3333", fun.endsWith("_ar") ? "1" : "2", p);
            case "allnews_ar":
            case "allnews_en":
                return newsList("1", fun.endsWith("_ar") ? "1" : "2", p);
            case "allvideos":
                return list(rows("videos", null, null, VIDEO_COLUMNS), p);
            case "aboutus_en":
            case "aboutus_ar":
            case "vision_en":
            case "vision_ar":
            case "speech_en":
            case "speech_ar":
            case "privecy_en":
            case "privecy_ar":
            case "terms_en":
            case "terms_ar":
                JSONObject page = local(find("pages", "name", fun.substring(0, fun.indexOf('_'))), fun.endsWith("_ar") ? "1" : "2");
                return list(page == null ? new ArrayList<JSONObject>() : Arrays.asList(page), p);
            case "login":
                return login(p);
            case "getuserorders":
                return list(orderRows("user_id", p.get("userid")), p);
            case "getusercomplaints":
                return list(rows("complaints", "user_id", p.get("userid"), COMPLAINT_COLUMNS), p);
            case "getuserrequests":
                return list(requestRows(p.get("userid"), p.get("type")), p);
            case "addrequest":
                return addRequest(p);
            default:
                return noData();
        }
    }

    private static Object products(Map<String, String> p, String fun) throws JSONException {
        return list(productRows(p, fun), p);
    }

    /** Products for a fun name (null: all), filtered by subcategory, isnew, ar_title and en_title when given. */
    private static List<JSONObject> productRows(Map<String, String> p, String fun) throws JSONException {
        String today = LocalDate.now().toString();
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            boolean offer = product.optString("isoffer").equals("1");
            boolean active = offer && product.optString("dt_from").compareTo(today) <= 0 && product.optString("dt_to").compareTo(today) >= 0;
            if ("getnewarrival".equals(fun) && !product.optString("isnew").equals("1")) continue;
            if ("getfeaturedproducts".equals(fun) && !product.optString("featured").equals("1")) continue;
            if ("getproductsbysubcategory".equals(fun) && !inCategory(product, p.get("subid"))) continue;
            if ("getalloffers".equals(fun) && !offer) continue;
            if ("getactivoffers".equals(fun) && !active) continue;
            if (p.containsKey("subcategory") && !inCategory(product, p.get("subcategory"))) continue;
            if (p.containsKey("isnew") && !product.optString("isnew").equals(p.get("isnew"))) continue;
            if (p.containsKey("ar_title") && !product.optString("ar_name").contains(p.get("ar_title").trim())) continue;
            if (p.containsKey("en_title") && !product.optString("en_name").toLowerCase().contains(p.get("en_title").trim().toLowerCase())) continue;
            result.add(productRow(product));
        }
        if ("getnewarrival".equals(fun)) {
            // Newest first.
            result.sort((a, b) -> Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id")));
        }
        return result;
    }

    /** A product is in a category when its sub-category is that category or a child of it. */
    private static boolean inCategory(JSONObject product, String id) throws JSONException {
        String sub = product.optString("subcategory_id");
        if (sub.equals(id)) {
            return true;
        }
        JSONObject category = find("categories", "id", sub);
        return category != null && category.optString("parent_id").equals(id);
    }

    /** The product with the names of its sub-category and the seller that the product screen reads. */
    private static JSONObject productRow(JSONObject product) throws JSONException {
        JSONObject row = copy(product);
        JSONObject category = find("categories", "id", product.optString("subcategory_id"));
        String ar = category == null ? "" : category.optString("ar_name");
        String en = category == null ? "" : category.optString("en_name");
        row.put("arcategory", ar);
        row.put("encategory", en);
        row.put("AR_Category", ar);
        row.put("Category", en);
        row.put("Price", product.optString("sellprice"));
        row.put("Description", product.optString("en_description"));
        JSONObject company = find("users", "id", product.optString("company_id"));
        row.put("Company", company == null ? "" : company.optString("first_name") + " " + company.optString("last_name"));
        row.put("Location", company == null ? "" : company.optString("location"));
        return row;
    }

    private static Object insertOrder(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "id", p.get("userid"));
        JSONObject product = find("products", "id", p.get("productid"));
        int qty;
        try {
            qty = Integer.parseInt(value(p, "qty").trim());
        } catch (NumberFormatException e) {
            qty = 0;
        }
        if (user == null || product == null || qty <= 0) {
            return "wrong order parameters";
        }
        int stock = Integer.parseInt(product.optString("qty", "0"));
        if (qty > stock) {
            return "required quantity unavailable";
        }
        product.put("qty", String.valueOf(stock - qty));
        boolean offer = value(p, "isoffer").equals("1");
        JSONObject order = new JSONObject();
        order.put("id", nextId("orders", "complaints"));
        order.put("user_id", user.optString("id"));
        order.put("product_id", product.optString("id"));
        order.put("qty", String.valueOf(qty));
        order.put("price", offer ? product.optString("offerprice") : product.optString("sellprice"));
        order.put("isoffer", offer ? "1" : "0");
        order.put("offerid", p.containsKey("offerid") ? p.get("offerid") : "0");
        order.put("order_date", LocalDate.now().toString());
        order.put("status", "0");
        data.getJSONArray("orders").put(order);
        return "order complete";
    }

    /** Orders as the account screens read them: product photo, category, seller, date, price and quantity. */
    private static List<JSONObject> orderRows(String key, String value) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject order : rows("orders", key, value, null)) {
            JSONObject product = find("products", "id", order.optString("product_id"));
            JSONObject row = copy(order);
            if (product != null) {
                JSONObject full = productRow(product);
                row.put("ar_name", full.optString("ar_name"));
                row.put("en_name", full.optString("en_name"));
                row.put("Service_photo", full.optString("photo"));
                row.put("AR_Category", full.optString("AR_Category"));
                row.put("arcategory", full.optString("arcategory"));
                row.put("encategory", full.optString("encategory"));
                row.put("Company", full.optString("Company"));
            }
            row.put("Order_Date", order.optString("order_date"));
            row.put("PriceA", order.optString("price"));
            double total = Double.parseDouble(order.optString("price")) * Double.parseDouble(order.optString("qty"));
            row.put("total_price", total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total));
            JSONArray ratings = data.getJSONArray("ratings");
            for (int i = 0; i < ratings.length(); i++) {
                JSONObject rating = ratings.getJSONObject(i);
                if (rating.optString("user_id").equals(order.optString("user_id")) && rating.optString("item_id").equals(order.optString("product_id"))) {
                    row.put("rating", rating.optString("rating"));
                }
            }
            result.add(row);
        }
        return result;
    }

    private static Object insertRating(Map<String, String> p) throws JSONException {
        JSONObject product = find("products", "id", p.get("itemid"));
        int stars;
        try {
            stars = Integer.parseInt(value(p, "rating").trim());
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (product == null || find("users", "id", p.get("userid")) == null || stars < 1 || stars > 5) {
            return "rating failed";
        }
        JSONObject rating = new JSONObject();
        rating.put("user_id", p.get("userid"));
        rating.put("item_id", p.get("itemid"));
        rating.put("rating", String.valueOf(stars));
        data.getJSONArray("ratings").put(rating);
        // The product's rating becomes the rounded average of its ratings.
        int sum = 0;
        int count = 0;
        for (JSONObject r : rows("ratings", "item_id", p.get("itemid"), null)) {
            sum += Integer.parseInt(r.optString("rating"));
            count++;
        }
        product.put("rating", String.valueOf(Math.round((float) sum / count)));
        return "item has been rated";
    }

    private static Object updateProfile(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "id", p.get("clientid"));
        if (user == null) {
            return "user not found";
        }
        String[][] fields = {{"first_name", "first_name"}, {"last_name", "last_name"}, {"e_mail", "email"},
                {"mobile", "mobile"}, {"password", "password"}, {"address", "address"}, {"gender", "sex"},
                {"nationality", "nationality_id"}, {"location", "location"}, {"birth_date", "dob"},
                {"country", "country_id"}};
        for (String[] field : fields) {
            if (p.containsKey(field[0])) {
                user.put(field[1], p.get(field[0]));
            }
        }
        // The form's birth date is "M/D/YYYY" (the date picker's); it is kept as a date, "YYYY-MM-DD".
        String[] date = value(p, "birth_date").trim().split("/");
        if (value(p, "birth_date").trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            user.put("dob", String.format("%s-%02d-%02d", date[2], Integer.parseInt(date[0]), Integer.parseInt(date[1])));
        }
        return "user profile has been updated Successfully";
    }

    private static Object login(Map<String, String> p) throws JSONException {
        for (JSONObject user : rows("users", null, null, null)) {
            if (user.optString("email").equalsIgnoreCase(value(p, "e_mail").trim()) && user.optString("password").equals(value(p, "password"))) {
                JSONObject row = new JSONObject();
                for (String name : new String[]{"id", "first_name", "last_name", "email", "type", "verified"}) {
                    row.put(name, user.optString(name));
                }
                return list(Arrays.asList(row), p);
            }
        }
        return noData();
    }

    /**
     * Requests as Order/JSONAdapter reads them, of one request type when asked (the query's "type");
     * the row's "type" is the quantity type, "request_type" 1 RFQ / 2 urgent.
     */
    private static List<JSONObject> requestRows(String userId, String requestType) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject request : rows("requests", "user_id", userId, null)) {
            if (requestType != null && !request.optString("request_type").equals(requestType)) continue;
            JSONObject row = copy(request);
            JSONObject category = find("categories", "id", request.optString("category_id"));
            row.put("ar_category", category == null ? request.optString("category_id") : category.optString("ar_name"));
            row.put("en_category", category == null ? request.optString("category_id") : category.optString("en_name"));
            result.add(row);
        }
        return result;
    }

    private static Object addRequest(Map<String, String> p) throws JSONException {
        if (find("users", "id", p.get("userid")) == null) {
            return "wrong request parameters";
        }
        JSONObject request = new JSONObject();
        request.put("id", nextId("requests"));
        request.put("user_id", p.get("userid"));
        request.put("request_type", value(p, "type"));
        request.put("Keywords", value(p, "keywords"));
        request.put("category_id", value(p, "category"));
        request.put("Quantity", value(p, "quantity"));
        request.put("type", value(p, "quantity_type"));
        request.put("add_date", LocalDate.now().toString());
        data.getJSONArray("requests").put(request);
        return "request added";
    }

    // Base-URL files

    private static Object newsList(String type, String lang, Map<String, String> p) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject item : rows("news", "type", type, null)) {
            result.add(numbered(local(item, lang), NEWS_COLUMNS));
        }
        return list(result, p);
    }

    private static Object news(Map<String, String> p, HttpExchange ex) throws JSONException {
        if (p.containsKey("id")) {
            JSONObject item = find("news", "id", p.get("id"));
            JSONObject complaint = item == null ? find("complaints", "id", p.get("id")) : null;
            if (complaint != null) {
                // The complaints' grid opens its items here too: the title, and the text as the page.
                item = new JSONObject().put("title", complaint.get("title")).put("description", complaint.get("inquiry_content"));
            }
            JSONObject answer = object(local(item, p.get("lang")), NEWS_COLUMNS);
            // The detail screen reads a PDF item's file from column 23 of its record.
            if (item != null && item.has("file")) {
                answer.getJSONObject("dataArray").put("23", item.get("file"));
            }
            return answer;
        }
        return newsList(p.get("type"), p.get("lang"), p);
    }

    private static Object videos(Map<String, String> p, HttpExchange ex) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject video : rows("videos", p.containsKey("id") ? "id" : null, p.get("id"), null)) {
            JSONObject row = local(video, p.get("lang"));
            String url = video.optString("url");
            row.put("youtube_id", url.contains("=") ? url.substring(url.indexOf('=') + 1) : url);
            result.add(numbered(row, VIDEO_DETAIL_COLUMNS));
        }
        return list(result, p);
    }

    private static Object offers(Map<String, String> p, HttpExchange ex) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject row : productRows(p, "getactivoffers")) {
            result.add(numbered(row, OFFER_COLUMNS));
        }
        return list(result, p);
    }

    private static Object comments(Map<String, String> p, HttpExchange ex) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject comment : rows("comments", "record_id", p.get("id"), COMMENT_COLUMNS)) {
            // Only comments the administration approved are shown.
            if (comment.optString("approved").equals("1")) {
                result.add(comment);
            }
        }
        return list(result, p);
    }

    private static Object addComment(Map<String, String> p, HttpExchange ex) throws JSONException {
        if (value(p, "id").isEmpty() || value(p, "comment").trim().isEmpty()) {
            return "false";
        }
        JSONObject comment = new JSONObject();
        comment.put("id", nextId("comments"));
        comment.put("record_id", p.get("id"));
        comment.put("comment", p.get("comment"));
        comment.put("approved", "0");
        comment.put("add_date", LocalDate.now().toString());
        data.getJSONArray("comments").put(comment);
        return "comment added";
    }

    private static Object pageJson(Map<String, String> p, HttpExchange ex) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONObject info = null;
        for (JSONObject page : rows("report_pages", "id", p.get("id"), null)) {
            if (page.optString("mid").equals(p.get("mid"))) {
                info = new JSONObject();
                info.put("info", page.optString("ar".equals(p.get("lang")) ? "ar_info" : "en_info"));
            }
        }
        answer.put("page_info", info == null ? Boolean.FALSE : info);
        return answer;
    }

    /** Multipart POST: keeps the bytes of part "myFile" with its file name. A GET lists the files kept, bytes in Base64. */
    private static Object upload(Map<String, String> p, HttpExchange ex) throws IOException, JSONException {
        if (ex.getRequestMethod().equals("GET")) {
            List<JSONObject> files = new ArrayList<JSONObject>();
            for (Upload upload : uploads) {
                JSONObject file = new JSONObject();
                file.put("name", upload.name);
                file.put("data", Base64.getEncoder().encodeToString(upload.bytes));
                files.add(file);
            }
            return list(files, p);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return "no file received";
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        String received = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            if (attribute(headers, "name").equals("myFile")) {
                received = attribute(headers, "filename");
                uploads.add(new Upload(received, content));
            }
            at = next;
        }
        return received == null ? "no file received" : "file " + received + " uploaded";
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        return at < 0 ? "" : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // Data helpers

    /** Rows of a table whose key equals value (all rows when key is null), with numeric keys for columns. */
    private static List<JSONObject> rows(String table, String key, String value, String[] columns) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray array = data.getJSONArray(table);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (key == null || item.optString(key).equals(value)) {
                result.add(columns == null ? copy(item) : numbered(item, columns));
            }
        }
        return result;
    }

    private static JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray array = data.getJSONArray(table);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static String nextId(String... tables) throws JSONException {
        int max = 0;
        for (String table : tables) {
            JSONArray array = data.getJSONArray(table);
            for (int i = 0; i < array.length(); i++) {
                max = Math.max(max, Integer.parseInt(array.getJSONObject(i).optString("id", "0")));
            }
        }
        return String.valueOf(max + 1);
    }

    private static JSONObject copy(JSONObject item) throws JSONException {
        JSONObject copy = new JSONObject();
        for (Iterator<String> names = item.keys(); names.hasNext(); ) {
            String name = names.next();
            copy.put(name, item.get(name));
        }
        return copy;
    }

    /** A copy with "0", "1", ... holding the values of the columns. */
    private static JSONObject numbered(JSONObject item, String[] columns) throws JSONException {
        JSONObject row = copy(item);
        for (int i = 0; i < columns.length; i++) {
            row.put(String.valueOf(i), item.has(columns[i]) ? item.get(columns[i]) : JSONObject.NULL);
        }
        return row;
    }

    /** A copy where every ar_x / en_x pair also gives x in the language asked for ("1" or "ar" Arabic, else English). */
    private static JSONObject local(JSONObject item, String lang) throws JSONException {
        if (item == null) {
            return null;
        }
        boolean ar = "1".equals(lang) || "ar".equals(lang);
        JSONObject row = copy(item);
        for (Iterator<String> names = item.keys(); names.hasNext(); ) {
            String name = names.next();
            if (name.startsWith(ar ? "ar_" : "en_")) {
                row.put(name.substring(3), item.get(name));
            }
        }
        row.put("lang", ar ? "1" : "2");
        return row;
    }

    /** {"dataArray":[rows]} paged with start_row and limit_to, or {"dataArray":false} when there is none. */
    private static JSONObject list(List<JSONObject> rows, Map<String, String> p) throws JSONException {
        int start = p.containsKey("start_row") ? Integer.parseInt(p.get("start_row").trim()) : 0;
        int limit = p.containsKey("limit_to") ? Integer.parseInt(p.get("limit_to").trim()) : rows.size();
        JSONArray array = new JSONArray();
        for (int i = start; i < rows.size() && i < start + limit; i++) {
            array.put(rows.get(i));
        }
        if (array.length() == 0) {
            return noData();
        }
        JSONObject answer = new JSONObject();
        answer.put("dataArray", array);
        return answer;
    }

    /** {"dataArray":{row}} or {"dataArray":false}. */
    private static JSONObject object(JSONObject item, String[] columns) throws JSONException {
        if (item == null) {
            return noData();
        }
        JSONObject answer = new JSONObject();
        answer.put("dataArray", numbered(item, columns));
        return answer;
    }

    private static JSONObject noData() throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("dataArray", false);
        return answer;
    }

    private static String value(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : "";
    }
}
