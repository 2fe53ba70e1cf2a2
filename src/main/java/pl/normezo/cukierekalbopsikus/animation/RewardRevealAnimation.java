/*
 * Declares an empty class with no fields, constructors or methods.
 */
package pl.normezo.cukierekalbopsikus.animation;

public class RewardRevealAnimation {
}
