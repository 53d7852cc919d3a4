/*
 * Stateless static helpers for integers and arrays: stepping a value toward a target, picking at
 * random, counting set flags, and in-place Fisher–Yates shuffles that repeat the same permutation
 * for the same nonzero seed and length.
 */
package net.ej3.media;

import java.util.Random;

public final class ArrayUtils{
	public static int stepToward(int current, int target, int minStep, int accelFactor){
		int distance = target - current;
		if(distance != 0){
			// The step is the distance divided by accelFactor, truncated, but never below minStep;
			// e.g. 0 toward 100 with minStep 2 and accelFactor 10 moves by 10, so steps shrink as
			// the target nears. An accelFactor of 0 throws on any nonzero distance.
			int velocity = Math.max(minStep, Math.abs(distance / accelFactor));
			// Snapping when the gap is smaller than the step keeps the value from overshooting the
			// target.
			if(Math.abs(distance) < velocity) current = target;
			else if(distance > 0) current += velocity;
			else if(distance < 0) current -= velocity;
		}
		return current;
	}

	public static final int pickRandom(int... values){
		// Math.random() is below 1, so the index stays under length; calling with no values
		// throws.
		return values[(int)(Math.random() * values.length)];
	}

	public static int countTrue(boolean[] flags){
		int counter = 0;
		for(int i = flags.length; --i >= 0;) if(flags[i]) counter++;
		return counter;
	}
	
	public static final String shuffledString(String str, long seed){
    	char[] input = str.toCharArray();
    	shuffleChars(input, seed);
    	return String.valueOf(input);
	}
	
	public static final void shuffleChars(char[] chars, long seed){
		Random random = new Random();
		// Seed 0 leaves the generator unseeded, so the order differs on each call.
		if(seed != 0) random.setSeed(seed);
		int n = chars.length, k;
		for(int i = n; --i >= 0;){
			k = random.nextInt(i + 1);
			char temp = chars[i];
			chars[i] = chars[k];	    		
			chars[k] = temp;
		}		
	}

	public static final void shuffleInts(int[] numbers, long seed){
		Random random = new Random();
		if(seed != 0) random.setSeed(seed);
		int n = numbers.length, k;
		for(int i = n; --i >= 0;){
			k = random.nextInt(i + 1);
			int temp = numbers[i];
			numbers[i] = numbers[k];	    		
			numbers[k] = temp;
		}		
	}
	
	public static final void shuffleStrings(String[] strings, long seed){
		Random random = new Random();
		if(seed != 0) random.setSeed(seed);
		int n = strings.length, k;
		for(int i = n; --i >= 0;){
			k = random.nextInt(i + 1);
			String temp = strings[i];
			strings[i] = strings[k];	    		
			strings[k] = temp;
		}		
	}
	
	public static final int countTrueFlags(boolean[] values){
		int counter = 0;
		for(int i = 0; i < values.length; i++){
			if(values[i]) counter++;
		}
		return counter;
	}
}
