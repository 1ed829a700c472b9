/*
 * Declares an empty public class with no fields or methods.
 */
package com.cydelio.view;

public class EmptyPlaceholder {
}
