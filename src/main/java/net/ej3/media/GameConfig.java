/*
 * Parallel lookup tables: collectionProducts and collectionTags are indexed by collection id
 * 0..31, and a non-negative product id indexes productSkus 0..15. For example, collection 7 maps
 * to product 4, item "flags_america" and tag "AMERICA", while collection 0 maps to -1 and is free.
 * Ids listed in collectionIds must stay below 32 to fit these tables. The Hashes.sha1 input in
 * adsConfigValid is adUnitId followed by Arrays.toString(productSkus), so editing or reordering an
 * item changes that input.
 */
package net.ej3.media;

/**
 * The game's configuration: categories, collections, products for sale, score scopes, languages
 * and countries. Collection ids are SymbolCache.loadSet cases and index the collection arrays.
 */
public final class GameConfig {

	/**
	 * Categories in screen order. Each id indexes AppStrings.categoryNames and collectionIds.
	 */
	public static final int[] categoryIds = { 0, 1, 2, 3, 4 };

	/**
	 * Collections of each category: alphabets, numbers, flags, icons and logos, sport teams.
	 */
	public static final int[][] collectionIds = {
		{ 0, 1, 2, 29, 31 },
		{ 3, 4, 5 },
		{ 6, 7, 8, 10, 28 },
		{ 11, 12 },
		{ 16, 17, 21, 22, 30 } };

	/**
	 * Product that unlocks each collection, by collection id; -1 is free. Product 0 removes ads.
	 */
	public static final int[] collectionProducts = {
		-1, 1, 2, -1, -1, 3, -1, 4, 5, -1, 6, 7, 8, -1, -1, -1,
		-1, 9, -1, -1, -1, 10, 11, -1, -1, -1, -1, -1, 12, 13, 14, 15 };

	/**
	 * Store item of each product id.
	 */
	public static final String[] productSkus = {
		"remove_ads", "alphabets_greek", "alphabets_cyrillic", "numbers_dominoes", "flags_america",
		"flags_asia", "flags_usa", "icons_logos_london_2012", "icons_logos_cars",
		"sport_teams_english_football", "sport_teams_nfl", "sport_teams_nba", "flags_usa_states",
		"alphabets_vowels", "sport_teams_champions_league", "alphabets_fingerspelling" };

	/**
	 * Short names of the collections for the debug log, by collection id.
	 */
	public static final String[] collectionTags = {
		"LATIN", "GREEK", "CYRILLIC", "COLORED", "DECIMAL", "DOMINOES", "EUROPE", "AMERICA",
		"ASIA", "", "USA", "LONDON2012", "CARS", "", "", "",
		"LIGA", "PREMIER", "", "", "", "NFL", "NBA", "", "", "", "", "", "STATES", "VOWELS",
		"CHAMPIONS", "FINGERSPELLING" };

	/**
	 * Four tags, the same count as the mode cases 0 to 3 that GameClock, HitCounter and MenuPanel
	 * switch on.
	 */
	public static final String[] modeTags = { "30TAPS", "60SECONDS", "STRESS", "ERASER" };

	/**
	 * Suffixes of the per-language name arrays (*_en, *_es), by language index.
	 */
	public static final String[] languageCodes = { "en", "es" };

	/**
	 * Countries that have a flag_<code> drawable for the score tag.
	 */
	public static final String[] countryCodes = { "es", "gb", "us" };

	/**
	 * Turns on the debug log and the fps display.
	 */
	public static final boolean debugEnabled = false;

	/**
	 * The ad unit shown in the banners and the interstitial.
	 */
	public static final String adUnitId = "YOUR_AD_UNIT_ID";

	/**
	 * True while the ad unit and the items for sale are the ones this build ships with.
	 */
	public static final boolean adsConfigValid = Hashes.sha1(adUnitId + java.util.Arrays.toString(productSkus)).equals("d8d4daa66b45585e5beee6cb89abd83773be6063");
}
