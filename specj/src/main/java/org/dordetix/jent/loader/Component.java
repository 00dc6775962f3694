package org.dordetix.jent.loader;

import java.util.ArrayList;
import java.util.List;

import org.dordetix.jent.common.util.RandNum;
import org.dordetix.jent.common.util.Utils;

/**
 * The components of the assemblies. Each assembly takes ten; the first of every four brings in
 * a shared component that the next one takes too, so on average 9.75 components are new to an
 * assembly and one in four assemblies adds a shared one.
 */
class Component {

	/** Components an assembly takes. */
	static final int PER_ASSEMBLY = 10;

	private Component() {
	}

	/**
	 * Makes the components of the assemblies in turn, numbered from a number on, the same ones for
	 * the same seed.
	 */
	static class RandomGenerator {
		private final RandNum r;
		private int componentNumber;
		private int assemblies;
		private Part shared;

		RandomGenerator(long seed, int startComponentNumber) {
			r = new RandNum(seed);
			componentNumber = startComponentNumber;
		}

		List<Part> createAssemblyComponents() {
			List<Part> parts = new ArrayList<Part>(PER_ASSEMBLY);
			// The second assembly of every four takes, as its first component, the shared part
			// made by the first. Calls must therefore run in order from a fresh generator.
			if (assemblies % 4 == 1) {
				parts.add(new Part(shared.getId(), false, shared.getName(), shared.getDesc(), shared.getUnit(),
						shared.getCost(), shared.getLeadTime(), shared.getContainerSize()));
			}
			while (parts.size() < PER_ASSEMBLY) {
				// Only the first part of the first assembly of each four is shared. Example: four
				// assemblies add 10, 9, 10 and 10 new parts, 39 in all, 9.75 on average.
				String prefix = assemblies % 4 == 0 && parts.isEmpty() ? "00001SHARE" : "00001MCOMP";
				Part part = new Part(prefix + Utils.padZeros(Integer.toString(componentNumber++), 10), true,
						r.makeAString(10, 20), r.makeAString(20, 40), "each", r.drandom(10, 100), r.random(1, 3),
						r.random(10, 20));
				if (prefix.endsWith("SHARE")) {
					shared = part;
				}
				parts.add(part);
			}
			assemblies++;
			return parts;
		}
	}
}
