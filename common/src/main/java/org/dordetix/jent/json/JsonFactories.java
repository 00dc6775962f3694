/*
 * Holds one JSON-P builder factory, one reader factory and one parser factory, each made at class
 * load, and hands them out through static getters. JsonUtils.read takes its readers from here.
 */
package org.dordetix.jent.json;

import java.util.Collections;

import javax.json.Json;
import javax.json.JsonBuilderFactory;
import javax.json.JsonReaderFactory;
import javax.json.stream.JsonParserFactory;

/**
 * The JSON-P factories, created once and shared: creating a factory is costly, using one is thread safe.
 */
public class JsonFactories {

    /**
     * An empty configuration map asks the provider for its default settings.
     */
    private static final JsonBuilderFactory BUILDER_FACTORY = Json.createBuilderFactory(Collections.emptyMap());
    private static final JsonReaderFactory READER_FACTORY = Json.createReaderFactory(Collections.emptyMap());
    private static final JsonParserFactory PARSER_FACTORY = Json.createParserFactory(Collections.emptyMap());

    private JsonFactories() {
    }

    public static JsonBuilderFactory getBuilderFactory() {
        return BUILDER_FACTORY;
    }

    public static JsonReaderFactory getReaderFactory() {
        return READER_FACTORY;
    }

    public static JsonParserFactory getParserFactory() {
        return PARSER_FACTORY;
    }
}
