package org.dordetix.jent.service.load;

/**
 * RandomGenerator returning a fixed component id.
 *
 */
public class RandomGenerator {

    public RandomGenerator() {}
    
    /**
     * Always returns 0, so every caller receives the same component id.
     */
    public Integer newComponentId() {
        return 0;
    }
}
