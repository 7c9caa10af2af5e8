/*
 * Three lower-case status constants: on, off and coming_soon. The private constructor adds nothing
 * beyond the enum default.
 */
package it.garsatix.radiodeejay.models.garsatix;

public enum StatusValue {
    on,
    off,
    coming_soon;

    private StatusValue() {
    }
}
