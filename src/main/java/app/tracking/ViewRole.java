/*
 * Classifies each view relative to the ad views during one walk.
 */
package app.tracking;

/** The part a view plays in a walk, as seen from the ad views. */
public enum ViewRole {
    PARENT_VIEW,
    OBSTRUCTION_VIEW,
    UNDERLYING_VIEW
}
