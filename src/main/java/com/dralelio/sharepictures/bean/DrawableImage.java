/*
 * Pairs an int value with a file name in two public fields.
 */
package com.dralelio.sharepictures.bean;

public class DrawableImage {
	public int value;
	public String filename;
}
