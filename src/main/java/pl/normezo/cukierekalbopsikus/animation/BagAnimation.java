/*
 * Declares an empty class with no fields or methods.
 */
package pl.normezo.cukierekalbopsikus.animation;

public class BagAnimation {
}
