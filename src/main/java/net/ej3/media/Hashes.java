package net.ej3.media;

import java.security.MessageDigest;

public class Hashes{

	/** Calculates the SHA-1 digest, and returns the value as a  hex string. */
	public static String sha1(String input){
		return digest(input, "SHA-1");
	}

	/**
	 * Picks size characters from seedString, indexed by overlapping hex pairs of chained SHA-1
	 * digests. The same inputs always give the same result.
	 */
	public static String deriveKey(String seedString, int length, int size){
		StringBuilder sb = new StringBuilder(size);	
		String hexString = Hashes.sha1((length >> 1) + seedString + length);
		while(hexString.length() <= size) hexString += Hashes.sha1(hexString);
		int n = seedString.length();
		for(int i = 0; i < size; i++){
			int index = Integer.parseInt(hexString.substring(i, i + 2), 16);
			if(index >= n) index %= n;
			sb.append(seedString.charAt(index));
		} 
		return sb.toString();
	}

	/** Supporting function to calculate a digest */
	public static String digest(String input, String digestType){
		String result = null;
		// Uses the platform default charset. If digestType is unavailable, the exception is
		// swallowed and null is returned.
		byte[] buffer = input.getBytes();
		try{
			MessageDigest algorithm = MessageDigest.getInstance(digestType);		
			algorithm.reset();
			algorithm.update(buffer);
			result =  toHex(algorithm.digest());
		}catch(Exception ex){}
		return result;
	}

	/** Supporting function to convert bytes to a hex string */
	private static String toHex(byte[] bytes){
		String result = "";
		for(byte b: bytes){
			int i = (int)b;
			// Masks a negative byte to 0..255. The padding below turns 0x0a into "0a".
			i &= 255;
			if(Integer.toHexString(i).length() == 1) result += "0";
			result += Integer.toHexString(i);	      
		}
		return result;
	}
}
