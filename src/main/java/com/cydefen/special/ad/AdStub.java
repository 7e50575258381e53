/*
 * Declares an empty public class in the ad package with no members.
 */
package com.cydefen.special.ad;

public class AdStub {
}
