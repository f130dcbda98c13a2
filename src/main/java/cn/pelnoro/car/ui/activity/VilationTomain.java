/*
 * Declares an empty class with no fields or methods.
 */
package cn.pelnoro.car.ui.activity;

public class VilationTomain {
}
