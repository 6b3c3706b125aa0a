/*
 * Turns a non-negative int into a code of at least five characters and back, using a separate
 * alphabet for each character position.
 */
package com.melriria.games.puzzle.hidefind.my;

public class CodeManager {

	private static String[] letters = {"BDGHJKNPQRSTWXYZ012356789", 
		"CDFGJKLMNQRSVWXYZ01356789", 
		"BCFGHJKLMNPQSTVWXYZ012789", 
		"CDGHKLMNRSVWXYZ0123456789", 
		"BCDFHJKLMQRSTVXZ012345679",
		"BDFGHJKLNPRSTVWXY01236789",
		"BCDFGKPQRSTWXYZ0123456789"};
	
	public static String getCode(int number) {

		// Digits are in base limit, the first alphabet's length, least significant first. Numbers
		// with fewer than five digits get zero digits up to five.
		int limit = letters[0].length();		
		int[] parts = new int[7];	
		
		int index = 0;		
		if (number >= 0)
			do {
				parts[index++] = number % limit;
				number /= limit;
			} while (number > 0);	
		
		int count = index;
		index = 5;	
		if (count > index) {
			index = count;
		}
		
		String code = "";
		for (int i = 0; i < index; i++) {
			if (i == 0) {
				code += letters[0].charAt(parts[0]);
			} else {
				// Each later digit is shifted by the first digit times its position, modulo limit;
				// with first digit 3, the digit at position 2 moves 6 places. A negative number
				// leaves every digit zero and gives the same code as 0.
				int letterIndex = (parts[i] + parts[0] * i) % limit; 
				code += letters[i].charAt(letterIndex);			 				
			}
		}	
		
		return code;
	}
	
	public static int getNumber(String code) {
		
		int limit = letters[0].length();
		
		int[] values = new int[7];
		
		// Codes longer than seven are rejected because there are only seven alphabets. A character
		// missing from its position's alphabet also returns -1.
		if (code.length() <= 0 || code.length() > 7) {
			return -1;
		}
		
		for (int i = 0; i < code.length(); i++) {
			
			if (i == 0) {
				values[0] = letters[0].indexOf(code.charAt(0));
				if (values[0] < 0) 
					return -1;				
			} else {
				int letterValue = letters[i].indexOf(code.charAt(i));
				if (letterValue < 0) 
					return -1;			
				
				// Undoes the shift from getCode, adding limit until the value is not negative.
				int currentLetterValue = letterValue - values[0] * i;
				
				while (currentLetterValue < 0)
					currentLetterValue += limit;
				
				values[i] = currentLetterValue % limit;
			}
		}
		
		int number = 0;
		
		// Rebuilds the number from the last digit down, multiplying by limit between digits.
		for (int i = code.length() - 1; i >= 0; i--) {
			number += values[i];			
			if (i != 0)
				number *= limit;
		}
		
		return number;	
		
	}
}
