/*
 * Lists membership tiers, whose toString text is the same as name() for each constant.
 */
package com.garvidor.lmtcore.model.enums;

public enum MembershipType {
    Guest,
    Basic,
    Club;

    /**
     * ConfigurationRestModel uses Guest's text as its default membership type, so changing this
     * string changes that default too.
     */
    @Override
    public String toString() {
        switch (this) {
            case Guest:
                return "Guest";
            case Basic:
                return "Basic";
            case Club:
                return "Club";
            default:
                throw new IllegalArgumentException();
        }
    }
}
