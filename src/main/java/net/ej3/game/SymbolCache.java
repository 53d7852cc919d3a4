/*
 * Builds the glyph images and localized names for one symbol set and keeps them in static fields
 * shared with the rest of the game. loadSet is the entry point: it frees the previous set, resets
 * gridSize to 4 and dispatches on the set id to one private loader. That loader either draws
 * characters onto square bitmaps or cuts a sheet laid out eight cells per row. The loader fills
 * glyphBitmaps, glyphNames, languageEnabled, glyphCount, the colors and the source cell size, and
 * may lower gridSize. loadSet then uses these fields to size board cells, produce
 * aspect-preserving scaledBitmaps and move AppManager.languageIndex onto an enabled language. The
 * loaders depend on that surrounding order and are only reached through loadSet.
 */
package net.ej3.game;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.ej3.media.ArrayUtils;
import net.ej3.media.GameConfig;
import net.evdaro.AppManager;
import net.evdaro.R;
import net.evdaro.ShowroomBitmaps;
import net.evdaro.AppStrings;

/**
 * Renders symbols and caches them.
 * 
 */
public final class SymbolCache {
	
	/**
	 * Id passed to the last loadSet that ran to the end; it is assigned only after scaling and
	 * language selection succeed.
	 */
	public static int currentSet = 0;
	
	/**
	 * Becomes true at the end of loadSet and false inside releaseCache; releaseCache frees nothing
	 * while it is false, so a call before the first load is a no-op.
	 */
	public static boolean loaded = false;
	
	/**
	 * One flag per language slot, indexed like GameConfig.languageCodes and glyphNames; each
	 * loader fills it from the set's boolean resource array, and loadSet uses it to choose
	 * AppManager.languageIndex.
	 */
	public static boolean[] languageEnabled = new boolean[2];
	
	/**
	 * Every loader sets this to either 0 or 0x00FFFFFF, the white RGB bits with zero alpha bits;
	 * this class never reads it.
	 */
	public static int backgroundColor = 0;
	
	/**
	 * Alpha of 0x77, that is 119 out of 255; this class neither changes nor reads it.
	 */
	public static int backgroundAlpha = 0x0077;
	
	/**
	 * The alphabet loaders pass this as the text color to AppStrings.drawStyledText; the sheet
	 * loaders only set it, choosing 0 where the background is 0x00FFFFFF and the reverse
	 * otherwise.
	 */
	public static int glyphColor = 0x00FFFFFF;
	
	/**
	 * Number of cells per board side; loadSet resets it to 4 before each loader and some loaders
	 * lower it to 3, and the board cell sizes below are derived from it.
	 */
	public static int gridSize = 4;
	
	/**
	 * Unscaled source image per glyph index; index k here matches scaledBitmaps[k] and, for name
	 * arrays of the same order, glyphNames[lang][k].
	 */
	public static Bitmap[] glyphBitmaps = null;
	/** Normalized glyph bitmaps */
	public static Bitmap[] scaledBitmaps = null;
	
	/**
	 * Names per language row and glyph index; only rows of enabled languages are loaded, so a
	 * disabled row stays null when it started null or was cleared by releaseCache.
	 */
	public static String[][] glyphNames = new String[2][];
	
	/**
	 * Length of glyphBitmaps and scaledBitmaps, and the bound of the release and scaling loops, so
	 * it must describe the arrays currently held.
	 */
	public static int glyphCount = 0;
	
	/**
	 * Size of the source glyph image, either the rendered square of ShowroomBitmaps.glyphSize or
	 * one sheet cell; this is not the board cell size.
	 */
	public static int cellWidth = 0;
	public static int cellHeight = 0;
	
	/**
	 * Size of the most recently scaled glyph; the scaling loop overwrites it per glyph and ends at
	 * index 0, so afterwards it holds glyph 0's size.
	 */
	public static int scaledWidth = 0;
	public static int scaledHeight = 0;

	/**
	 * Cells on the board, gridSize squared; the initial 16 matches the default grid of 4.
	 */
	public static int cellCount = 16;
	/**
	 * Board side split into four, matching the default gridSize; boardSize is shifted, so it is an
	 * integer and Math.round changes nothing, e.g. 480 >> 2 gives 120.
	 */
	public static int cellSize = Math.round(ShowroomBitmaps.boardSize >> 2);
	/**
	 * Cells are square; the vertical size only feeds contentHeight.
	 */
	public static int cellSizeVertical = SymbolCache.cellSize;
	
	/**
	 * Static initializers run in textual order, so these read the cellSize just set above; with
	 * 120 this gives round(2.4) = 2.
	 */
	public static int smallPadding = Math.round(0.02f * SymbolCache.cellSize);
	/**
	 * With cellSize 120 this is round(6.0) = 6 pixels.
	 */
	public static int borderWidth = Math.round(0.05f * SymbolCache.cellSize);
	/**
	 * Space left for a glyph after padding and border on both sides: 120 - 2*(2+6) = 104 pixels.
	 */
	public static int contentWidth = SymbolCache.cellSize - ((SymbolCache.smallPadding + SymbolCache.borderWidth) << 1);
	/**
	 * Same deduction on the vertical side, giving 104 for a 120 pixel cell.
	 */
	public static int contentHeight = SymbolCache.cellSizeVertical - ((SymbolCache.smallPadding + SymbolCache.borderWidth) << 1);
	
	/***********************************************************************************************
	 * Releases the cached glyph bitmaps and glyph names.
	 **********************************************************************************************/
	private static void releaseCache() {
		// Without this guard the loops below would index arrays that are still null before the
		// first load.
		if(SymbolCache.loaded) {
			// Release glyph bitmaps
			int k = glyphCount;
			// Walks indices glyphCount-1 down to 0, so glyphCount must still describe the arrays
			// of the set being released.
			while(--k >= 0) {
				if(SymbolCache.glyphBitmaps[k] != null) {
					// Recycling frees pixel memory now instead of waiting for collection; any
					// other holder of this bitmap can no longer draw it afterwards.
					SymbolCache.glyphBitmaps[k].recycle();
					SymbolCache.glyphBitmaps[k] = null;
				}
				
				// Scaled copies are distinct objects from the sources and are freed on their own.
				if(SymbolCache.scaledBitmaps[k] != null) {
					SymbolCache.scaledBitmaps[k].recycle();
					SymbolCache.scaledBitmaps[k] = null;
				}
			}
			// Nulling the arrays lets the next loader allocate fresh arrays sized for its own
			// glyph count.
			SymbolCache.glyphBitmaps = null;
			SymbolCache.scaledBitmaps = null;
			
			// Release glyph names
			k = 2;
			// Visits language rows 1 and 0; the inner loop only touches rows that the last loader
			// filled, because rows of disabled languages were never assigned by it.
			while(--k >= 0) {
				if(languageEnabled[k]) {
					int m = SymbolCache.glyphCount;
					while(--m >= 0) {
						SymbolCache.glyphNames[k][m] = null;
					}
				}
				
				// Every row is dropped whether or not it was enabled, so the next set starts with
				// both rows null.
				SymbolCache.glyphNames[k] = null;
			}
			
			// Only a hint to the runtime to collect the released bitmaps and strings before the
			// new set allocates.
			System.gc();
			
			// Cleared last, after both arrays and name rows are gone, so a later call does not try
			// to free them again.
			SymbolCache.loaded = false;
		}
	}
	
	/***********************************************************************************************
	 * Changes the set to a new collection of symbols and stores glyphs in the cache.
	 * This replaces the previous cache.
	 * 
	 * @param newSet
	 *            The id of the new collection of symbols
	 **********************************************************************************************/
	public static void loadSet(int newSet) {
		// Shared by the scaling loop below; each loader declares its own counters.
		int k;
		
		// Free cache
		releaseCache();
		
		// Initialize all glyph bitmaps in cache and set grid size
		gridSize = 4;
		// Runs after gridSize is reset to 4, so a loader that assigns 3 overrides the default; ids
		// with no case load nothing, so callers pass only the ids listed here.
		switch(newSet) {
			case 0:
				loadLatinAlphabet();
			break;
			
			case 1:
				loadGreekAlphabet();
			break;
			
			case 2:
				loadCyrillicAlphabet();
			break;
			
			case 3:
				loadColoredNumbers();
			break;
			
			case 4:
				loadDecimalNumbers();
			break;
			
			case 5:
				loadDominoes();
			break;
			
			case 6:
				loadEuropeanFlags();
			break;
			
			case 7:
				loadAmericanFlags();
			break;
			
			case 8:
				loadAsianFlags();
			break;
			
			case 10:
				loadUsaFlags();
			break;
			
			case 11:
				loadLondon2012Icons();
			break;
			
			case 12:
				loadCarIcons();
			break;
			
			case 16:
				loadSpanishFootballTeams();
			break;
			
			case 17:
				loadEnglishFootballTeams();
			break;
			
			case 21:
				loadNflTeams();
			break;
			
			case 22:
				loadNbaTeams();
			break;
			
			case 28:
				loadUsaStates();
			break;
			
			case 29:
				loadVowels();
			break;
			
			case 30:
				loadChampionsLeagueTeams();
			break;

			case 31:
				loadFingerspelling();
			break;
		}
		
		// Derive the grid size from the glyph count if it was not set
		if(gridSize == 0) {
			// Fallback from glyph count: 26 glyphs give sqrt(0.7*26) = sqrt(18.2), about 4.27,
			// cast down to 4.
			gridSize = (int)Math.sqrt(0.7f*glyphCount);
		}
		
		// Update cell sizes
		cellCount = gridSize*gridSize;
		// boardSize and gridSize are integers, so the division truncates before Math.round; a
		// board of 480 with grid 3 gives 160, and 500 with grid 3 gives 166.
		SymbolCache.cellSize = Math.round(ShowroomBitmaps.boardSize/gridSize);
		// Kept equal to cellSize, so board cells stay square for every set.
		SymbolCache.cellSizeVertical = SymbolCache.cellSize;
		
		// Recomputes the same padding and border as the field initializers for the new cell size;
		// 160 gives round(3.2) = 3 and round(8.0) = 8.
		SymbolCache.smallPadding = Math.round(0.02f * SymbolCache.cellSize);
		SymbolCache.borderWidth = Math.round(0.05f * SymbolCache.cellSize);
		// Content area shrinks by padding and border on each side; for a 160 cell, 160 - 2*(3+8) =
		// 138.
		SymbolCache.contentWidth = SymbolCache.cellSize - ((SymbolCache.smallPadding + SymbolCache.borderWidth) << 1);
		SymbolCache.contentHeight = SymbolCache.cellSizeVertical - ((SymbolCache.smallPadding + SymbolCache.borderWidth) << 1);
		
		// Normalize glyph bitmaps
		float scale;
		// Allocated after the loader has set glyphCount, so it always matches glyphBitmaps in
		// length.
		SymbolCache.scaledBitmaps = new Bitmap[glyphCount];
		k = glyphCount;
		while(--k >= 0) {
			// Taking the smaller ratio keeps the aspect ratio and fits both sides; a 200x100
			// source in a 138x138 area gives min(0.69, 1.38) = 0.69 and a 138x69 result.
			scale = Math.min(SymbolCache.contentWidth*1.0f/SymbolCache.glyphBitmaps[k].getWidth(),
				  SymbolCache.contentHeight*1.0f/SymbolCache.glyphBitmaps[k].getHeight());

			// The min clamps any rounding overshoot so a scaled glyph never exceeds the content
			// area by a pixel.
			SymbolCache.scaledWidth = Math.min(SymbolCache.contentWidth, Math.round(SymbolCache.glyphBitmaps[k].getWidth()*scale));
			SymbolCache.scaledHeight = Math.min(SymbolCache.contentHeight, Math.round(SymbolCache.glyphBitmaps[k].getHeight()*scale));
			// The true argument asks for bilinear filtering while resizing, which smooths the
			// scaled edges.
			SymbolCache.scaledBitmaps[k] = Bitmap.createScaledBitmap(SymbolCache.glyphBitmaps[k], SymbolCache.scaledWidth, SymbolCache.scaledHeight, true);
		}
		
		// Check fall backs
		while(!SymbolCache.languageEnabled[AppManager.languageIndex]) {
			AppManager.languageIndex = (AppManager.languageIndex + 1) % 2;
		}
		
		// Select in-game language if enabled
		if(SymbolCache.languageEnabled[AppManager.ingameLanguage]) {
			// This may replace the value reached by the fallback loop above.
			AppManager.languageIndex = AppManager.ingameLanguage;
		}
		
		// Set only once all earlier steps have finished, so currentSet and loaded describe a fully
		// built cache.
		SymbolCache.currentSet = newSet;
		SymbolCache.loaded = true;
	}
	
	/***********************************************************************************************
	 *  Renders the latin alphabet.
	 **********************************************************************************************/
	private static void loadLatinAlphabet() {
		// The loaders read every resource through the application context kept in AppManager.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		// White RGB bits with zero alpha bits, passed below as the text color for every letter.
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Boolean per language slot; the loop writes one languageEnabled entry per element, so the
		// array must hold at most two entries.
		TypedArray languages = resources.obtainTypedArray(R.array.alphabets_latin_lang);
		for(int k = 0; k < languages.length(); ++k) {
			// A missing or non-boolean entry reads as false, which disables that language.
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				// Names are loaded only for enabled languages. The array name is built from the
				// set prefix and GameConfig.languageCodes[k]. If no such array exists, getIdentifier
				// returns 0 and getStringArray throws.
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("alphabets_latin_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// TypedArray must be recycled after use; all values were copied out above.
		languages.recycle();
		
		// Create symbol cache
		String glyphGroup = resources.getString(R.string.alphabets_latin_glyphs);
		// One glyph per UTF-16 char of the resource string, since the loop below takes
		// substring(k, k+1); a character needing two chars would be split.
		SymbolCache.glyphCount = glyphGroup.length();
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		Bitmap sourceBitmap;
		
		// Letters are drawn on square bitmaps of ShowroomBitmaps.glyphSize pixels on each side.
		SymbolCache.cellWidth = ShowroomBitmaps.glyphSize;
		SymbolCache.cellHeight = ShowroomBitmaps.glyphSize;
		// Font size is computed once from the sample "j" and the cell size and then reused, so
		// every letter is drawn at the same size.
		int fontSize = AppStrings.fitTextSize(
			5,
			"j",
			cellWidth,
			cellHeight,
			true, false, true,
			Paint.Style.FILL);
		
		// Load latin alphabet
		int k = glyphCount;
		// Glyph k is the k-th char of the string, and the loop fills indices from the last down to
		// 0.
		while(--k >= 0) {
			// A fresh ARGB_8888 bitmap starts fully transparent, so only the drawn text is
			// visible.
			sourceBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			
			// Draw glyph
			AppStrings.drawStyledText(new Canvas(sourceBitmap),
				5, glyphGroup.substring(k, k+1), cellWidth >> 1, cellHeight >> 1,
				fontSize,
				5, SymbolCache.glyphColor, Color.BLACK, 255,
				true, false, true,
				Paint.Style.FILL, 0);
			
			// The bitmap now belongs to the cache and is recycled by releaseCache.
			SymbolCache.glyphBitmaps[k] = sourceBitmap;
		}
	}
	
	/***********************************************************************************************
	 *  Renders the greek alphabet.
	 **********************************************************************************************/
	private static void loadGreekAlphabet() {
		// Same steps as loadLatinAlphabet, with Greek resources and 4 instead of 5 as the first
		// argument to the text helpers.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Language flags and names come from the Greek arrays; names are built with the same
		// prefix-plus-language-code pattern.
		TypedArray languages = resources.obtainTypedArray(R.array.alphabets_greek_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("alphabets_greek_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Returned to the pool once the flags and name rows have been read.
		languages.recycle();
		
		// Create symbol cache
		String glyphGroup = resources.getString(R.string.alphabets_greek_glyphs);
		// One glyph per char of the Greek string, so names and glyphs line up by index.
		SymbolCache.glyphCount = glyphGroup.length();
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		Bitmap sourceBitmap;
		
		SymbolCache.cellWidth = ShowroomBitmaps.glyphSize;
		SymbolCache.cellHeight = ShowroomBitmaps.glyphSize;
		// Font size is fitted once from "j" in the glyphSize square and shared by all letters.
		int fontSize = AppStrings.fitTextSize(
			4,
			"j",
			cellWidth,
			cellHeight,
			true, false, true,
			Paint.Style.FILL);
		
		// Load greek alphabet
		int k = glyphCount;
		// Index k draws the k-th char of the Greek string.
		while(--k >= 0) {
			// Transparent square bitmap for one letter.
			sourceBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			
			// Draw glyph
			AppStrings.drawStyledText(new Canvas(sourceBitmap),
				4, glyphGroup.substring(k, k+1), cellWidth >> 1, cellHeight >> 1,
				fontSize,
				5, SymbolCache.glyphColor, Color.BLACK, 255,
				true, false, true,
				Paint.Style.FILL, 0);
			
			// Stored at the same index as its char in the string.
			SymbolCache.glyphBitmaps[k] = sourceBitmap;
		}
	}
	
	/***********************************************************************************************
	 *  Renders the cyrillic alphabet.
	 **********************************************************************************************/
	private static void loadCyrillicAlphabet() {
		// Same steps as loadGreekAlphabet, reading the Cyrillic resource arrays and string.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags choose which Cyrillic name rows are loaded below.
		TypedArray languages = resources.obtainTypedArray(R.array.alphabets_cyrillic_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("alphabets_cyrillic_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled after both loops over its values are done.
		languages.recycle();
		
		// Create symbol cache
		String glyphGroup = resources.getString(R.string.alphabets_cyrillic_glyphs);
		// Glyph count equals the number of chars in the Cyrillic string.
		SymbolCache.glyphCount = glyphGroup.length();
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		Bitmap sourceBitmap;
		
		SymbolCache.cellWidth = ShowroomBitmaps.glyphSize;
		SymbolCache.cellHeight = ShowroomBitmaps.glyphSize;
		// Font size is fitted once from "j" and reused for every letter.
		int fontSize = AppStrings.fitTextSize(
			4,
			"j",
			cellWidth,
			cellHeight,
			true, false, true,
			Paint.Style.FILL);
		
		// Load cyrillic alphabet
		int k = glyphCount;
		// Descending loop; glyph k is char k of the string.
		while(--k >= 0) {
			// Transparent square bitmap for one letter.
			sourceBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			
			// Draw glyph
			AppStrings.drawStyledText(new Canvas(sourceBitmap),
				4, glyphGroup.substring(k, k+1), cellWidth >> 1, cellHeight >> 1,
				fontSize,
				5, SymbolCache.glyphColor, Color.BLACK, 255,
				true, false, true,
				Paint.Style.FILL, 0);
			
			// The bitmap now belongs to the cache and is released by releaseCache.
			SymbolCache.glyphBitmaps[k] = sourceBitmap;
		}
	}
	
	/***********************************************************************************************
	 *  Renders the vowels, once per color.
	 **********************************************************************************************/
	private static void loadVowels() {
		// Draws each vowel once per resource color, giving letters times colors glyphs.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags decide which vowel name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.alphabets_vowels_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("alphabets_vowels_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		String glyphGroup = resources.getString(R.string.alphabets_vowels_glyphs);
		// Integer color values from resources; each one produces a full run of the vowels.
		int[] colors = resources.getIntArray(R.array.alphabets_vowels_colors);
		// Five letters and three colors, for example, give 15 glyphs.
		SymbolCache.glyphCount = glyphGroup.length()*colors.length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Reused for each glyph as it is drawn.
		Bitmap sourceBitmap;
		
		SymbolCache.cellWidth = ShowroomBitmaps.glyphSize;
		SymbolCache.cellHeight = ShowroomBitmaps.glyphSize;
		// Sized from the sample "E" to fit the cell, then reduced below.
		int fontSize = AppStrings.fitTextSize(
			5,
			"E",
			cellWidth,
			cellHeight,
			true, false, true,
			Paint.Style.FILL);
		// Drawn at 80 percent of the fitted size, so a fitted 50 becomes 40.
		fontSize = Math.round(fontSize*0.8f);
		int k = glyphCount;
		// With 5 letters and 3 colors, k = 7 draws letter 7 % 5 = 2 in color 7 / 5 = 1; glyphs are
		// grouped by color, one run of letters per color.
		while(--k >= 0) {
			// Transparent square bitmap for one colored vowel.
			sourceBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			
			// Draw glyph
			AppStrings.drawStyledText(new Canvas(sourceBitmap),
				5, glyphGroup.substring(k%glyphGroup.length(), k%glyphGroup.length()+1), cellWidth >> 1, cellHeight >> 1,
				fontSize,
				5, colors[k/glyphGroup.length()], Color.BLACK, 255,
				true, false, true,
				Paint.Style.FILL, 0);
			
			// Stored at index k, which encodes color times letter count plus letter.
			SymbolCache.glyphBitmaps[k] = sourceBitmap;
		}
	}
	
	/***********************************************************************************************
	 *  Cuts the fingerspelling sheet into glyphs.
	 **********************************************************************************************/
	private static void loadFingerspelling() {
		// Cuts a sheet into glyphs instead of drawing text, and uses a three-cell grid.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0x00FFFFFF;
		SymbolCache.glyphColor = 0;
		// Overrides the 4 that loadSet set just before calling here.
		SymbolCache.gridSize = 3;
		// Flags select which fingerspelling name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.alphabets_fingerspelling_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("alphabets_fingerspelling_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled after the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_alphabets_fingerspelling);
		// Glyph count comes from the row of language 0, so that language must be enabled here or
		// the row is null.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// The sheet is eight cells wide; width >> 3 is the width divided by 8, truncated.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		// Row count is the glyph count divided by 8, rounded up: 26 glyphs give ceil(3.25) = 4
		// rows, so each cell is a quarter of the sheet height.
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		while(--k >= 0) {
			// k & 7 is the column (k mod 8) and k >> 3 the row (k div 8); glyph 13 is column 5 of
			// row 1.
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Renders the digits, once per color.
	 **********************************************************************************************/
	private static void loadColoredNumbers() {
		// Draws each digit of the resource string once per resource color, like loadVowels.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags select which name rows are loaded for this set.
		TypedArray languages = resources.obtainTypedArray(R.array.numbers_colored_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("numbers_colored_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		String glyphGroup = resources.getString(R.string.numbers_colored_glyphs);
		// Each color produces one full run of the digit string.
		int[] colors = resources.getIntArray(R.array.numbers_colored_colors);
		// Ten digits and four colors, for example, give 40 glyphs.
		SymbolCache.glyphCount = glyphGroup.length()*colors.length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Reused for each glyph as it is drawn.
		Bitmap sourceBitmap;
		
		SymbolCache.cellWidth = ShowroomBitmaps.glyphSize;
		SymbolCache.cellHeight = ShowroomBitmaps.glyphSize;
		// Sized from the sample "8" to fit the cell, then reduced below.
		int fontSize = AppStrings.fitTextSize(
			4,
			"8",
			cellWidth,
			cellHeight,
			true, false, true,
			Paint.Style.FILL);
		// Drawn at 80 percent of the fitted size.
		fontSize = Math.round(fontSize*0.8f);
		int k = glyphCount;
		// k % length picks the digit and k / length the color; with 10 digits, k = 23 is digit 3
		// in color 2.
		while(--k >= 0) {
			// Transparent square bitmap for one colored digit.
			sourceBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			
			// Draw glyph
			AppStrings.drawStyledText(new Canvas(sourceBitmap),
				4, glyphGroup.substring(k%glyphGroup.length(), k%glyphGroup.length()+1), cellWidth >> 1, cellHeight >> 1,
				fontSize,
				5, colors[k/glyphGroup.length()], Color.BLACK, 255,
				true, false, true,
				Paint.Style.FILL, 0);
			
			// Stored at index k, matching the color-major order above.
			SymbolCache.glyphBitmaps[k] = sourceBitmap;
		}
	}
	
	/***********************************************************************************************
	 *  Renders the numbers from zero up.
	 **********************************************************************************************/
	private static void loadDecimalNumbers() {
		// Draws the numbers 0 upward, one per name in language row 0.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags select which decimal name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.numbers_decimal_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("numbers_decimal_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		Bitmap sourceBitmap;
		
		SymbolCache.cellWidth = ShowroomBitmaps.glyphSize;
		SymbolCache.cellHeight = ShowroomBitmaps.glyphSize;
		// Sized for the two-digit sample "88" so numbers up to two digits fit, then reduced below.
		int fontSize = AppStrings.fitTextSize(
			4,
			"88",
			cellWidth,
			cellHeight,
			true, false, true,
			Paint.Style.FILL);
		// Drawn at 80 percent of the fitted size.
		fontSize = Math.round(fontSize*0.8f);
		int k = glyphCount;
		// Each index is written as its own decimal text, so names must list numbers in order from
		// 0.
		while(--k >= 0) {
			// Transparent square bitmap for one number.
			sourceBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			
			// Draw glyph
			AppStrings.drawStyledText(new Canvas(sourceBitmap),
				4, String.valueOf(k), cellWidth >> 1, cellHeight >> 1,
				fontSize,
				5, 0x00FFFFFF, Color.BLACK, 255,
				true, false, true,
				Paint.Style.FILL, 0);
			
			// Stored at the index equal to the drawn number.
			SymbolCache.glyphBitmaps[k] = sourceBitmap;
		}
	}
	
	/***********************************************************************************************
	 *  Cuts the dominoes sheet into glyphs, each turned by a random right angle.
	 **********************************************************************************************/
	private static void loadDominoes() {
		// Cuts the domino sheet and turns each piece by a randomly chosen right angle.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags select which domino name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.numbers_dominoes_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("numbers_dominoes_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_numbers_dominoes);
		// Glyph count comes from language 0's names, so that language must be enabled.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Eight cells per sheet row, as in the other sheet loaders.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		// Row height is the sheet height over the rounded-up number of rows.
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		// Temporary cut of one cell before it is rotated.
		Bitmap panelBitmap;
		int panelAngle;
		int k = glyphCount;
		// Column k & 7 and row k >> 3 locate each piece, as in the other sheet loaders.
		while(--k >= 0) {
			panelBitmap = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
			
			// Rotate panel
			panelAngle = ArrayUtils.pickRandom(new int[]{0, 90, 180, 270});
			
			// Each angle in the picked list has its own case.
			switch(panelAngle) {
	            case 0:
	            case 180:
	            	// Half turns keep width and height, so the target has the panel's own size.
	            	SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(panelBitmap.getWidth(), panelBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	            	// The piece is drawn centred at half the target's width and height, scale 1.0.
	            	ShowroomBitmaps.drawBitmapRotated(new Canvas(SymbolCache.glyphBitmaps[k]), panelBitmap, panelBitmap.getWidth() >> 1, panelBitmap.getHeight() >> 1, panelAngle, 1.0f, 255);
	            break;
	            
	            case 90:
	            case 270:
	            	// Quarter turns swap width and height, so a 100x50 panel gets a 50x100 target.
	            	SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(panelBitmap.getHeight(), panelBitmap.getWidth(), Bitmap.Config.ARGB_8888);
	            	// The centre uses the swapped size, half the target's width and half its
	            	// height.
	            	ShowroomBitmaps.drawBitmapRotated(new Canvas(SymbolCache.glyphBitmaps[k]), panelBitmap, panelBitmap.getHeight() >> 1, panelBitmap.getWidth() >> 1, panelAngle, 1.0f, 255);
	            break;
             }
		}
		
		// Freed after all pieces have been cut and drawn.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the European flags sheet into glyphs.
	 **********************************************************************************************/
	private static void loadEuropeanFlags() {
		// Cuts the European flags sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.flags_europe_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("flags_europe_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_flags_europe);
		// Glyph count comes from language 0's names, so that language must be enabled.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the American flags sheet into glyphs.
	 **********************************************************************************************/
	private static void loadAmericanFlags() {
		// Cuts the American flags sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.flags_america_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("flags_america_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_flags_america);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the Asian flags sheet into glyphs.
	 **********************************************************************************************/
	private static void loadAsianFlags() {
		// Cuts the Asian flags sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.flags_asia_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("flags_asia_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_flags_asia);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the USA flags sheet into glyphs.
	 **********************************************************************************************/
	private static void loadUsaFlags() {
		// Cuts the USA flags sheet and uses a three-cell grid.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Overrides the 4 that loadSet set just before calling here.
		SymbolCache.gridSize = 3;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.flags_usa_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("flags_usa_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_flags_usa);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the USA states sheet into glyphs.
	 **********************************************************************************************/
	private static void loadUsaStates() {
		// Uses a three-cell grid like loadUsaFlags.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Overrides the 4 that loadSet set just before calling here.
		SymbolCache.gridSize = 3;
		// Reads the same language flags and name arrays as loadUsaFlags, while the sheet cut below
		// is a different drawable.
		TypedArray languages = resources.obtainTypedArray(R.array.flags_usa_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("flags_usa_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_flags_usa_states);
		// The cell count and the row math below follow those shared names, so the sheet must hold
		// at least that many cells.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the London 2012 icons sheet into glyphs.
	 **********************************************************************************************/
	private static void loadLondon2012Icons() {
		// Cuts the London 2012 icons sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0;
		SymbolCache.glyphColor = 0x00FFFFFF;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.icons_logos_london_2012_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("icons_logos_london_2012_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_icons_logos_london_2012);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the car logos sheet into glyphs.
	 **********************************************************************************************/
	private static void loadCarIcons() {
		// Cuts the car logos sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0x00FFFFFF;
		SymbolCache.glyphColor = 0;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.icons_logos_cars_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("icons_logos_cars_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_icons_logos_cars);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the Spanish football teams sheet into glyphs.
	 **********************************************************************************************/
	private static void loadSpanishFootballTeams() {
		// Cuts the Spanish teams sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0x00FFFFFF;
		SymbolCache.glyphColor = 0;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.sport_teams_spanish_football_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("sport_teams_spanish_football_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_sport_teams_spanish_football);
		// This loader alone counts glyphs from language row 1, so language 1 must be enabled for
		// this set.
		SymbolCache.glyphCount = glyphNames[1].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the English football teams sheet into glyphs.
	 **********************************************************************************************/
	private static void loadEnglishFootballTeams() {
		// Cuts the English teams sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0x00FFFFFF;
		SymbolCache.glyphColor = 0;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.sport_teams_english_football_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("sport_teams_english_football_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_sport_teams_english_football);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the NFL teams sheet into glyphs.
	 **********************************************************************************************/
	private static void loadNflTeams() {
		// Cuts the NFL teams sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0x00FFFFFF;
		SymbolCache.glyphColor = 0;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.sport_teams_nfl_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("sport_teams_nfl_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_sport_teams_nfl);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the NBA teams sheet into glyphs.
	 **********************************************************************************************/
	private static void loadNbaTeams() {
		// Cuts the NBA teams sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0x00FFFFFF;
		SymbolCache.glyphColor = 0;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.sport_teams_nba_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("sport_teams_nba_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_sport_teams_nba);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
	
	/***********************************************************************************************
	 *  Cuts the Champions League teams sheet into glyphs.
	 **********************************************************************************************/
	private static void loadChampionsLeagueTeams() {
		// Cuts the Champions League teams sheet in the eight-column layout.
		Resources resources = AppManager.appContext.getResources();
		
		// Get language settings
		SymbolCache.backgroundColor = 0x00FFFFFF;
		SymbolCache.glyphColor = 0;
		// Flags select which name rows are loaded.
		TypedArray languages = resources.obtainTypedArray(R.array.sport_teams_champions_league_lang);
		for(int k = 0; k < languages.length(); ++k) {
			SymbolCache.languageEnabled[k] = languages.getBoolean(k, false);
			if(SymbolCache.languageEnabled[k]) {
				SymbolCache.glyphNames[k] = resources.getStringArray(resources.getIdentifier("sport_teams_champions_league_"+GameConfig.languageCodes[k], "array",
					"net.ej3.evdaro"));
			}
		}
		// Recycled once the flags and names have been read.
		languages.recycle();
		
		// Create symbol cache
		Bitmap entireBitmap = BitmapFactory.decodeResource(resources, R.drawable.collection_sport_teams_champions_league);
		// Count taken from language 0's names.
		SymbolCache.glyphCount = glyphNames[0].length;
		SymbolCache.glyphBitmaps = new Bitmap[glyphCount];
		// Cell width is one eighth of the sheet width.
		SymbolCache.cellWidth = entireBitmap.getWidth() >> 3;
		SymbolCache.cellHeight = entireBitmap.getHeight()/(int)Math.ceil(glyphCount/8f);
		int k = glyphCount;
		// Column k & 7, row k >> 3.
		while(--k >= 0) {
			SymbolCache.glyphBitmaps[k] = Bitmap.createBitmap(entireBitmap, (k&7)*cellWidth, (k>>3)*cellHeight, cellWidth, cellHeight);
		}
		
		// The sheet is freed once every cell has been cut from it.
		entireBitmap.recycle();
	}
}
