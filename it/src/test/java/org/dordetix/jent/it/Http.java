package org.dordetix.jent.it;

import java.io.StringReader;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonStructure;

/**
 * HTTP against the running server: JSON calls, and JSF forms filled and sent as a browser does.
 */
public class Http {

    public static final String BASE = "http://localhost:8080";

    private static final Pattern INPUT = Pattern.compile("<input([^>]*)>");
    private static final Pattern SELECT = Pattern.compile("<select[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</select>", Pattern.DOTALL);
    private static final Pattern OPTION = Pattern.compile("<option value=\"([^\"]*)\"( selected)?");

    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    public HttpResponse<String> send(String method, String path, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + path));
        if (json != null) {
            request.header("Content-Type", "application/json");
        }
        request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public String get(String path) throws Exception {
        HttpResponse<String> response = send("GET", path, null);
        if (response.statusCode() != 200) {
            throw new AssertionError("GET " + path + ": " + response.statusCode() + " " + response.body());
        }
        return response.body();
    }

    public static JsonStructure json(String text) {
        return Json.createReader(new StringReader(text)).read();
    }

    /**
     * Submits the form of that id on the page with the button pressed, as a browser would: every
     * text and hidden field and every select with its current value, then the given fields.
     * @return the page that answers
     */
    public String submit(String path, String page, String form, String button, Map<String, String> fields) throws Exception {
        Matcher f = Pattern.compile("<form id=\"" + form + "\".*?</form>", Pattern.DOTALL).matcher(page);
        if (!f.find()) {
            throw new AssertionError("no form " + form + " in " + page);
        }
        Map<String, String> data = new LinkedHashMap<>();
        Matcher input = INPUT.matcher(f.group());
        while (input.find()) {
            String attributes = input.group(1);
            String type = attribute(attributes, "type");
            if (type == null || type.equals("text") || type.equals("hidden")) {
                String value = attribute(attributes, "value");
                data.put(attribute(attributes, "name"), value == null ? "" : value.replace("&amp;", "&"));
            }
        }
        Matcher select = SELECT.matcher(f.group());
        while (select.find()) {
            Matcher option = OPTION.matcher(select.group(2));
            while (option.find()) {
                if (option.group(2) != null || !data.containsKey(select.group(1))) {
                    data.put(select.group(1), option.group(1));
                }
            }
        }
        data.putAll(fields);
        data.put(button, button);
        String body = data.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : null;
    }
}
