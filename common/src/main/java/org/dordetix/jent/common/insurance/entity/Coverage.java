package org.dordetix.jent.common.insurance.entity;

/**
 * The kinds of coverage a vehicle insurance can have; stored by ordinal, so the order stays.
 */
public enum Coverage {
    /**
     * New kinds go at the end only. Rows hold ordinals and JSON holds names, so neither renaming
     * nor reordering is free.
     */
    BODILY_INJURY_LIABILITY, COLLISION, COMPREHENSIVE, MEDICAL_PAYMENTS, UNINSURED_MOTORIST, RENTAL, TOWING
}
