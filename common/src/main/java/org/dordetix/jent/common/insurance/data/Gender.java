package org.dordetix.jent.common.insurance.data;

/**
 * The gender of a policy holder or of a driver class; stored by its ordinal.
 */
public enum Gender {
    /**
     * New values go at the end only, or stored ordinals change meaning.
     */
    FEMALE, MALE
}
