/*
 * Declares an empty public class with no fields or methods.
 */
package com.galrivik.androidVlcSample.helper;

public class modelo {
}
