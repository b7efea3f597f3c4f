/*
 * Holds one review's author and text for the details page.
 */
package com.norrebex.GymFinderPro;

/**
 * One review of a place: who wrote it and what it says.
 */
public class ReviewInfo {

	public String author_name,text;
}
