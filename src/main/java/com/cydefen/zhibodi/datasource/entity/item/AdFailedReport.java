/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.cydefen.zhibodi.datasource.entity.item;

public class AdFailedReport {


}
