/*
 * Declares an empty public class that has no fields or methods.
 */
package com.cydefen.zhibodi.category.holder;

public class ProgramPlaceholderHolder {
}
