/*
 * Holds a supplier address as nine strings, filled only by the nested generator, which sets the
 * fields directly; callers read them through package-private getters.
 */
package org.dordetix.jent.loader;

import org.dordetix.jent.common.util.RandNum;

/**
 * The address of a supplier.
 */
class Address {

	private String name;
	private String street1;
	private String street2;
	private String city;
	private String state;
	private String country;
	private String zip;
	private String phone;
	private String contact;

	String getName() {
		return name;
	}

	String getStreet1() {
		return street1;
	}

	String getStreet2() {
		return street2;
	}

	String getCity() {
		return city;
	}

	String getState() {
		return state;
	}

	String getCountry() {
		return country;
	}

	String getZip() {
		return zip;
	}

	String getPhone() {
		return phone;
	}

	String getContact() {
		return contact;
	}

	/**
	 * Makes addresses from a seed, the same ones for the same seed.
	 */
	static class RandomGenerator {
		/**
		 * One stream of draws serves all calls, so each address depends on how many were made
		 * before it.
		 */
		private final RandNum r;

		RandomGenerator(long seed) {
			r = new RandNum(seed);
		}

		Address createAdress() {
			Address a = new Address();
			a.name = r.makeAString(8, 16);
			// A drawn number, a random word, then " Street".
			a.street1 = r.random(1, 9999) + " " + r.makeAString(5, 15) + " Street";
			a.street2 = r.makeAString(0, 10);
			a.city = r.makeAString(4, 12);
			a.state = r.makeAString(2, 2).toUpperCase();
			a.country = r.makeAString(4, 10);
			// Five digits, as both bounds have five.
			a.zip = String.valueOf(r.random(10000, 99999));
			// Three groups of digits joined by dashes, in the form of a phone number.
			a.phone = r.random(200, 999) + "-" + r.random(200, 999) + "-" + r.random(1000, 9999);
			a.contact = r.makeAString(5, 10) + " " + r.makeAString(5, 12);
			return a;
		}
	}
}
