/*
 * Produces a random ordering of the indexes 0 to count-1 as a string joined by dashes, for example
 * "2-0-1" for count 3, or an empty string when count is 0 or less.
 */
package com.melriria.games.puzzle.hidefind.my;

import java.util.ArrayList;

public class Sorter {
	// Builds a random permutation of 0..count-1 joined with "-"
	public static String sortIndexes(int count){
		ArrayList<Integer> ordered = new ArrayList();
		String result = "";
		for (int i=0;i<count; i++){
			// Inserting each i at a random slot 0..i of a list that holds i items gives a shuffle;
			// the result must not exceed i or add throws.
			int random = Misc.getRandomBetween(0, i);
			ordered.add(random, i);
		}
		for (int i=0;i<count; i++){
			result+=ordered.get(i);
			if (i<count-1){
				result+="-";
			}
		}
		return result;
	}
}
