/*
 * An EJB singleton that holds one builder, one reader and one parser factory, taken from
 * JsonFactories when the bean is created. Concurrency is bean-managed, so the container does not
 * lock the getters, which only read final fields.
 */
package org.dordetix.jent.common;

import javax.ejb.ConcurrencyManagement;
import javax.ejb.ConcurrencyManagementType;
import javax.ejb.Singleton;
import javax.json.JsonBuilderFactory;
import javax.json.JsonReaderFactory;
import javax.json.stream.JsonParserFactory;

import org.dordetix.jent.json.JsonFactories;

@Singleton
@ConcurrencyManagement(ConcurrencyManagementType.BEAN)
public class JsonFactoriesSingleton {

    private final JsonBuilderFactory builderFactory = JsonFactories.getBuilderFactory();
    private final JsonReaderFactory readerFactory = JsonFactories.getReaderFactory();
    private final JsonParserFactory parserFactory = JsonFactories.getParserFactory();

    public JsonBuilderFactory getBuilderFactory() {
        return builderFactory;
    }

    public JsonReaderFactory getReaderFactory() {
        return readerFactory;
    }

    public JsonParserFactory getParserFactory() {
        return parserFactory;
    }
}
