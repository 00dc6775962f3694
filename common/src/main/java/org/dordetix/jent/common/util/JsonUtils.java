package org.dordetix.jent.common.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonStructure;

import org.dordetix.jent.json.JsonFactories;

/**
 * Reads the JSON the REST services answer with.
 */
public class JsonUtils
{
    private JsonUtils()
    {
    }

    /**
     * @return the JSON object or array the text holds
     */
    public static JsonStructure read(String json)
    {
        // The reader is closed even when the text is not valid JSON and read throws.
        try (JsonReader reader = JsonFactories.getReaderFactory().createReader(new StringReader(json)))
        {
            return reader.read();
        }
    }

    /**
     * @return the strings of a JSON array of strings, in a list that may be changed
     */
    public static List<String> parseArray(String json)
    {
        List<String> list = new ArrayList<>();
        // The text must be a top-level array of strings; any other element type throws
        // ClassCastException.
        for (JsonString s : ((JsonArray) read(json)).getValuesAs(JsonString.class))
        {
            list.add(s.getString());
        }
        return list;
    }

    /**
     * @return the ints of a JSON array of numbers, in a list that may be changed
     */
    public static List<Integer> parseIntArray(String json)
    {
        List<Integer> list = new ArrayList<>();
        for (JsonNumber n : ((JsonArray) read(json)).getValuesAs(JsonNumber.class))
        {
            // intValue truncates, e.g. 2.9 becomes 2.
            list.add(n.intValue());
        }
        return list;
    }
}
