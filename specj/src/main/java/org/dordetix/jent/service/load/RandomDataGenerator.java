package org.dordetix.jent.service.load;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * RandomDataGenerator creates random data values.
 *
 */
public class RandomDataGenerator extends Random {

	// range values
	public final int MAX_OPSNO = 100;
	public final Range RANGE_HIMARK = new Range<Integer>( 100, 200);
	public final Range RANGE_LOMARK = new Range<Integer>( 10, 20);
	// name alphabet
	public final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public RandomDataGenerator() {
		// Seeded from the clock, so every run produces different data.
		super(System.currentTimeMillis());
	}

	public String getComponentName() {
		// 8 letters drawn with repetition from A to Z. Names are not guaranteed to be unique.
		return getRandomString(ALPHABET, 8);
	}

	public String getDescription() {
		return "Description";
	}

	public int getHimark() {
		return select(RANGE_HIMARK).intValue();
	}

	public int getLomark() {
		return select(RANGE_LOMARK).intValue();
	}

	/**
	 * Select random elements from the list.
	 * @param list
	 * @param count
	 * @return new list with random elements
	 */
	<T> List<T> selectRandom(List<T> list, int count) {
		// Draws without replacement, so the result has no repeats. count 0 returns an empty list.
		List<T> result = new ArrayList<T>();
		List<Integer> indices = new LinkedList<Integer>();

		// init indices
		final int N = list.size();
		for (int i = 0; i < N; i++) {
			indices.add(i);
		}

		// select random element of list
		for (int i = 0; i < count; i++) {
			// Once count exceeds the list size, nextInt(0) throws IllegalArgumentException.
			int r = nextInt(indices.size());
			// remove(int) removes by position and returns the stored index.
			int index = indices.remove(r);
			result.add(list.get(index));
		}
		return result;
	}

	/**
	 * Select random element from the list.
	 * @param list
	 * @return random element of the list
	 */
	<T> T selectRandom(List<T> list) {
		// An empty list makes nextInt(0) throw IllegalArgumentException.
		return list.get(nextInt(list.size()));
	}
        
	public Number select(Range r) {
		// nextDouble() is in [0, 1), so the result never reaches min plus span(). Callers truncate
		// it with intValue().
		return nextDouble() * r.span() + r.min.doubleValue();
	}

	public String getRandomString(String alphabet, int length) {
		StringBuffer randomString = new StringBuffer(length) ;

		for (int i = 0; i < length; i++) {
			randomString.append(alphabet.charAt(nextInt(alphabet.length())));
		}
		return randomString.toString();
	}

}
