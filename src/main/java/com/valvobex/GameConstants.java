package com.valvobex;

/**
 * Constants shared by MainActivity and the game views.
 */
public class GameConstants
{
	// page modes
	public static final int MODE_WORD = 0;
	public static final int MODE_NINE_GRID = 1;
	public static final int MODE_PUZZLE = 2;
	public static final int MODE_MEMORY = 3;
	public static final int MODE_STEP = 4;
	public static final int MODE_EXAM = 5;
	public static final int MODE_RESULT = 6;

	// whole picture shown as a hint on the puzzle views
	public static final int SHOW_PIC = 1;
	public static final int HIDE_PIC = 0;

	public static final int VOICE_ON = 1;
	public static final int VOICE_OFF = 0;

	// <music>.mp3 or p_<music>.mp3
	public static final int MUSIC_MAIN = 1;
	public static final int MUSIC_PREFIXED = 2;

	// image arrays randomIndex picks from
	public static final int RANDOM_RIGHT = 1;
	public static final int RANDOM_BEST = 2;

	/**
	 * Mixed mode picks nextInt(2) for a round, so the picture and character choices must be 0 and 1.
	 */
	public static final int CHOICE_PIC = 0;
	public static final int CHOICE_WORD = 1;
	public static final int CHOICE_MIXED = 2;

	/**
	 * Words to learn in word mode before the reward page opens.
	 */
	public static final int LEARNED_LIMIT = 5;
}
