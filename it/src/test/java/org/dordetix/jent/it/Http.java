/*
 * Wraps one HttpClient whose cookie manager keeps the server's session cookies, so successive
 * calls act as one browser. send and get make plain and JSON requests. submit and change find a
 * form in an HTML page with regular expressions, rebuild its field values as a browser would post
 * them, and send them to the form's action. All form handling works on page text, so a form is
 * found only if its markup matches these patterns.
 */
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
    /**
     * DOTALL lets the options span lines, and the lazy group stops at the first closing select
     * tag.
     */
    private static final Pattern SELECT = Pattern.compile("<select[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</select>", Pattern.DOTALL);
    /**
     * This matches only when value is the first attribute. Group 2 is set when " selected" follows
     * it.
     */
    private static final Pattern OPTION = Pattern.compile("<option value=\"([^\"]*)\"( selected)?");

    /**
     * A post answered with a redirect returns the page the redirect leads to.
     */
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    public HttpResponse<String> send(String method, String path, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + path));
        if (json != null) {
            request.header("Content-Type", "application/json");
        }
        // With no JSON, the request carries no body and no content type.
        request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public String get(String path) throws Exception {
        HttpResponse<String> response = send("GET", path, null);
        // Any status but 200 fails the test, with the status and body in the message.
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
    public String submit(String page, String form, String button, Map<String, String> fields) throws Exception {
        Map<String, String> data = formData(page, form);
        // Scraped values come first, and the given fields override them. The button's own name and
        // value then tell JSF which button was pressed.
        data.putAll(fields);
        data.put(button, button);
        return post(attribute(formTag(page, form), "action"), data, "application/x-www-form-urlencoded");
    }

    /**
     * Sends the JSF ajax request that a change of the source field makes, rendering the given id.
     * @return the partial response
     */
    public String change(String page, String form, String source, String value, String render) throws Exception {
        Map<String, String> data = formData(page, form);
        data.put(source, value);
        // These parameters make JSF run only the source field and re-render the given id. The
        // Faces-Request header asks for a partial response in place of a whole page.
        data.put("javax.faces.partial.ajax", "true");
        data.put("javax.faces.source", source);
        data.put("javax.faces.partial.execute", source);
        data.put("javax.faces.partial.render", render);
        data.put("javax.faces.behavior.event", "valueChange");
        return post(attribute(formTag(page, form), "action"), data, "application/x-www-form-urlencoded", "Faces-Request", "partial/ajax");
    }

    private String post(String action, Map<String, String> data, String... headers) throws Exception {
        String body = data.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        // The action comes from HTML, so "&amp;" is turned back into "&". It is a path, so BASE is
        // put before it.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + action.replace("&amp;", "&")))
                .header("Content-Type", headers[0]).POST(HttpRequest.BodyPublishers.ofString(body));
        // headers[0] is always the content type, and the rest are header name and value pairs.
        for (int i = 1; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String formTag(String page, String form) {
        // The form is found only when id is its first attribute.
        Matcher f = Pattern.compile("<form id=\"" + form + "\"[^>]*>").matcher(page);
        if (!f.find()) {
            throw new AssertionError("no form " + form + " in " + page);
        }
        return f.group();
    }

    private static Map<String, String> formData(String page, String form) {
        // The lazy match ends at the first closing form tag after this form's start.
        Matcher f = Pattern.compile("<form id=\"" + form + "\".*?</form>", Pattern.DOTALL).matcher(page);
        if (!f.find()) {
            throw new AssertionError("no form " + form + " in " + page);
        }
        Map<String, String> data = new LinkedHashMap<>();
        Matcher input = INPUT.matcher(f.group());
        while (input.find()) {
            String attributes = input.group(1);
            String type = attribute(attributes, "type");
            // An input with no type counts as text. Checkboxes, radios and buttons are left out.
            if (type == null || type.equals("text") || type.equals("hidden") || type.equals("password")) {
                String value = attribute(attributes, "value");
                // A missing value is sent as empty. Only "&amp;" is unescaped.
                data.put(attribute(attributes, "name"), value == null ? "" : value.replace("&amp;", "&"));
            }
        }
        Matcher select = SELECT.matcher(f.group());
        while (select.find()) {
            Matcher option = OPTION.matcher(select.group(2));
            while (option.find()) {
                // The first option is the default until a selected one overrides it. For options
                // A, B selected and C, A is put first, B replaces it, and C is skipped because the
                // key is present and C is not selected, so B is sent.
                if (option.group(2) != null || !data.containsKey(select.group(1))) {
                    data.put(select.group(1), option.group(1));
                }
            }
        }
        return data;
    }

    private static String attribute(String attributes, String name) {
        // The word boundary keeps "name" from matching inside "username". The first match wins,
        // and null means the attribute is absent.
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : null;
    }
}
