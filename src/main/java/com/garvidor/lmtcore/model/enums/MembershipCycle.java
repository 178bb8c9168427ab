/*
 * Lists billing cycles for a membership, with toString giving a capitalised label for each.
 */
package com.garvidor.lmtcore.model.enums;

public enum MembershipCycle {

    lifetime,
    Yearly,
    Monthly;

    /**
     * Capitalises the lowercase constant: lifetime.name() is "lifetime" but toString gives
     * "Lifetime", so MembershipCycle.valueOf("Lifetime") throws. The default branch cannot be
     * reached with the three constants.
     */
    @Override
    public String toString() {
        switch (this) {
            case lifetime:
                return "Lifetime";
            case Yearly:
                return "Yearly";
            case Monthly:
                return "Monthly";
            default:
                throw new IllegalArgumentException();
        }
    }
}
