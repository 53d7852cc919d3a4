/*
 * Adds to CheatMonitor's fps checks a comparison of GameConfig.collectionProducts against a fixed
 * SHA-1, so changing any product id, their order or their count makes verifyChecksum return false.
 */
package net.evdaro;

import java.util.Arrays;

import net.ej3.media.CheatMonitor;
import net.ej3.media.GameConfig;
import net.ej3.media.Hashes;

/**
 * The round's fps checks (CheatMonitor) and the check that the items for sale are the ones this
 * build ships with.
 */
public class IntegrityChecker extends CheatMonitor {

	/**
	 * SHA-1 of the shipped GameConfig.collectionProducts, written as Arrays.toString gives it.
	 */
	private static final String productsChecksum = "7f15bbe1275f450290db65089923317e2c008858";

	public static boolean verifyChecksum() {
		return productsChecksum.equals(Hashes.sha1(Arrays.toString(GameConfig.collectionProducts)));
	}
}
