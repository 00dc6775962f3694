/*
 * Checks that JsonUtils turns JSON arrays into lists of strings or integers, that an empty array
 * gives an empty list, and that the returned lists accept additions.
 */
package org.dordetix.jent.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class JsonUtilsTest {

    @Test
    public void readsArraysIntoListsThatMayChange() {
        List<String> makes = JsonUtils.parseArray("[\"AM General\",\"Land Rover\"]");
        makes.add(0, "Any");
        assertEquals(Arrays.asList("Any", "AM General", "Land Rover"), makes);

        assertEquals(Arrays.asList(2017, 1960), JsonUtils.parseIntArray("[2017, 1960]"));
        assertEquals(0, JsonUtils.parseArray("[]").size());
    }
}
