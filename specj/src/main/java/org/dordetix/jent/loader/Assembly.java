package org.dordetix.jent.loader;

import org.dordetix.jent.common.util.RandNum;
import org.dordetix.jent.common.util.Utils;

/**
 * The assemblies the factory builds, numbered from 1; an assembly's id is also the id of the
 * item dealers order.
 */
class Assembly {

	private Assembly() {
	}

	/** @return the id of the assembly of that number */
	static String getId(int assemblyNumber) {
		return Utils.getPartNumber((long) assemblyNumber);
	}

	/**
	 * Makes the assemblies from a number on, the same ones for the same seed.
	 */
	static class RandomGenerator {
		private final RandNum r;
		private int assemblyNumber;

		RandomGenerator(long seed, int startAssembly) {
			r = new RandNum(seed);
			assemblyNumber = startAssembly;
		}

		Part createAssembly() {
			// Numbers rise by one per call, starting at startAssembly.
			String id = getId(assemblyNumber++);
			// substring(10) drops the first ten characters of the id, so ids must be longer than
			// ten characters.
			return new Part(id, true, "Vehicle " + id.substring(10), r.makeAString(20, 40), "each",
					r.drandom(10000, 50000), r.random(1, 3), 1);
		}
	}
}
