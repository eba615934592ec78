/*
 * Two-valued choice between FIT_INSIDE and CROP; no behaviour is attached to either constant here.
 */
package app.io;

public enum ScaleType {
    FIT_INSIDE,
    CROP
}
