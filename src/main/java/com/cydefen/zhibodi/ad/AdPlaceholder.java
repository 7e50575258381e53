/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.cydefen.zhibodi.ad;

public class AdPlaceholder {
}
