/*
 * Holds a numeric lower and upper bound; span returns their difference as a double, for example
 * 100.0 for the 100 to 200 range used for high marks.
 */
package org.dordetix.jent.service.load;

class Range<T extends Number> {
	public final T max;
	public final T min;
	public Range(T min, T max) {
		this.min = min;
		this.max = max;
	}
	public double span() {
		return max.doubleValue() - min.doubleValue();
	}
}
