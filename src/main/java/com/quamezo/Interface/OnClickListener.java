/*
 * Declares an empty class with no fields or methods.
 */
package com.quamezo.Interface;

public class OnClickListener {
}
