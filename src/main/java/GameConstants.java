/**
 * Holds fixed lookup tables of screen positions, sizes, colours and timings, grouped by shared
 * name prefixes whose arrays are read at the same index. Two values, highScoreXOffset and
 * highScoreX, are computed from other tables during class initialisation. Tables with no access
 * modifier are visible only within the same package, while public ones can be read from anywhere.
 */
public final class GameConstants {
	/**
	 * The five m tables each hold five entries, so any index from 0 to 4 is valid in all of them.
	 */
	public static final int mId[] = new int[] {26, 15, 12, 12, 11};
	public static final int mHeight[] = new int[] {35, 26, 28, 28, 22};

	public static final int mDx[] = new int[]{0, 75, 32, 54, 53};
	public static final int mDy[] = new int[]{39, 38, 39, 54, 39};
	public static final int mX[] = new int[]{23, 86, 39, 42, 60};
	public static final int mY[] = new int[]{39, 38, 39, 42, 39};
	
	/**
	 * Both tables hold ten bytes and are read in parallel.
	 */
	public static final byte shADrawA[] = new byte[] {0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
	public static final byte shADrawB[] = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Each menu table holds four entries, one per menu element index.
	 */
	public static final int menuAvatarOffset[] = new int[] { 0, 16, 0, 11 };
	public static final int menuY[] = new int[] {38, 87, 19, 0};	
	public static final int menuIconWidth[] = new int[]{16, 16, 120, 109};
	public static final int menuIconHeight[] = new int[]{195, 44, 19, 19};
	
	
	/**
	 * optionX holds three entries, so its valid indices are 0 to 2, one fewer than the other
	 * option tables.
	 */
	public static final int optionX[] = new int[]{156, 177, 1};
	/**
	 * 71 + 5 is folded to 76 at compile time.
	 */
	public static final int optionY[] = new int[] { 0, 71 + 5, 42, 42};
	public static final int optionDx[] = new int[] {0, 0, 0, 0};
	public static final int optionHeight[] = new int[] {42, 40, 34, 34};	
	/**
	 * 71 - 33 evaluates to 38, giving {38, 38, 39, 39}.
	 */
	public static final int mOff[] = new int[] {71 - 33, 71 - 33, 39, 39};
	
	/**
	 * This must be declared above highScoreX, because static fields initialise in text order. With
	 * mHeight[2] = 28, menuIconHeight[1] = 44, menuIconHeight[2] = 19 and mHeight[0] = 35 it is
	 * 56. highScoreX then works out as ((320 - 56 - 70) >> 1) + 35 = 97 + 35 = 132.
	 */
	static final int highScoreXOffset = mHeight[2] + menuIconHeight[1] + menuIconHeight[2] - mHeight[0];
	// Left edge of the high score layout, centred on a 320 pixel wide screen
	public static final int highScoreX = (((320 - highScoreXOffset) -  (mHeight[0] << 1)) >> 1) + mHeight[0];

	/**
	 * The chain tables each hold three entries indexed together.
	 */
	public static final int chainPosX[] = new int[] {16, 16, 16};
	public static final int chainPosY[] = new int[] {75, 58, 38};
	
	public static final int chainTextX[] = new int[] {12, 16, 17};	
	public static final int chainTextY[] = new int[] {12, 16, 20};	
	

	/**
	 * The meter and box tables each hold six entries.
	 */
	public static final int metersX[] = new int[] {16, 16, 16, 16, 16, 16};
	public static final int metersY[] = new int[] {169, 131, 181, 159, 145, 199};
	public static final int boxX[] = new int[] {10, 14, 15, 10, 14, 15};
	public static final int boxY[] = new int[] {10, 14, 18, 10, 14, 18};

	
	
	/**
	 * Nine triangle positions, each paired with the offsets at the same index in trianglesShChodX
	 * and trianglesShChodY.
	 */
	public static final int trianglesX[] = new int[] {265, 286, 289, 289, 289, 286, 265, 265, 279};
	public static final int trianglesY[] = new int[] {194, 194, 194, 215, 217, 217, 217, 215, 208}; 
	public static final int trianglesShChodX[] = new int[] {21, 3, 21, 21, 21, 3, 21, 22, 17};
	public static final int trianglesShChodY[] = new int[] {22, 22, 22, 3, 22, 22, 22, 3, 17};
	
		
	/**
	 * Eight entries, matching the length of bonusScoresA and bonusScoresB.
	 */
	public static final int bonusPointsX[] = new int[] {283, 96, 236, 0, 144, 189, 47, 329};

	
	public static final int bonusScoresA[] = new int[] {47, 45, 45, 47, 44, 46, 47, 47};
	public static final int bonusScoresB[] = new int[] {87, 79, 87, 96, 79, 94, 85, 80};


	/**
	 * scoresA and scoresB hold five entries each and are read in parallel.
	 */
	static final int scoresA[] = new int[] {211, 165, 185, 205, 225};
	static final int scoresB[] = new int[] {114, 66, 66, 66, 66};

	/**
	 * Both gravity tables hold five entries, with index 0 set apart from indices 1 to 4.
	 */
	static final int baseGravity[] = new int[] {1, 20, 20, 20, 20};
	static final int deltaGravity[] = new int[] {1, 22, 22, 22, 22};	


	/**
	 * All confetti and star tables hold four entries and share one index.
	 */
	static final int confettiFrames[] = new int[]{183, 218, 256, 180};
	
	static final int confettiX[] = new int[]{159, 157, 158, 90};
	static final int confettiY[] = new int[]{35, 38, 32, 40};
	
	static final int confettiSrcHeadX[] = new int[]{33, 36, 36, 33};
	static final int confettiSrcHeadY[] = new int[]{203, 211, 221, 235};


	
	static final int confettiSrcBody[] = new int[]{198, 197, 195, 195};
	
	static final int confettiSrcTail[] = new int[]{8, 10, 14, 12};
	
	static final int starFrames[] = new int[]{ 8, 10, 14, 14 };
	
	static final int accY[] = new int[] {160, 180, 198, 214};
	static final int scY[] = new int[] {23, 24, 25, 26};		


	static final int levelRgb[] = new int[] {20, 18, 16, 14};
	static final int scoreRgb[] = new int[] {20, 18, 16, 13};
	/**
	 * This table holds five entries, one more than scoreRgb.
	 */
	static final int scoreRgbCharger[] = new int[] {162, 178, 193, 209, 225};

	static final int levelRgbDarker[] = new int[] {46, 48, 48, 46, 45};
	static final int scoreRgbDarker[] = new int[] {16, 15, 16, 16, 20};
	static final int scoreRgbDarkerCharger[] = new int[] {16, 14, 13, 15, 18};
	
	/**
	 * The four burn-width tables each hold five entries.
	 */
	static final int burnWidthA[] = new int[] {200, 286, 232, 220, 264};
	static final int burnWidthB[] = new int[] {136, 88, 209, 113, 113};
	static final int burnWidthC[] = new int[] {20, 25, 30, 43, 44};
	static final int burnWidthD[] = new int[] {20, 24, 32, 44, 46};

	
	/**
	 * Both colour tables hold four entries and line up by index.
	 */
	public static final int[] nRgb = new int[] {7983615, 4693965, 2391210, 340304};
	public static final int[] nRgbCharger = new int[] {3701479, 411829, 9618, 72006};

	/**
	 * Thirty-one step values, most of them 8.
	 */
	static final int[] deltas = new int[] { 8, 8, 8, 8, 8, 8, 13, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 10, 10, 8, 9, 8, 13, 8, 10, 10, 13, 10, 13 };
	
	/**
	 * Seventeen entries. Stored as short, so each value must stay within -32768 to 32767, which
	 * 500 does.
	 */
	static final short timings[] = new short[] { 34, 123, 77, 83, 157, 112, 116, 67, 140, 50, 108, 170, 112, 50, 112, 112, 500};

	// Unreferenced tables
	static {
		int[] zeroOffsets = {0, 0, 0, 0, 0, 0, 0, 0, 0};
		byte[] packedBytes = {53, 49, 58, 56, 5, 41, 42, 5, 47, 42, 58, 61, 5, 70, 5, 56, 58, 55, 5, 57, 52, 51, 5, 50, 52, 39,
				46, 49, 42, 5, 70, 70, 5, 42, 51, 59, 52, 46, 42, 5, 53, 49, 58, 56, 5, 70, 5, 38, 58, 5, 23, 5, 24, 24,
				5, 24, 24, 5, 15, 5, 70, 70, 5, 52, 58, 5, 40, 49, 46, 54, 58, 42, 5, 56, 58, 55, 5, 70, 5, 52, 55, 38,
				51, 44, 42, 5, 60, 52, 55, 49, 41, 5, 35, 5, 47, 42, 58, 61};
		byte[] packedBytesTail = {15, 5, 13, 40, 105, 58, 57, 5, 41, 58, 5, 56, 50, 56, 5, 70, 5, 56, 42, 49, 52, 51, 5, 59, 52, 57,
				42, 5, 70, 5, 43, 52, 55, 43, 38, 46, 57, 14};
		int[] stepCounts = {1, 5, 2, 3, 1, 1};
	}
	
}
