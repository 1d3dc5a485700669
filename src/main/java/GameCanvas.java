/*
 * Runs a shooting game on a fixed 176×208 full-screen canvas. The thread started by the
 * constructor loads the logo, stored records, sounds and text. It then loops, sleeping 250 ms per
 * pass, and does the work of the current screen: the loading screen loads images, screen 13
 * advances the game, and a few screens only animate. Key presses go through keyPressed and
 * handleKey, which translate keys and route them to per-screen handlers, while paint draws
 * whatever screen and subState say. During play, startLevel fills the shared pathData and
 * cellOccupant tables, spawnEnemies puts occupants on the map, selectCell and updateEnemy animate
 * the one enemy seen through the scope, and fireShot, updateResult and checkPass decide the
 * outcome, with settings and six top scores kept in the record store named "record".
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Fields are shared between run's own loop thread and the platform's paint, key and show/hide
 * callbacks; inputBusy coordinates the two around the scope toggle.
 */
public class GameCanvas extends FullCanvas implements Runnable
{
	/**
	 * Owner MIDlet; the confirm key on screen 15 calls its destroyApp and notifyDestroyed.
	 */
	private Midlet midlet;
	/**
	 * Set by startThread, which creates a thread only while this is null, so a single game loop
	 * runs.
	 */
	private Thread  thread;

	/**
	 * Highlighted pause-menu row, 0–5 into pauseItems; screens opened from the pause menu set it
	 * back to their own row when they return.
	 */
	private int pauseSel;
	/**
	 * Tells drawCredits to restart the scroll on its first paint after setScreen(11).
	 */
	private boolean creditsInit = true;
	/**
	 * Set when Down turns a briefing page and cleared by the confirm key; together with the last
	 * page showing it makes drawBriefing add the right-hand arrow.
	 */
	private boolean briefingScrolled = false;
	private int spareCounter = 0;
	/**
	 * Number of filled entries at the front of langAvailable.
	 */
	public int langCount = 0;
	private int briefingTextId;
	/**
	 * Six best scores, highest first, kept in records 5 to 10 of the record store.
	 */
	public int[] topScores = new int[ 6 ];
	public boolean creditsDone = false;
	/**
	 * Nonzero while a game is paused; records, settings, help and about then go back to the pause
	 * menu (screen 5) instead of the main menu.
	 */
	private int inGame = 0;
	/**
	 * X of the rifle sprite that drawMap and drawScopeView slide along under the map cursor.
	 */
	private int rifleX = 0;
	private int spareOffset = 0;
	/**
	 * Column the rifle follows; gameKey copies cursorColumn into it after each sideways move.
	 */
	private int rifleColumn = 0;
	/**
	 * Direction of the last sideways cursor move: 1 after a move to a higher column, 0 after a
	 * move to a lower one.
	 */
	private int rifleDir = 1;
	/**
	 * Logical screen size; layout and clipping use these fixed values rather than getWidth and
	 * getHeight, except in drawBorder.
	 */
	public int screenWidth  = 176;
	public int screenHeight = 208;
	public int langIndex = 0;
	/**
	 * Static and set by hideNotify; playSound does nothing while it is true, so no sound starts
	 * while the canvas is hidden.
	 */
	private static boolean paused = false;
	public String[] helpLines;
	public String[] briefingLines;
	/**
	 * Colours for the blinking title prompt; paint steps titleFrame through indexes 0 to 2, one
	 * per repaint.
	 */
	public int[] palette  = { 15363927, 1102038, 3271935, 8779263 };
	public int titleFrame = 0;
	/**
	 * Help text is paged ten lines at a time; helpMaxPage is the last page index, e.g. 23 lines
	 * give (23 - 1) / 10 = 2.
	 */
	public int               helpLineCount;
	public int               helpMaxPage;
	public int               briefingLineCount;
	public int               briefingMaxPage;
	/**
	 * Help page counter kept by helpKey between 0 and helpMaxPage, alongside helpPage, which
	 * drives the drawing.
	 */
	public int               helpPageIndex;
	/**
	 * Page of the current briefing text, ten wrapped lines per page.
	 */
	public  int briefingPage  = 0;

	/**
	 * Language codes that form the resource names /lang.<code>.
	 */
	public static final String[] LANGUAGES     = { "en", "de", "es", "it", "fr" };
	/**
	 * Indexes into LANGUAGES of the language files found; -1 marks a slot not filled.
	 */
	public  int[]                  langAvailable = { -1, -1, -1, -1, -1 };
	/**
	 * All 64 UI texts, read in order from the language file; the rest of the class reads them by
	 * fixed index, and strings[40] is released after the help text is wrapped.
	 */
	public  String[]               strings       = new String[64];

	public  Font smallFont       = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
	public  Font titleFont   = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE );
	/**
	 * Despite the name this is the large plain system font; drawSoftKeys uses it for the soft-key
	 * labels.
	 */
	public  Font mediumFont  = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE );
	public  final int canvasHeight = screenHeight;

	private int spareFlag = 0;
	/**
	 * Sound slots indexed by the id passed to playSound; loadSounds fills slot n from /n.ott.
	 */
	private Sound[] sounds   = new Sound[ 10 ];
	/**
	 * Counts paints of the loading screen.
	 */
	private int loadingTicks = -1;
	/**
	 * Index of the sound last started, or -1 after stopSound has stopped it.
	 */
	private int     soundId;

	/**
	 * Current level, 0 to 6; startLevel with a value above 6 starts the credits instead.
	 */
	public int level;
	/**
	 * Index of the last spawned triple in pathData; startLevel sets it to -1 so the first spawn
	 * reads triple 0.
	 */
	public  int pathIndex;
	/**
	 * Route step the player has reached on route levels; updateResult advances it when the enemy
	 * in the right cell goes down.
	 */
	public  int stepIndex;
	/**
	 * Level countdown on timed levels, lowered by tickTimer every third tick; the level fails once
	 * it drops below 0.
	 */
	public  int timerLeft;
	/**
	 * Ticks since timerLeft last went down, 0 to 2.
	 */
	public  int tickCounter;
	/**
	 * Map ticks until the next spawn; a negative value, copied from a closing triple, is never
	 * counted down, so spawning stops for good.
	 */
	public  int pendingDelay;
	/**
	 * Cells on the current map, rowCount × 4; spawnEnemies draws random cells below it.
	 */
	public  int cellCount;
	/**
	 * Enemies on the map now: raised on each spawn, lowered when useArmour removes one.
	 */
	public  int enemyCount;
	/**
	 * Losses this mission; the status screen ends the game at 5 agents or 2 hostages.
	 */
	public  int agentsDead;
	public  int hostagesDead;
	/**
	 * Nonzero when key 7 may open the route minimap from the map screen.
	 */
	public  int mapAvailable;
	/**
	 * 1 on the timed levels 2 and 5, which run tickTimer and the timeout checks.
	 */
	public  int timedMode;
	/**
	 * Countdown before an enemy's threat starts rising; reset to 60 when the first enemy spawns
	 * onto an empty map, after an enemy goes down or costs a life, and after the status screen.
	 */
	public  int timeLeft;
	/**
	 * Enemy threat counter: at 8 the enemy has fired, tested with == 8 in the scope and >= 8 on
	 * the map.
	 */
	public  int stateCounter;
	/**
	 * subState to return to after the status screen: 0 for the map, 1 for the scope.
	 */
	public  int nextState;
	/**
	 * Extra hits the enemy absorbs on level 6; startLevel sets it to 3 and useArmour spends it.
	 */
	public  int armour;

	/**
	 * Sprite sheets loaded by loadImages while the loading screen shows; setScreen(11) drops five
	 * of them, and some of the screens that draw those reload them when they find them null.
	 */
	private Image imgSoldier1;
	private Image imgSoldier2;
	private Image imgSoldier3;
	private Image imgSoldier4;
	private Image imgHostage;
	private Image imgSoldier6;
	private Image imgDialog;
	private Image imgScope;
	private Image imgSearchBar;
	private Image imgSearch;
	private Image imgTitle;
	private Image imgTitleScreen;
	private Image imgWindow;
	private Image imgLoading;
	private Image imgMail;
	private Image imgScopeMode;
	private Image imgBuildingTop;
	private Image imgRifle;

	/**
	 * Highlighted main-menu row 0–5, reused as the 0/1 choice on the mission-select screen;
	 * drawBriefing also sets it for the menu shown next.
	 */
	public int menuSel;
	/**
	 * 1 makes the records screen show this game's score and enter it into topScores; 0 shows the
	 * table.
	 */
	private int showScore;
	private int spareValue = 0;
	/**
	 * Text slots blanked by drawBriefing at steps 1 and 9.
	 */
	private String[] textSlots = new String[ 10 ];
	/**
	 * 0 map, 1 scope view, 2 result or briefing page; set through setSubState, which does the
	 * per-state setup before storing the value.
	 */
	public int subState;
	private RecordStore      recordStore;
	/**
	 * Settings mirrored in records 1 to 4: tutorialDone unlocks the second mission, soundOff flips
	 * between 0 and 1, and vibrateOn and lightOn are only stored and read back.
	 */
	private int               tutorialDone, soundOff, vibrateOn, lightOn;
	/**
	 * Height of the play area; the crosshair sits at (screenWidth / 2, viewHeight / 2), (88, 104)
	 * at the fixed size.
	 */
	public  int viewHeight = screenHeight;
	/**
	 * Map cursor: column 0–3, and a floor counted from the bottom of the building, 0 to rowCount -
	 * 1.
	 */
	public  int cursorColumn;
	public  int cursorRow;
	/**
	 * Scope pan in 4-pixel steps; selectCell zeroes it.
	 */
	public  int offsetX;
	public  int offsetY;
	/**
	 * Jitter redrawn on every enemy update, −2..1 horizontally and −4..3 vertically.
	 */
	public  int shakeX;
	public  int shakeY;
	/**
	 * Set to -1 when a mission starts.
	 */
	public  int lastChoice;
	/**
	 * Floors of the current building, from rowsPerLevel.
	 */
	public  int rowCount;
	/**
	 * Vertical shift of the building drawing; drawMap and drawResult move it in 30-pixel floor
	 * steps to keep the cursor floor on screen.
	 */
	public  int scrollY;
	/**
	 * Points this mission: per-part hits from hitTest plus the leftover bonusPoints of each level
	 * won.
	 */
	public  int               score;
	/**
	 * Working buffer for record I/O; writeInt and writeScore set only its first four bytes, and
	 * loadRecords replaces it with each array getRecord returns.
	 */
	private byte[]          recordBuf   = new byte[ 9 ];
	private Random random    = new Random();
	/**
	 * Current screen id, set through setScreen, which also resets frame.
	 */
	private int screen;
	/**
	 * Enemy type in the selected cell, from enemyForOccupant, or -1 for none.
	 */
	public  int enemyType;
	/**
	 * Enemy pose: 1 or 2 while acting, 3 just hit, 4 and 5 falling, 6 down, which updateResult
	 * acts on.
	 */
	public  int enemyPose;
	/**
	 * Enemy position relative to the window centre; baseX and baseY hold the anchor placeEnemy
	 * chose.
	 */
	public  int enemyX;
	public  int enemyY;
	public  int baseX;
	public  int baseY;
	/**
	 * Hostage type from hostageForOccupant, or -1 when the cell holds none.
	 */
	public  int hostageType;
	/**
	 * Hostage pose: 1 or 2 while idle, 3 once hit, then counted up on later ticks until 6 counts a
	 * dead hostage.
	 */
	public  int hostagePose;
	public  int hostageX;
	public  int hostageY;
	public  int hostageBaseX;
	/**
	 * Frame of the enemy routine, 0 to 14, advancing once per scope tick while stateCounter is 0.
	 */
	public  int enemyTimer;
	/**
	 * 0–3: values below 2 use routine block aimDirection × 45 and add its offsets; 2 and 3 reuse
	 * blocks 0 and 1 mirrored by subtracting.
	 */
	public  int aimDirection;
	/**
	 * Screen position of the window centre, recomputed by each scope paint and read by hitTest.
	 */
	public  int scopeX;
	public  int scopeY;
	/**
	 * Taken from cellData by selectCell.
	 */
	public  int pathOffset;
	public  int cellParamX;
	public  int cellParamY;
	/**
	 * Range of enemyTimer frames in which the scope shows the shot countdown digit; updateEnemy
	 * sets fireEnd to fireStart + 5.
	 */
	public  int fireStart;
	public  int fireEnd;
	/**
	 * 1 from the fire key until the next scope tick resolves the shot.
	 */
	public  int fireRequested;
	/**
	 * Crosshair animation frame for drawCrosshair, 1 to 3, or -1 for none.
	 */
	public  int crosshairFrame  = -1;
	/**
	 * Ticks since the scope opened or since the last shot, capped at 4; the fire key needs 4.
	 */
	public  int aimDelay;
	public  int selectedCell;
	public  int cellKind;
	public  int tileCode;
	/**
	 * Static; once true, every loadImage call adds one to frame for the loading bar.
	 */
	public  static boolean logoLoaded = false;
	/**
	 * True from keyPressed until keyReleased; the scope tick keeps panning while it holds.
	 */
	private boolean          keyHeld;
	private int               keyCode;
	/**
	 * Static: loading-bar progress on screen 7 and a 0/1 blink phase on screens 0 and 10;
	 * setScreen resets it.
	 */
	public static int frame;
	public static int resumeFrame;
	/**
	 * Ticks before key 0 may toggle the scope again; set to 6 on each toggle.
	 */
	private int cooldown;
	/**
	 * Spare lives, spent when an enemy of type 1 or 5 fires.
	 */
	public int lives;
	private int hintCell;
	/**
	 * Ticks left before tickResult acts on resultKind; it keeps falling below 0 while a page waits
	 * for a key.
	 */
	public  int hitTimer;
	/**
	 * What the result view shows and what happens next; drawResult, tickResult and gameKey all
	 * switch on it.
	 */
	public  int resultKind;
	/**
	 * Briefing step shown; Up and Down keep it between animTarget and animEnd. The credits reuse
	 * animStep and animEnd as scroll position and limit.
	 */
	public  int animStep;
	public  int animTarget;
	public  int animEnd;
	/**
	 * Help page drawn, kept between helpFirstPage and helpLastPage.
	 */
	public  int helpPage;
	public  int helpFirstPage;
	public  int helpLastPage;
	/**
	 * Step for which briefingLines was last wrapped.
	 */
	public  int lastAnim;
	/**
	 * Bonus that starts at 1000, drains by one per tick and is added to score when the level is
	 * won.
	 */
	public  int bonusPoints;
	private int pauseFlag;
	/**
	 * enemyType as selectCell last set it, or -1 after useArmour removes the enemy; on level 5
	 * fireShot picks the hit sound from it.
	 */
	private int prevEnemyType = 0;

	/**
	 * Maps an occupant code 0–7 to an enemy type; e.g. occupant 6 gives type 4.
	 */
	public static final int[] enemyForOccupant = { 0, 0, 1, 2, 2, 3, 4, 5 };
	/**
	 * Maps an occupant code to a hostage type, -1 for none; occupants 1, 4, 6 and 7 come with a
	 * hostage.
	 */
	public static final int[] hostageForOccupant = { -1, 0, -1, -1, 0, -1, 0, 0 };

	/**
	 * Six entries each, matching the modulo-6 wrap and the six cases of mainMenuKey and
	 * pauseMenuKey.
	 */
	public static final String[] menuItems  = { "Start game", "Record", "Settings", "Help", "About", "Exit" };
	public static final String[] pauseItems = { "Resume", "Record", "Settings", "Help", "About", "Exit" };

	/**
	 * fireStart per enemy type and facing parity, indexed enemyType × 2 + aimDirection mod 2; e.g.
	 * type 2 facing 3 reads index 5, value 4.
	 */
	public static final int[]   shotDelays = { 1, 3, 2, 1, 2, 4, 0, 0, 0, 0, 3, 3 };
	/**
	 * Window kind of each of the 28 cells (7 floors × 4 columns, top floor first): 0 fully open,
	 * 1–2 open on the left half only and 3–4 on the right half only, as hitTest checks;
	 * drawBuilding also uses kind × 25 as the sprite column.
	 */
	public static final int[] cellKinds = { 0, 1, 0, 3, 2, 3, 2, 1, 2, 0, 3, 1, 0, 2, 2, 1, 3, 4, 4, 0, 1, 2, 3, 4, 4, 3, 0, 1 };

	public  String[] creditLines;

	/**
	 * Enemy routines as (x offset, y offset, pose) triples in two 15-frame blocks of 45 ints, one
	 * per facing; pose 20 marks the aiming frame, frame 6 of this table's first block. Type 0 uses
	 * this one.
	 */
	public static final int[] walkPath = { -19, 0, 1, -15, 0, 1, -10, 0, 1, -6, 0, 1, -3, 0, 2, -3, 0, 2, -3, 0, 20, -6, 0, 1,
		-10, 0, 1, -15, 0, 1, -19, 0, 1, -15, 0, 1, -10, 0, 1, -15, 0, 1, -19, 0, 1, -19, 0, 1, -15, 0, 1, -19, 0,
		1, -19, 0, 1, -15, 0, 1, -10, 0, 1, -6, 0, 2, -3, 0, 2, -3, 0, 20, -1, 0, 1, -6, 0, 1, -10, 0, 1, -15, 0, 1,
		-15, 0, 1, -19, 0, 1 };
	/**
	 * Same layout, used by enemy type 5.
	 */
	public static final int[] runPath = { -41, 0, 1, -33, 0, 1, -24, 0, 2, -18, 0, 2, -11, 0, 1, -3, 0, 1, 5, 0, 2, 12, 0, 2,
		5, 0, 20, -3, 0, 1, -11, 0, 1, -18, 0, 2, -24, 0, 1, -33, 0, 1, -41, 0, 1, -41, 0, 1, -30, 0, 1, -20, 0, 1,
		-9, 0, 1, 2, 0, 1, 12, 0, 1, 23, 0, 2, 33, 0, 2, 44, 0, 20, 54, 0, 1, 65, 0, 1, 75, 0, 1, 86, 0, 1, 96, 0,
		1, 107, 0, 1 };
	/**
	 * Same layout, used by enemy type 2.
	 */
	public static final int[] crouchPath = { -41, 0, 1, -33, 0, 1, -25, 0, 1, -18, 0, 1, -10, 0, 1, -3, 0, 2, 4, 0, 2, 12, 0, 20,
		4, 0, 1, -3, 0, 1, -10, 0, 1, -18, 0, 1, -25, 0, 1, -33, 0, 1, -41, 0, 1, -41, 0, 1, -33, 0, 1, -25, 0, 1,
		-18, 0, 1, -25, 0, 1, -18, 0, 1, -10, 0, 1, -3, 0, 2, 4, 0, 2, 4, 0, 20, -10, 0, 1, -18, 0, 1, -25, 0, 1,
		-33, 0, 1, -41, 0, 1 };
	/**
	 * Same layout, used by enemy type 1.
	 */
	public static final int[] peekPath = { -22, 0, 1, -19, 0, 1, -16, 0, 1, -13, 0, 1, -10, 0, 1, -8, 0, 1, -1, 0, 1, 0, 0, 20,
		-1, 0, 1, -7, 0, 1, -10, 0, 1, -13, 0, 1, -16, 0, 1, -20, 0, 1, -22, 0, 1, -31, 0, 2, -31, 0, 2, -30, 0, 2,
		-30, 0, 2, -22, 0, 2, -15, 0, 2, -7, 0, 20, -15, 0, 2, -22, 0, 2, -30, 0, 2, -31, 0, 2, -23, 0, 2, -31, 0,
		2, -23, 0, 2, -31, 0, 2 };

	// hit boxes: per enemy type and pose, four rectangles (left, top, right, bottom)
	public static final int[] poseOffsets = { 0, 0, 10, -27, 8, -28, 19, -45, 11, 0, 17, -27, 0, 0, 0, 0, 1, 0, 12, -22, 12, -22,
		24, -40, 12, 0, 22, -22, 23, 0, 27, -21, 3, 0, 23, -4, 9, -5, 19, -16, 0, 0, 0, 0, 0, 0, 0, 0, 11, 0, 18,
		-8, 13, -22, 23, -36, 18, 0, 28, -21, 6, 0, 18, -21, 12, -19, 24, -39, 13, 0, 24, -18, 9, 0, 29, -18, 4, -3,
		33, -18, 12, -19, 24, -39, 13, 0, 24, -18, 9, 0, 29, -18, 4, -3, 33, -18, 6, -30, 19, -43, 9, 0, 16, -29, 2,
		0, 24, -23, 0, 0, 0, 0, 6, -30, 19, -43, 9, 0, 16, -29, 2, 0, 24, -23, 0, 0, 0, 0, 1, -39, 11, -47, 1, -48,
		11, -57, 12, -39, 21, -57, 0, 0, 0, 0, 1, -39, 11, -47, 1, -48, 11, -57, 12, -39, 21, -57, 0, 0, 0, 0, 19,
		-29, 33, -48, 19, 0, 33, -28, 8, 0, 41, -25, 6, -11, 11, -23, 23, -31, 36, -49, 16, 0, 41, -30, 4, -13, 48,
		-30, 14, -5, 43, -12 };

	// spawn sequence of the current level: (occupant, cell, delay) triples
	public static final int[] pathData = { 1, -1, 20, 4, -1, 20, 2, -1, 20, 1, -1, 20, 2, -1, 20, 3, -1, 10, 1, -1, 5, 4, -1,
		10, 4, -1, 2, 0, -1, -1 };

	/**
	 * Floors per level 0–6: four on the first three, six after.
	 */
	public static final int[] rowsPerLevel = { 4, 4, 4, 6, 6, 6, 6 };

	/**
	 * Occupant code per map cell, -1 when empty; static and shared, cleared by startLevel.
	 */
	public  static final int[] cellOccupant = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, -1, -1, -1 };

	/**
	 * One 30-int spawn template per level, ten (occupant, cell, delay) triples, copied into
	 * pathData by startLevel. A cell of -1 is chosen at random on spawn and a negative delay ends
	 * the list; on level 0 the first three triples spawn together and the third's -1 stops it.
	 */
	public static final int[][] levelPaths = { { 5, -1, 0, 5, -1, 0, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1,
		-1, 5, -1, -1, 5, -1, -1 },
		{ 5, -1, 0, 5, -1, 0, 5, -1, 0, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1 },
		{ 5, -1, 0, 5, -1, 0, 5, -1, 0, 5, -1, 0, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1 },
		{ 1, -1, 0, 1, -1, 5, 1, -1, 20, 1, -1, 20, 1, -1, 20, 4, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1 },
		{ 1, -1, 0, 4, -1, 5, 4, -1, 20, 1, -1, 10, 1, -1, 20, 4, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1, 5, -1, -1 },
		{ 6, -1, 0, 6, -1, 0, 6, -1, 0, 6, -1, 0, 6, -1, 5, 1, -1, 10, 2, -1, 10, 2, -1, 10, 4, -1, 10, 4, -1, -1 },
		{ 7, 9, -1, 2, -1, -1, 2, -1, -1, 2, -1, -1, 5, 6, -1, 5, 6, -1, 5, 6, -1, 5, 6, -1, 5, 6, -1, 5, 6, -1 } };

	/**
	 * Per-cell values read by selectCell at index cell and at cell × 3 + 1 and + 2.
	 */
	public static final int[] cellData = { 0, -34, -10, 1, -27, -15, 1, -10, -15, 3, 5, 14, 2, -10, 0, 1, 20, -15, 1, 2, -15, 0,
		-28, -10, 2, -3, 0, 3, 17, 14, 1, -3, -15, 0, 0, -10, 0, 10, -10, 2, -30, 0, 3, -4, 14, 2, 14, 0, 1, 12,
		-15, 0, -3, -10, 0, -3, -10, 1, 1, -15, 2, 27, 0, 2, 26, 0, 1, 8, -15, 2, 4, 0, 1, 30, -15, 2, 23, 0, 3,
		-23, 14, 1, -3, -15 };

	/**
	 * Briefing steps read at index level × 2; e.g. level 5 reads index 10, step 16, which
	 * drawBriefing maps to text 46.
	 */
	public static final int[] briefingSteps  = { 8, 9, 10, 10, 12, 12, 13, 13, 14, 14, 16, 17, 19, 20 };

	private boolean hidden = false;
	/**
	 * True while a scope tick runs, so key 0 cannot leave the scope halfway through one.
	 */
	private boolean               inputBusy   = false;

	/**
	 * Sets the loading screen and starts the game thread; run does all resource loading, so the
	 * constructor returns before anything is loaded.
	 */
	public GameCanvas(Midlet midlet )
	{
		this.midlet   = midlet;
		this.screen   = 7;

		int i;
		for( i = 0; i < 6; ++i )
			topScores[ i ] = 0;
		startThread();
	}

	/**
	 * Probes each language in the loop range by opening /lang.<code> and reading one byte; a
	 * missing file throws and is skipped. A language is loaded and made current only when exactly
	 * one is found.
	 */
	public void loadLanguages()
	{
		int i;
		for( i = 0; i < 1; ++i )
		{
			try { InputStream probe = getClass().getResourceAsStream( "/lang." + LANGUAGES[ i ] ); probe.read(); probe.close(); }
			catch( Exception e ) { continue; }
			langAvailable[ langCount++ ] = i;
		}
		if( langCount == 1 )
		{
			loadLanguage( LANGUAGES[ langAvailable[ 0 ] ] );
			langIndex = langAvailable[ 0 ];
		}
	}

	/**
	 * Wraps the help text to 80% of the width less 4 pixels, 176 × 80 / 100 - 4 = 136, then drops
	 * the source string; setScreen(10) calls this only while helpLines is null.
	 */
	public void wrapHelp()
	{
		helpLines    = wrapText( smallFont, strings[ 40 ], screenWidth * 80 / 100 - 4 );
		helpLineCount = helpLines.length;
		helpMaxPage   = ( helpLineCount - 1 ) / 10;
		strings[ 40 ] = null;
	}

	/**
	 * Wraps string i at the same 136-pixel width; unlike wrapHelp it keeps the source, since a
	 * step can be revisited.
	 */
	public void wrapBriefing( int i )
	{
		briefingLines = wrapText( smallFont, strings[ i ], screenWidth * 80 / 100 - 4 );
		briefingLineCount = briefingLines.length;
		briefingMaxPage   = ( briefingLineCount - 1 ) / 10;
	}

	// '&' forces a line break, '~' marks an extra break point that is removed from the output
	public String[] wrapText( Font f, String s, int w )
	{
		// Set when the current segment ends at a forced break, so a line is cut whatever its
		// width.
		boolean forced = false;

		int len = s.length();
		// First guess at the line count, three times the width ratio with a floor of 10; e.g. 700
		// pixels of text at w = 136 gives 5 × 3 = 15.
		int maxLines = ( f.stringWidth( s ) / w ) * 3;
		if( maxLines < 10 ) maxLines = 10;

		String[] lines = new String[ maxLines ];
		int count = 0;
		int lineStart = 0;
		int wordEnd = 0;
		int nextEnd = 0;

		// breakPos tracks the next '&'; len stands for none left.
		int breakPos = s.indexOf( '&' );
		if( -1 == breakPos ) breakPos = len;

		do
		{
			// End of the next word: the next space, an earlier '~', or the end of the text.
			int tilde = s.indexOf( '~', wordEnd + 1 );
			wordEnd = s.indexOf( ' ', wordEnd + 1 );
			if( -1 == wordEnd ) wordEnd = len;
			if( tilde != -1 && tilde < wordEnd ) wordEnd = tilde;

			if( -1 != wordEnd )
			{
				// Looks one word further so the width test can ask whether that word still fits on
				// the line.
				tilde = s.indexOf( '~', wordEnd + 1 );
				nextEnd = s.indexOf( ' ', wordEnd + 1 );
				if( -1 == nextEnd ) nextEnd = len;
				if( tilde != -1 && tilde < nextEnd ) nextEnd = tilde;

				int amp;
				if( breakPos != len && ( amp = s.indexOf( '&', wordEnd + 1 ) ) < nextEnd )
					nextEnd = amp;
			}

			// Reaching breakPos forces a cut there; since breakPos is len once no '&' remains,
			// reaching the end of the text forces one too, which is what emits the final line.
			if( breakPos <= wordEnd )
			{
				forced = true;
				wordEnd = breakPos;
				breakPos = s.indexOf( '&', breakPos + 1 );
				if( -1 == breakPos ) breakPos = len;
			}

			// Cut a line when forced, or when the text up to the next word end is wider than w.
			if( forced || w < f.substringWidth( s, lineStart, nextEnd - lineStart ) )
			{
				forced = false;
				// A single segment wider than w is broken inside the word, dropping characters
				// until it fits within w - 10.
				if( w < f.substringWidth( s, lineStart, wordEnd - lineStart ) )
				{
					do { wordEnd--; } while( w - 10 < f.substringWidth( s, lineStart, wordEnd - lineStart ) );
					lines[ count ] = s.substring( lineStart, wordEnd );
					// Cancels the increment at lineStart below, so the next line starts at the
					// first character not emitted.
					wordEnd--;
				}
				else
				{
					lines[ count ] = s.substring( lineStart, wordEnd );
					// Removes one '~' marker from the emitted line.
					int tp = lines[ count ].indexOf( '~' );
					if( tp != -1 )
						lines[ count ] = lines[ count ].substring( 0, tp ) + lines[ count ].substring( tp + 1 );
				}

				// Grows the array by doubling, copying through a temporary of the old size.
				if( ++count >= maxLines )
				{
					String[] expanded = new String[ maxLines ];
					System.arraycopy( lines, 0, expanded, 0, maxLines );
					maxLines <<= 1;
					lines = new String[ maxLines ];
					System.arraycopy( expanded, 0, lines, 0, expanded.length );
				}
				// Steps past the separator so the next line starts after it.
				lineStart = ++wordEnd;
			}
		}
		while( wordEnd < len );

		// Returns exactly count lines.
		String[] trimmed = new String[ count ];
		System.arraycopy( lines, 0, trimmed, 0, count );
		return trimmed;
	}

	/**
	 * Reads the 64 strings in order with readUTF, each stored with a two-byte length prefix. A
	 * short or missing file ends reading in the caught exception, and strings read before that are
	 * kept.
	 */
	public void loadLanguage( String language )
	{
		InputStream str = getClass().getResourceAsStream( "/lang." + language );
		DataInputStream dis = new DataInputStream( str );
		try
		{
			int i;
			for( i = 0; i < 64; ++i )
				strings[ i ] = dis.readUTF();
		}
		catch( Exception e )
		{
			System.out.println( "Exception in reading" + e );
		}
		try { dis.close(); }
		catch( Exception e ) {}
	}

	/**
	 * Creates the game thread on the first call only; later calls do nothing.
	 */
	public void startThread()
	{
		if( null == thread )
		{
			thread = new Thread( this );
			thread.start();
		}
	}

	/**
	 * Clearing paused lets playSound work again.
	 */
	public void showNotify()
	{
		hidden = false;
		paused = false;
		if( screen == 9 )
			setScreen( 7 );
	}

	/**
	 * Stops sound before pausing so nothing keeps playing while hidden; pauseGame then parks play
	 * or loading.
	 */
	public void hideNotify()
	{
		stopSound();
		paused = true;
		pauseGame();
	}

	/**
	 * Entering the pause menu from play sets inGame, so menus opened from there come back to it.
	 */
	public void pauseGame()
	{
		hidden = true;
		if( screen == 13 ) { inGame = 1; setScreen( 5 ); }
		if( screen == 7 || screen == 17 )
		{
			// Saves loading progress and parks on screen 9. showNotify sends screen 9 back to
			// loading, which loads the images that an interrupted load missed and goes on to the
			// sound prompt.
			resumeFrame = frame;
			setScreen( 9 );
		}
	}

	/**
	 * Loads in the order later steps need: the logo first so the loading screen can draw, records
	 * before sounds so soundOff is known before any playSound. Screens without a case in the loop
	 * change only on key presses.
	 */
	public void run()
	{
		loadLogo();
		loadRecords();
		loadSounds();
		loadLanguages();
		setScreen( 7 );

		while( true )
		{
			sleep( 250 );
			System.gc();
			switch( screen )
			{
			case 7:
				loadImages();
				repaint();
				System.gc();
				// loadImages adds one to frame per image, so a single pass of its 17 loads takes
				// frame past 14 and moves on to the sound prompt, screen 17.
				if( frame >= 14 )
				{
					sleep( 50 );
					setScreen( 17 );
				}
				break;

			case 13:
				updateGame();
				break;

			case 0:
				System.gc();
				// Flips frame and repaints; each repaint also steps the title colour in paint.
				frame = ( frame + 1 ) % 2;
				repaint();
				break;

			case 11:
				animStep++;
				repaint();
				serviceRepaints();
				// Credits end 7 steps past the scroll limit, e.g. at step 92 for animEnd 85, then
				// the final score shows.
				if( animStep >= animEnd + 7 )
				{
					stopSound();
					showScore = 1;
					setScreen( 3 );
				}
				break;

			case 10:
				// Blink phase for the help page arrows.
				frame = ( frame + 1 ) % 2;
				repaint();
				break;
			}
		}
	}

	/**
	 * Reads a resource into a buffer of the given size with one read call; returns null if it
	 * cannot be opened or read. path.getClass() is String's class, which serves for the absolute
	 * paths used here.
	 */
	private static byte[] readResource( String path, int size )
	{
		byte[] data = new byte[ size ];
		try
		{
			InputStream in = path.getClass().getResourceAsStream( path );
			in.read( data );
			in.close();
		}
		catch( Exception e ) { return null; }
		return data;
	}

	/**
	 * Stops whatever plays first, so one sound runs at a time, and remembers id for stopSound.
	 * Silent while hidden or with sound off; a failure to play is ignored.
	 */
	private void playSound( int id )
	{
		if( paused || soundOff != 0 ) return;
		try { stopSound(); sounds[ id ].play( 1 ); soundId = id; }
		catch( Exception e ) {}
	}

	/**
	 * With soundId at -1 the array access throws and is swallowed, so a call with nothing playing
	 * has no effect.
	 */
	private void stopSound()
	{
		try { sounds[ soundId ].stop(); soundId = -1; }
		catch( Exception e ) {}
	}

	/**
	 * Record layout: 1 tutorialDone, 2 soundOff, 3 vibrateOn, 4 lightOn, 5–10 topScores[0..5].
	 * Fewer than 5 records is taken as a new store and filled with defaults; otherwise the values
	 * are read back.
	 */
	private void loadRecords()
	{
		try
		{
			recordStore = RecordStore.openRecordStore( "record", true );
			int count = recordStore.getNumRecords();
			if( count < 5 )
			{
				// Defaults: tutorial not done, sound on.
				tutorialDone = 0; soundOff = 0; vibrateOn = 2; lightOn = 1;
				writeInt( recordBuf, tutorialDone, 0 ); recordStore.addRecord( recordBuf, 0, recordBuf.length );
				writeInt( recordBuf, soundOff,     0 ); recordStore.addRecord( recordBuf, 0, recordBuf.length );
				writeInt( recordBuf, vibrateOn,    0 ); recordStore.addRecord( recordBuf, 0, recordBuf.length );
				writeInt( recordBuf, lightOn,      0 ); recordStore.addRecord( recordBuf, 0, recordBuf.length );
				int i;
				for( i = 0; i < 6; ++i )
				{
					writeScore( recordBuf, topScores[ i ], 0 );
					recordStore.addRecord( recordBuf, 0, recordBuf.length );
				}
			}
			else
			{
				recordBuf    = recordStore.getRecord( 1 );
				tutorialDone = readInt( recordBuf, 0 );
				recordBuf    = recordStore.getRecord( 2 );
				soundOff     = readInt( recordBuf, 0 );
				recordBuf    = recordStore.getRecord( 3 );
				vibrateOn    = readInt( recordBuf, 0 );
				recordBuf    = recordStore.getRecord( 4 );
				lightOn      = readInt( recordBuf, 0 );
				int i;
				for( i = 0; i < 6; ++i )
				{
					// Reads only scores that exist: with 7 records it fills topScores[0..2] from
					// records 5–7 and stops at i = 3.
					if( 5 + i > count ) break;
					recordBuf = recordStore.getRecord( 5 + i );
					topScores[ i ] = readScore( recordBuf, 0 );
				}
			}
			recordStore.closeRecordStore();
		}
		catch( RecordStoreException e ) {}
	}

	/**
	 * Big-endian, the inverse of writeInt: bytes 00 00 01 2C give 300.
	 */
	private int readInt( byte[] buf, int offset )
	{
		return ( buf[ offset + 0 ] & 0xFF ) << 24 | ( buf[ offset + 1 ] & 0xFF ) << 16
		     | ( buf[ offset + 2 ] & 0xFF ) << 8  | ( buf[ offset + 3 ] & 0xFF );
	}

	// counterpart of writeScore; a shift by 32 is a shift by 0 for int
	private int readScore( byte[] buf, int offset )
	{
		// Reads the four bytes written by writeScore. The "<< 32" term is a shift by 0 in Java,
		// so the result is byte0 | byte1<<24 | byte2<<16 | byte3<<8, which is the score that was
		// written, whatever its size.
		return ( buf[ offset + 0 ] & 0xFF ) << 32 | ( buf[ offset + 1 ] & 0xFF ) << 24
		     | ( buf[ offset + 2 ] & 0xFF ) << 16 | ( buf[ offset + 3 ] & 0xFF ) << 8;
	}

	/**
	 * One game tick, called from run about four times a second; subState picks map, scope or
	 * result handling.
	 */
	private void updateGame()
	{
		// cooldown counts down here once per tick in every subState.
		if( cooldown != 0 ) cooldown--;
		switch( subState )
		{
		default: break;

		case 0:
			// Bonus drains one point per map tick, floored at 0.
			if( bonusPoints > 0 ) bonusPoints--;
			else                   bonusPoints = 0;

			// From level 3 on, enemies wait on the map. When their countdown ends, each tick brings
			// them 4 steps closer to the shot value 8.
			if( pauseFlag == 0 && enemyCount > 0 && level >= 3 )
			{
				if( timeLeft > 0 ) timeLeft--;
				else                stateCounter += 4;
			}
			// The delay is lowered before spawning, so a spawn happens in the same tick the delay
			// reaches 0.
			if( pendingDelay > 0 ) pendingDelay--;
			spawnEnemies();
			repaint();
			tickTimer();
			// checkPass runs after spawning, so a first enemy just placed is checked with its
			// countdown already reset.
			checkPass();
			break;

		case 1:
			// Marks the tick as running; gameKey's scope toggle waits for it to clear.
			inputBusy = true;
			bonusPoints--;
			if( bonusPoints < 0 ) bonusPoints = 0;
			// Extra pause per scope tick on top of run's 250 ms.
			sleep( 50 );

			// A held direction key keeps panning 4 pixels per tick in the same direction as
			// gameKey's single step; this works because handleKey leaves keyCode set for screen
			// 13.
			if( keyHeld )
			{
				switch( keyCode )
				{
				case -1: offsetY += 4; break;
				case -2: offsetY -= 4; break;
				case -3: offsetX += 4; break;
				case -4: offsetX -= 4; break;
				}
			}

			// fireRequested is set by the fire key. The shot resolves on the next tick, and aiming then
			// restarts from 0.
			if( fireRequested == 1 )
			{
				fireShot();
				aimDelay = 0;
				fireRequested = 0;
			}
			else
			{
				if( pauseFlag == 0 )
				{
					// In the scope only the countdown runs here; the threat rise comes from
					// updateEnemy.
					if( timeLeft > 0 && enemyCount > 0 && level >= 3 )
						timeLeft--;
					updateEnemy();
				}
				advanceAim();
				repaint();
				tickTimer();
				// Runs after updateEnemy and advanceAim so the outcome sees this tick's poses.
				updateResult();
			}
			inputBusy = false;
			break;

		case 2:
			tickResult();
			break;
		}
	}

	/**
	 * Decides the outcome of a scope tick in priority order: dead hostage, enemy has fired, enemy
	 * down, then timer out. Each outcome sets resultKind and hitTimer and moves to subState 2,
	 * where tickResult and gameKey take over.
	 */
	private void updateResult()
	{
		if( hostagePose >= 6 )
		{
			hostagesDead++;
			hitTimer = 6;
			resultKind = 2;
			animStep = 0; animTarget = 0; animEnd = 0;
			setSubState( 2 );
			return;
		}

		// Threat reached 8: the enemy has fired.
		if( enemyCount > 0 && stateCounter == 8 )
		{
			// Types 1 and 5 cost a spare life and restart their routine; with none left the
			// mission result shows.
			if( enemyType == 1 || enemyType == 5 )
			{
				if( lives > 0 )
				{
					lives--;
					stateCounter = 0; enemyPose = 0; timeLeft = 60;
				}
				else
				{
					resultKind = 1; hitTimer = 6; nextState = 1;
					setSubState( 2 );
				}
			}
			else
			{
				// Any other type counts a dead agent and shows the status screen, after which play
				// returns to the scope (nextState 1).
				agentsDead++;
				resultKind = 3; hitTimer = 6; nextState = 1;
				setSubState( 2 );
			}
			return;
		}

		if( enemyCount > 0 && enemyType >= 0 && enemyPose >= 6 )
		{
			// Route levels: types 3 and 4 must be taken in pathData order. A hit in the wrong cell
			// fails the mission; the right cell advances stepIndex.
			if( level == 1 || level == 2 || level == 5 )
			{
				if( enemyType == 3 || enemyType == 4 )
				{
					if( pathData[ stepIndex * 3 + 1 ] != selectedCell )
					{
						if( level == 5 )
						{
							playSound( 4 ); sleep( 100 );
							resultKind = 4; hitTimer = 6;
							animStep = 0; animTarget = 0; animEnd = 0;
						}
						else
						{
							playSound( 4 ); sleep( 300 );
							resultKind = 5; hitTimer = 6;
							animStep = 2; animTarget = 2; animEnd = 2;
						}
						setSubState( 2 );
					}
					else
					{
						stepIndex++;
					}
				}
			}

			useArmour();

			// A win needs every enemy cleared and the spawn list finished, shown by a negative
			// delay.
			if( enemyCount <= 0 && pathData[ pathIndex * 3 + 2 ] < 0 )
			{
				playSound( 9 ); sleep( 300 );
				hitTimer = 20; resultKind = 0;
				setSubState( 2 );
			}
			else if( level == 5 && stepIndex >= 5 )
			{
				// Level 5 is won after five route steps, whatever remains on the map.
				playSound( 9 ); sleep( 300 );
				hitTimer = 20; resultKind = 0;
				setSubState( 2 );
			}
		}
		else if( timedMode == 1 && timerLeft < 0 )
		{
			// Timed levels fail once timerLeft passes below 0.
			hitTimer = 6; resultKind = 8;
			setSubState( 2 );
		}
	}

	private void useArmour()
	{
		// With armour left, the enemy restarts its routine instead of going down, and the armour
		// wears by one.
		if( armour <= 0 )
		{
			// No armour left: the enemy is removed and its cell freed for later spawns.
			enemyType = -1;
			prevEnemyType = enemyType;
			enemyPose = 0;
			cellOccupant[ selectedCell ] = -1;
			stateCounter = 0;
			timeLeft = 60;
			enemyCount--;
		}
		else
		{
			armour--;
			enemyPose    = 0;
			stateCounter = 0;
			timeLeft     = 60;
			// At 14 the next updateEnemy tick reaches 15, which restarts the routine with a new
			// facing and position.
			enemyTimer   = 14;
		}
	}

	private void fireShot()
	{
		crosshairFrame = -1;

		int i;
		// Two crosshair frames, each painted at once and held 50 ms; the game thread blocks
		// meanwhile.
		for( i = 1; i < 3; ++i )
		{
			crosshairFrame = i;
			repaint(); serviceRepaints(); sleep( 50 );
		}
		crosshairFrame = -1;

		// hitTest returns 0 for a miss, 1 for an enemy hit and 2 for a hostage hit.
		int result = hitTest();
		if( result == 0 )
		{
			for( i = 0; i < 1; ++i )
			{
				crosshairFrame = 3 + i;
				crosshairFrame = 3;
				repaint(); serviceRepaints(); sleep( 50 );
			}
			crosshairFrame = -1;
			// On level 4 a miss while an enemy is present counts a dead hostage and ends in result
			// 10.
			if( level == 4 && enemyType >= 0 )
			{
				animStep = 3; animTarget = 3; animEnd = 3;
				hostagesDead++;
				resultKind = 10;
				setSubState( 2 );
			}
			playSound( 8 );
		}
		else if( result == 1 )
		{
			if( level <= 2 )
			{
				for( i = 0; i < 1; ++i )
				{
					crosshairFrame = 3 + i;
					repaint(); serviceRepaints(); sleep( 50 );
				}
				crosshairFrame = -1;
				playSound( 7 );
			}
			else if( level == 5 && prevEnemyType == 4 )
			{
				playSound( 8 );
			}
			else
			{
				playSound( 7 );
			}
			// Pose 3 marks the hit; updateEnemy moves it to 4 on the next tick and on toward 6.
			enemyPose = 3;
		}
		else
		{
			// Pose 3 starts the hostage count-up that updateResult ends at 6.
			hostagePose = 3;
		}
	}

	/**
	 * The crosshair is the centre of the view. It must first lie in the open part of the window, a
	 * 100 × 74 box centred on the pan offset; hostage boxes are then tested before the enemy's, so
	 * a shot through both hits the hostage.
	 */
	public int hitTest()
	{
		int tx1, ty1, tx2, ty2;
		tx1 = ty1 = tx2 = ty2 = 0;

		// ty1 is the lower edge and ty2 the upper one. For kind 0 with offsetX 60, tx1 = 88 + 60 -
		// 50 = 98 lies right of the centre, so the shot misses.
		switch( cellKind )
		{
		case 0:
			tx1 = screenWidth / 2 + offsetX - 50; ty1 = viewHeight / 2 + offsetY + 37;
			tx2 = screenWidth / 2 + offsetX + 50; ty2 = viewHeight / 2 + offsetY - 37;
			break;

		case 1:
		case 2:
			tx1 = screenWidth / 2 + offsetX - 50; ty1 = viewHeight / 2 + offsetY + 37;
			tx2 = screenWidth / 2 + offsetX;      ty2 = viewHeight / 2 + offsetY - 37;
			break;

		case 3:
		case 4:
			tx1 = screenWidth / 2 + offsetX;      ty1 = viewHeight / 2 + offsetY + 37;
			tx2 = screenWidth / 2 + offsetX + 50; ty2 = viewHeight / 2 + offsetY - 37;
			break;
		}

		if( tx1 > screenWidth / 2 || ty1 < viewHeight / 2 || tx2 < screenWidth / 2 || ty2 > viewHeight / 2 )
			return 0;

		int result = 0;

		if( hostageType >= 0 )
		{
			// Two boxes measured up from the hostage's feet: the body, 23 wide and 26 tall, and an
			// upper box from 27 to 43 above.
			int cx = scopeX + hostageX + 2;
			int cy = scopeY + hostageY;
			boolean onHostage = false;
			if( cx <= screenWidth / 2 && cy >= viewHeight / 2 && cx + 23 >= screenWidth / 2 && cy - 26 <= viewHeight / 2 )
				onHostage = true;
			else if( cx <= screenWidth / 2 + 1 && cy - 27 >= viewHeight / 2 && cx + 22 >= screenWidth / 2 && cy - 43 <= viewHeight / 2 )
				onHostage = true;
			if( onHostage )
				return 2;
		}

		if( enemyType >= 0 && result == 0 )
		{
			int part;
			for( part = 0; part < 4; ++part )
			{
				// Each enemy type owns 32 ints: two poses of four rectangles (left, top, right,
				// bottom). E.g. type 1, pose 2, part 3 starts at 32 + 16 + 12 = 60.
				int pi  = ( enemyType * 32 ) + ( enemyPose - 1 ) * 16 + ( part << 2 );
				int top  = scopeY + enemyY + poseOffsets[ pi + 1 ];
				int bot  = scopeY + enemyY + poseOffsets[ pi + 3 ];
				int left, right;
				// Facing right uses the offsets as they are; facing left mirrors them about enemyX
				// by negating and swapping left and right, except type 5, whose boxes shift 36
				// pixels left instead.
				if( aimDirection < 2 )
				{
					left  = scopeX + enemyX + poseOffsets[ pi + 0 ];
					right = scopeX + enemyX + poseOffsets[ pi + 2 ];
				}
				else if( enemyType == 5 )
				{
					left  = scopeX + enemyX + poseOffsets[ pi ] - 40 + 4;
					right = scopeX + enemyX + poseOffsets[ pi + 2 ] - 40 + 4;
				}
				else
				{
					right = scopeX + enemyX - poseOffsets[ pi ];
					left  = scopeX + enemyX - poseOffsets[ pi + 2 ];
				}

				if( left <= screenWidth / 2 && top >= viewHeight / 2 && right >= screenWidth / 2 && bot <= viewHeight / 2 )
				{
					result = 1;
					// Every part containing the crosshair scores, 100 for part 0 down to 40 for
					// part 3, so a point inside parts 0 and 2 adds 160.
					score += 100 - part * 20;
				}
			}
		}

		return result;
	}

	/**
	 * Runs each tick on the result view. When hitTimer runs out it acts on resultKind: a win
	 * starts the next level, except on level 2, which shows text 56 at step 22 instead; failures
	 * switch to the closing page; losses go to the status screen. Kinds waiting for a key do
	 * nothing here.
	 */
	private void tickResult()
	{
		hitTimer--;
		if( hitTimer <= 0 )
		{
			switch( resultKind )
			{
			case 0:
				if( level == 2 )
				{
					resultKind = 12;
					animStep = 22; animTarget = 22; animEnd = 22;
					setSubState( 2 );
					break;
				}
				// The remaining bonus is added only when a level is won.
				score += bonusPoints;
				startLevel( level + 1 );
				break;

			case 1:
				// Failure: a sound, then the closing page with heading kind 0 (resultKind 4).
				playSound( 4 ); sleep( 300 );
				hitTimer = 6;
				resultKind = 4;
				animStep = 0; animTarget = 0; animEnd = 0;
				break;

			case 2:
				resultKind = 9;
				break;

			case 3:
				resultKind = 9;
				break;

			case 8:
				playSound( 4 ); sleep( 300 );
				hitTimer = 6;
				// A timeout on level 2 ends with result 5 at step 2 instead.
				if( level == 2 )
				{
					resultKind = 5;
					animStep = 2; animTarget = 2; animEnd = 2;
					break;
				}
				resultKind = 4;
				animStep = 0; animTarget = 0; animEnd = 0;
				break;

			default:
				break;
			}
		}
		repaint();
	}

	/**
	 * Counts aim ticks up to 4, the value the fire key needs. selectCell starts it at 3, so one
	 * tick after entering the scope a shot is allowed; after a shot it restarts at 0, giving ticks
	 * 1, 2 (with sound 2), 3 and 4 before the next.
	 */
	private void advanceAim()
	{
		aimDelay++;
		if( aimDelay > 4 )
		{
			aimDelay = 4;
			return;
		}
		if( aimDelay == 2 )
			playSound( 2 );
	}

	/**
	 * Map-view counterpart of updateResult's timer and shot checks. It tests >= 8 because the map
	 * adds 4 at a time, so 5 becomes 9 and skips 8; play then returns to the map (nextState 0).
	 */
	private void checkPass()
	{
		if( timedMode == 1 && timerLeft < 0 )
		{
			hitTimer = 6; resultKind = 8;
			setSubState( 2 );
			return;
		}
		if( enemyCount > 0 && stateCounter >= 8 )
		{
			agentsDead++;
			resultKind = 3; hitTimer = 6; nextState = 0;
			setSubState( 2 );
		}
	}

	/**
	 * Lowers timerLeft every third call; from 60 the level fails on the 183rd call, which takes it
	 * to -1.
	 */
	private void tickTimer()
	{
		if( timedMode == 1 )
		{
			tickCounter++;
			if( tickCounter >= 3 )
			{
				tickCounter = 0;
				timerLeft--;
			}
		}
	}

	private void spawnEnemies()
	{
		// Spawns each triple once its predecessor's delay has run out: a delay of 0 chains the
		// next triple into the same tick, a positive one waits that many map ticks and a negative
		// one ends the loop for good.
		while( pendingDelay == 0 )
		{
			pathIndex++;
			int cell;
			if( ( cell = pathData[ pathIndex * 3 + 1 ] ) == -1 )
			{
				// pick a random free cell
				for( cell = randomRange( 0, cellCount ); cellOccupant[ cell ] >= 0; cell = randomRange( 0, cellCount ) ) {}
				// The chosen cell is written back into pathData so the minimap and route checks
				// see where the occupant went.
				pathData[ pathIndex * 3 + 1 ] = cell;
			}
			cellOccupant[ cell ] = pathData[ pathIndex * 3 ];
			pendingDelay = pathData[ pathIndex * 3 + 2 ];
			enemyCount++;
			// The countdown and state reset only for the first enemy on the map. Later spawns
			// leave the running countdown alone.
			if( enemyCount == 1 )
			{
				timeLeft = 60;
				stateCounter = 0;
			}
		}
	}

	/**
	 * Interruption is ignored.
	 */
	private void sleep( int ms )
	{
		try { Thread.sleep( ms ); }
		catch( Exception e ) {}
	}

	/**
	 * Switches screen, resets frame and runs entry actions: the title starts sound 3, menu and
	 * mission select stop sound, help resets paging and wraps its text once, and the credits drop
	 * five images, wrap strings[48] once and restart the scroll.
	 */
	private void setScreen( int newScreen )
	{
		frame = 0;
		this.screen = newScreen;
		switch( newScreen )
		{
		case 0:
			playSound( 3 );
			break;

		case 1:
			if( imgTitle != null )
				System.gc();
			stopSound();
			break;

		case 2:
			stopSound();
			break;

		case 7:
			frame = 0;
			break;

		case 10:
			helpPage = 0;
			helpFirstPage = 0;
			helpLastPage = 2;
			if( helpLines == null )
				wrapHelp();
			break;

		case 11:
			imgMail = null;
			imgLoading = null;
			imgBuildingTop = null;
			imgTitle = null;
			imgTitleScreen = null;
			if( creditLines == null )
				creditLines = wrapText( smallFont, strings[ 48 ], screenWidth * 80 / 100 - 4 );
			creditsInit = true;
			animStep = 0;
			// Credits scroll for 85 steps.
			animEnd = 85;
			break;

		default:
			break;
		}
		repaint();
	}

	/**
	 * The logo loads before logoLoaded is set, so it does not count toward the loading bar.
	 */
	private void loadLogo()
	{
		try
		{
			imgLoading = loadImage( "/raymobile.png" );
			logoLoaded = true;
		}
		catch( Exception e ) {}
	}

	/**
	 * Each call loads all 17 images; loadImage swallows failures, so a missing file leaves a null
	 * image and the rest still load.
	 */
	private void loadImages()
	{
		try
		{
			imgSearch      = loadImage( "/search3.png" );
			imgSoldier1    = loadImage( "/cha1.png" );
			imgScope       = loadImage( "/scope1.png" );
			imgSoldier6    = loadImage( "/cha6.png" );
			imgSearchBar   = loadImage( "/search12.png" );
			imgSoldier2    = loadImage( "/cha2.png" );
			imgTitleScreen = loadImage( "/titlescreen.png" );
			imgTitle       = loadImage( "/title.png" );
			imgSoldier3    = loadImage( "/cha3.png" );
			imgWindow      = loadImage( "/window.png" );
			imgHostage     = loadImage( "/cha5.png" );
			imgDialog      = loadImage( "/dialog.png" );
			imgSoldier4    = loadImage( "/cha4.png" );
			imgMail        = loadImage( "/mail.png" );
			imgScopeMode   = loadImage( "/scopemode1.png" );
			imgBuildingTop = loadImage( "/buildingtop.png" );
			imgRifle       = loadImage( "/rifle.png" );
		}
		catch( Exception e ) {}
	}

	/**
	 * Each file goes into the slot with its own number, read with its byte size; an exception from
	 * any Sound construction skips the slots after it.
	 */
	private void loadSounds()
	{
		try
		{
			sounds[ 0 ] = new Sound( readResource( "/0.ott", 39 ), 1 );
			sounds[ 6 ] = new Sound( readResource( "/6.ott", 16 ), 1 );
			sounds[ 1 ] = new Sound( readResource( "/1.ott", 22 ), 1 );
			sounds[ 2 ] = new Sound( readResource( "/2.ott", 37 ), 1 );
			sounds[ 3 ] = new Sound( readResource( "/3.ott", 184 ), 1 );
			sounds[ 4 ] = new Sound( readResource( "/4.ott", 57 ), 1 );
			sounds[ 5 ] = new Sound( readResource( "/5.ott", 56 ), 1 );
			sounds[ 9 ] = new Sound( readResource( "/9.ott", 53 ), 1 );
			sounds[ 7 ] = new Sound( readResource( "/7.ott", 27 ), 1 );
			sounds[ 8 ] = new Sound( readResource( "/8.ott", 20 ), 1 );
			sounds[ 6 ] = new Sound( readResource( "/6.ott", 16 ), 1 );
		}
		catch( Exception e ) {}
	}

	/**
	 * Returns null if the image cannot be created.
	 */
	private Image loadImage( String path )
	{
		Image image = null;
		try { image = Image.createImage( path ); }
		catch( Exception e ) {}
		if( logoLoaded )
		{
			// advances the loading bar
			frame++;
			repaint();
		}
		return image;
	}

	/**
	 * Draws the current screen. The loading screen, the confirm overlays 15 and 16, the game, the
	 * pause menu and the credits return early; the other screens clear the background and switch
	 * on screen.
	 */
	public void paint( Graphics g )
	{
		if( screen == 7 )
		{
			clearScreen( g, 16777215 );
			if( imgLoading != null )
			{
				g.drawImage( imgLoading, screenWidth / 2, screenHeight / 2 + 30, Graphics.HCENTER | Graphics.BOTTOM );
				g.setColor( 0, 0, 0 );
				g.drawRect( 28, 150, 120, 6 );
				g.setColor( 0, 0, 0 );
				g.setFont( smallFont );
				g.drawString( "Loading...", 28, 147, Graphics.LEFT | Graphics.BOTTOM );
				g.setColor( 255, 0, 0 );
				// The fill grows with frame as 120 × frame / 14 - 26 pixels, e.g. 34 - 26 = 8 at
				// frame 4; below frame 4 the width is not positive and fillRect draws nothing.
				g.fillRect( 29, 151, 120 * frame / 14 - 26, 5 );
				loadingTicks++;
				return;
			}
		}
		else
		{
			if( screen == 15 )
			{
				clearBackground( g );
				drawExitConfirm( g );
				drawSoftKeys( g, strings[ 33 ], strings[ 34 ], 8634560, 0 );
				return;
			}
			if( screen == 16 )
			{
				drawBackConfirm( g );
				drawSoftKeys( g, strings[ 33 ], strings[ 34 ], 8634560, 0 );
				return;
			}
			if( screen == 13 )
			{
				switch( subState )
				{
				case 0:
					drawMap( g );
					break;
				case 1:
					drawScopeView( g );
					if( fireRequested == 1 )
						drawCrosshair( g );
					break;
				case 2:
					drawResult( g );
					break;
				default:
					break;
				}
				drawBorder( g );
				return;
			}
			if( screen == 5 )
			{
				clearBackground( g );
				// Dialog frame built from image slices: a 7-pixel top, 6-pixel middle slices every
				// 5 pixels from -82 to 77, and a bottom piece.
				drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 - 85, 0, 0, 150, 7 );
				for( int row = -82; row < 79; row += 5 )
					drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + row, 0, 6, 150, 6 );
				drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + 82, 0, 10, 150, 6 );
				g.setColor( 0 );
				resetClip( g );
				int top = 70;
				// Rows sit 25 pixels apart from screenHeight / 2 - 75; the selected one gets a
				// different fill colour and a scope marker on each side.
				for( int item = 0; item < pauseItems.length; ++item )
				{
					if( item == pauseSel )
					{
						g.setFont( smallFont );
						drawOutlinedString( g, pauseItems[ item ], screenWidth / 2, screenHeight / 2 + 25 * item - top - 5, 0, 16777215 );
					}
					else
					{
						g.setFont( smallFont );
						drawOutlinedString( g, pauseItems[ item ], screenWidth / 2, screenHeight / 2 + 25 * item - top - 5, 0, 5473715 );
					}
				}
				drawRegion( g, imgScope, screenWidth / 2 - 53, screenHeight / 2 + 25 * pauseSel - top - 7, 11, 20, 17, 18 );
				drawRegion( g, imgScope, screenWidth / 2 + 37 - 1, screenHeight / 2 + 25 * pauseSel - top - 7, 11, 20, 17, 18 );
				drawSoftKeys( g, strings[ 3 ], strings[ 2 ], 8634560, 0 );
				return;
			}
			if( screen == 11 )
			{
				if( creditLines != null )
					drawCredits( g );
				if( animStep < animEnd )
					drawSoftKeys( g, strings[ 63 ], null, 8634560, 0 );
				return;
			}
			// Every screen id used in this class is below 1000.
			if( screen < 1000 )
			{
				clearBackground( g );
				switch( screen )
				{
				case 0:
					resetClip( g );
					if( imgTitle == null )
						imgTitle = loadImage( "/title.png" );
					if( imgTitleScreen == null )
						imgTitleScreen = loadImage( "/titlescreen.png" );
					g.drawImage( imgTitleScreen, 0, 0, Graphics.LEFT | Graphics.TOP );
					g.drawImage( imgTitle, 3, 5, Graphics.LEFT | Graphics.TOP );
					g.setColor( 16777215 );
					g.setFont( titleFont );
					g.setColor( palette[ titleFrame ] );
					g.drawString( strings[ 59 ], 34, 190, Graphics.LEFT | Graphics.BOTTOM );
					// Steps through palette indexes 0–2, one per repaint.
					titleFrame++;
					if( titleFrame >= 3 )
					{
						titleFrame = 0;
						return;
					}
					break;

				case 1:
				{
					if( imgTitleScreen == null )
						imgTitleScreen = loadImage( "/titlescreen.png" );
					g.drawImage( imgTitleScreen, 0, 0, Graphics.LEFT | Graphics.TOP );
					drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 - 85, 0, 0, 150, 7 );
					for( int row = -82; row < 79; row += 5 )
						drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + row, 0, 6, 150, 6 );
					drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + 82, 0, 10, 150, 6 );
					g.setColor( 0 );
					resetClip( g );
					// Rows 26 pixels apart from y 30; the markers land at 26 × menuSel + 28, two
					// pixels above their row.
					int rowStep = screenHeight / 8;
					for( int item = 0; item < menuItems.length; ++item )
					{
						if( item == menuSel )
						{
							g.setFont( smallFont );
							drawOutlinedString( g, menuItems[ item ], screenWidth / 2, rowStep * item + 30, 0, 16777215 );
						}
						else
						{
							g.setFont( smallFont );
							drawOutlinedString( g, menuItems[ item ], screenWidth / 2, rowStep * item + 30, 0, 5473715 );
						}
					}
					drawRegion( g, imgScope, screenWidth / 2 - 60, rowStep * ( menuSel + 1 ) + 20 - rowStep + 8, 11, 20, 17, 18 );
					drawRegion( g, imgScope, screenWidth / 2 + 47 - 6, rowStep * ( menuSel + 1 ) + 20 - rowStep + 8, 11, 20, 17, 18 );
					g.setFont( smallFont );
					drawSoftKeys( g, strings[ 3 ], null, 8634560, 0 );
					return;
				}

				case 2:
				{
					rifleX = screenWidth / 2 - 57 - 6;
					int rowStep = screenHeight / 10;
					drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 - 85, 0, 0, 150, 6 );
					for( int row = -82; row < 79; row += 5 )
						drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + row, 0, 6, 150, 6 );
					drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + 81, 0, 11, 150, 5 );
					g.setFont( smallFont );
					if( menuSel == 0 )
					{
						g.setFont( smallFont );
						drawOutlinedString( g, strings[ 23 ], screenWidth / 2, rowStep * 3 - 2 + 3, 0, 16777215 );
						drawOutlinedString( g, strings[ 24 ], screenWidth / 2, ( rowStep << 2 ) + 1 + 3 - 2, 0, 5473715 );
					}
					else if( menuSel == 1 )
					{
						g.setFont( smallFont );
						drawOutlinedString( g, strings[ 23 ], screenWidth / 2, rowStep * 3 + 1, 0, 5473715 );
						drawOutlinedString( g, strings[ 24 ], screenWidth / 2, ( rowStep << 2 ) + 2, 0, 16777215 );
						// Shown only while the second mission is selected and still locked,
						// tutorialDone 0.
						if( menuSel == 1 && tutorialDone == 0 )
						{
							g.setColor( 16724747 );
							g.setFont( smallFont );
							g.drawString( strings[ 37 ], screenWidth / 2, rowStep * 5 + 12 + 3, Graphics.HCENTER | Graphics.TOP );
							g.drawString( strings[ 38 ], screenWidth / 2, rowStep * 6 + 15 + 3, Graphics.HCENTER | Graphics.TOP );
							g.drawString( strings[ 39 ], screenWidth / 2, rowStep * 7 + 18 + 3, Graphics.HCENTER | Graphics.TOP );
						}
					}
					// Markers at (rowStep + 1) × (menuSel + 4) - 24: y 60 for row 0, 81 for row 1.
					drawRegion( g, imgScope, screenWidth / 2 - 58, ( rowStep + 1 ) * ( menuSel + 4 ) - 24, 11, 20, 17, 18 );
					drawRegion( g, imgScope, screenWidth / 2 + 47 - 1 - 5, ( rowStep + 1 ) * ( menuSel + 4 ) - 24, 11, 20, 17, 18 );
					g.setFont( smallFont );
					drawSoftKeys( g, strings[ 3 ], strings[ 2 ], 8634560, 0 );
					break;
				}

				case 3:
					resetClip( g );
					// The score is entered and saved here in paint, so it repeats on each repaint;
					// insertScore skips a score equal to the entry at its place, so repeats change
					// nothing.
					if( showScore == 1 )
					{
						g.setColor( 2170929 );
						g.fillRect( 0, 0, screenWidth, screenHeight );
						g.setColor( 16777215 );
						g.drawString( "" + score, screenWidth / 2, viewHeight / 2 - 10, Graphics.HCENTER | Graphics.TOP );
						g.setFont( titleFont );
						drawOutlinedString( g, strings[ 49 ], screenWidth / 2, 10, 0, 15363927 );
						inGame = 0;
						insertScore();
						saveScores();
					}
					else
					{
						g.setColor( 2170929 );
						g.fillRect( 0, 0, screenWidth, screenHeight );
						g.setFont( titleFont );
						drawOutlinedString( g, strings[ 30 ], screenWidth / 2, 10, 0, 15363927 );
						g.setColor( 4357524 );
						g.fillRect( 0, 35, screenWidth, 6 );
						g.setColor( 0 );
						for( int rank = 0; rank < 6; ++rank )
						{
							g.setColor( 16777215 );
							g.setFont( smallFont );
							g.drawString( ( rank + 1 ) + ". ", screenWidth / 2 - 25, viewHeight / 3 + 20 * rank - 10, Graphics.LEFT | Graphics.TOP );
							g.drawString( "  " + topScores[ rank ], screenWidth / 2 - 10, viewHeight / 3 + 20 * rank - 10, Graphics.LEFT | Graphics.TOP );
						}
					}
					g.setFont( smallFont );
					drawSoftKeys( g, null, strings[ 2 ], 8634560, 0 );
					return;

				case 6:
				{
					int rowStep = screenHeight / 7;
					g.setColor( 2170929 );
					g.fillRect( 0, 0, screenWidth, screenHeight );
					g.setColor( 4357524 );
					g.fillRect( 0, 35, screenWidth, 6 );
					g.setColor( 0 );
					g.setFont( smallFont );
					g.setFont( titleFont );
					drawOutlinedString( g, strings[ 1 ], screenWidth / 2, 10, 0, 15363927 );
					g.setFont( smallFont );
					drawSoftKeys( g, strings[ 35 ], strings[ 2 ], 8634560, 0 );
					g.setColor( 16777215 );
					if( soundOff == 0 )
					{
						drawOutlinedString( g, "Sound   :    ON", screenWidth / 2, rowStep * 3 + 20, 0, 16777215 );
						return;
					}
					drawOutlinedString( g, "Sound   :    OFF", screenWidth / 2, rowStep * 3 + 20, 0, 16777215 );
					return;
				}

				case 10:
				{
					g.setColor( 2170929 );
					g.fillRect( 0, 0, screenWidth, screenHeight );
					g.setFont( smallFont );
					g.setColor( 16777215 );
					// Ten lines per page at 15-pixel spacing from y 32.
					int first = helpPage * 10;
					int last = first + 10 >= helpLineCount ? helpLineCount : first + 10;
					int lineY = 2;
					lineY += 20;
					g.setColor( 16777215 );
					g.setFont( smallFont );
					for( int line = first; line < last; ++line )
						g.drawString( helpLines[ line ], 19, lineY + 15 * ( line % 10 ) + 10, Graphics.LEFT | Graphics.TOP );
					g.setFont( titleFont );
					drawOutlinedString( g, strings[ 25 ], screenWidth / 2, 10, 0, 15363927 );
					// Arrows blink by choosing sheet columns 34 pixels apart with frame 0 or 1.
					if( helpPage > helpFirstPage )
						drawRegion( g, imgDialog, screenWidth - 25, screenHeight - 28, 17 + frame * 34, 17, 18, 9 );
					if( helpPage < helpLastPage )
						drawRegion( g, imgDialog, 10, screenHeight - 28, frame * 34, 17, 18, 9 );
					g.setFont( smallFont );
					drawSoftKeys( g, null, strings[ 2 ], 8634560, 0 );
					return;
				}

				case 12:
				{
					int rowStep = screenHeight / 11;
					g.setColor( 2170929 );
					g.fillRect( 0, 0, screenWidth, screenHeight );
					g.setFont( smallFont );
					if( imgMail == null )
						imgMail = loadImage( "/mail.png" );
					g.drawImage( imgMail, screenWidth / 2, ( rowStep << 1 ) + 14, Graphics.HCENTER | Graphics.TOP );
					g.setColor( 4357524 );
					g.fillRect( 0, 35, screenWidth, 6 );
					g.setColor( 0 );
					g.setFont( titleFont );
					drawOutlinedString( g, strings[ 50 ], screenWidth / 2, 15, 0, 15363927 );
					g.setFont( smallFont );
					drawSoftKeys( g, null, strings[ 2 ], 8634560, 0 );
					return;
				}

				// Sound question shown after loading; handleKey turns sound off for -7 and on for
				// -6 or -5.
				case 17:
				{
					if( imgTitleScreen == null )
						imgTitleScreen = loadImage( "/titlescreen.png" );
					g.drawImage( imgTitleScreen, 0, 0, Graphics.LEFT | Graphics.TOP );
					drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 - 85, 0, 0, 150, 7 );
					for( int row = -82; row < 79; row += 5 )
						drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + row, 0, 6, 150, 6 );
					drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + 82, 0, 10, 150, 6 );
					g.setColor( 0 );
					resetClip( g );
					int rowStep = screenHeight / 8;
					g.setFont( titleFont );
					drawOutlinedString( g, strings[ 60 ], screenWidth / 2, rowStep * 3 + 24, 0, 16777215 );
					drawSoftKeys( g, strings[ 33 ], strings[ 34 ], 8634560, 0 );
					return;
				}

				default:
					break;
				}
			}
		}
	}

	private void drawExitConfirm( Graphics g )
	{
		g.setColor( 2170929 );
		g.fillRect( 0, 0, screenWidth, screenHeight );
		g.setColor( 5473715 );
		g.fillRect( 0, screenHeight / 2 - 20, screenWidth, 40 );
		g.setColor( 16777215 );
		g.drawString( strings[ 61 ], screenWidth / 2, screenHeight / 2 - 3, Graphics.HCENTER | Graphics.BASELINE );
		g.drawString( strings[ 62 ], screenWidth / 2, screenHeight / 2 + 12, Graphics.HCENTER | Graphics.BASELINE );
	}

	public void clearScreen( Graphics g, int color )
	{
		g.setClip( 0, 0, screenWidth, screenHeight );
		g.setColor( color );
		g.fillRect( 0, 0, screenWidth, screenHeight );
	}

	/**
	 * Scrolls 19 lines up 5 pixels per step from the bottom, line n at 208 - 5 × animStep + 18 ×
	 * n; once animStep reaches animEnd, strings[10] replaces them. The score is entered and saved
	 * on each paint, which insertScore makes repeatable.
	 */
	private void drawCredits( Graphics g )
	{
		clearBackground( g );
		if( creditsInit )
		{
			animStep = 0;
			animEnd = 85;
			creditsInit = false;
		}
		if( animStep < animEnd )
		{
			for( int line = 0; line < 19; ++line )
			{
				g.setFont( smallFont );
				g.setColor( 0 );
				g.drawString( creditLines[ line ], 8, screenHeight - 5 * animStep + 18 * line, Graphics.LEFT | Graphics.TOP );
			}
		}
		else
		{
			g.setFont( smallFont );
			drawOutlinedString( g, strings[ 10 ], screenWidth / 2, screenHeight / 2 - 10, 0, 16776960 );
		}
		insertScore();
		saveScores();
	}

	/**
	 * Draws the scope in layers: background, the lit window box, enemy and hostage sprites, the
	 * window frame and closed half over them, side masks, effects, and the HUD. Right-facing
	 * sprites are drawn at enemyX; left-facing ones come from mirrored sheet areas shifted left by
	 * their width.
	 */
	private void drawScopeView( Graphics g )
	{
		resetClip( g );
		g.setColor( 12632256 );
		g.fillRect( 0, 0, screenWidth, viewHeight );
		// shakeX and shakeY from updateEnemy make the whole window wobble.
		scopeX = screenWidth / 2 + offsetX + shakeX;
		scopeY = viewHeight / 2 + offsetY + shakeY;
		resetClip( g );
		g.setColor( 16777215 );
		g.fillRect( scopeX - 50, scopeY - 39, 100, 78 );
		// Type 4 may move scopeX for its marker; the saved value is restored afterwards so the
		// hostage and frame stay in place.
		int savedScopeX = scopeX;
		int flashX = -1;
		int flashY = -1;
		if( ( rifleX <= screenWidth / 2 - 57 + cursorColumn * 31 - 6 ) & ( rifleDir == 1 ) )
			rifleX += screenWidth / 2 - 57 + rifleColumn * 31 - ( screenWidth / 2 - 57 + rifleColumn * 31 - 6 );
		else if( ( rifleX >= screenWidth / 2 - 57 + cursorColumn * 31 - 6 ) & ( rifleDir == 0 ) )
			rifleX -= screenWidth / 2 - 57 + rifleColumn * 31 - ( screenWidth / 2 - 57 + rifleColumn * 31 - 6 );

		if( enemyType >= 0 )
		{
			if( aimDirection < 2 )
			{
				if( enemyPose >= 3 )
				{
					switch( enemyType )
					{
					case 0:
						drawRegion( g, imgSoldier1, scopeX + enemyX, scopeY + enemyY - 55, 0, 0, 45, 55 );
						drawRegion( g, imgScope, scopeX + enemyX + 4, scopeY + enemyY - 41, 29, 57, 28, 30 );
						break;
					case 1:
						drawRegion( g, imgSoldier2, scopeX + enemyX, scopeY + enemyY - 50, 0, 0, 55, 50 );
						drawRegion( g, imgScope, scopeX + enemyX + 4, scopeY + enemyY - 41, 29, 57, 28, 30 );
						break;
					case 2:
						drawRegion( g, imgSoldier3, scopeX + enemyX - 2, scopeY + enemyY - 56, 0, 0, 48, 56 );
						drawRegion( g, imgScope, scopeX + enemyX + 4, scopeY + enemyY - 41, 29, 57, 28, 30 );
						break;
					case 3:
						if( enemyPose == 3 )
						{
							drawRegion( g, imgSoldier4, scopeX + enemyX, scopeY + enemyY - 46, 0, 0, 27, 46 );
							break;
						}
						if( enemyPose == 4 )
						{
							drawRegion( g, imgSoldier4, scopeX + enemyX, scopeY + enemyY - 28, 0, 47, 27, 28 );
							break;
						}
						if( enemyPose != 6 && enemyPose != 5 )
							break;
						drawRegion( g, imgSoldier4, scopeX + enemyX, scopeY + enemyY - 12, 0, 74, 27, 12 );
						break;
					case 4:
						if( enemyX > 51 )
							scopeX = scopeX + enemyX - 80;
						if( enemyX == 0 )
							scopeX -= 25;
						// The marker shows only when this cell is the route's current step.
						if( pathData[ stepIndex * 3 + 1 ] == selectedCell )
							drawRegion( g, imgScope, scopeX + enemyX, scopeY + enemyY - 60, 75, 68, 21, 20 );
						break;
					case 5:
						if( armour <= 0 )
						{
							drawRegion( g, imgSoldier6, scopeX + enemyX, scopeY + enemyY - 55, 0, 0, 59, 55 );
							drawRegion( g, imgScope, scopeX + enemyX + 4, scopeY + enemyY - 41, 29, 57, 28, 30 );
							break;
						}
						drawRegion( g, imgSoldier6, scopeX + enemyX, scopeY + enemyY - 28, 60, 27, 45, 28 );
						drawRegion( g, imgSoldier6, scopeX + enemyX + 16, scopeY + enemyY - 51, 85, 0, 20, 27 );
						break;
					default:
						break;
					}
				}
				else
				{
					switch( enemyType )
					{
					case 0:
						if( enemyPose == 0 )
							drawRegion( g, imgSoldier1, scopeX + enemyX, scopeY + enemyY - 56, 0, 0, 45, 56 );
						else if( enemyPose == 1 )
							drawRegion( g, imgSoldier1, scopeX + enemyX, scopeY + enemyY - 46, 0, 55, 20, 48 );
						else if( enemyPose == 2 )
							drawRegion( g, imgSoldier1, scopeX + enemyX, scopeY + enemyY - 43, 20, 60, 29, 43 );
						// Muzzle flash once the threat counter reaches 8; it is drawn later, over
						// the frame.
						if( stateCounter >= 8 )
						{
							flashX = scopeX + enemyX + 10;
							flashY = scopeY + enemyY - 6;
						}
						break;
					case 1:
						if( enemyPose == 1 )
							drawRegion( g, imgSoldier2, scopeX + enemyX, scopeY + enemyY - 38, 0, 50, 23, 38 );
						else
							drawRegion( g, imgSoldier2, scopeX + enemyX + 1, scopeY + enemyY - 35, 23, 53, 32, 35 );
						// Type 1 gets one marker at counter values 1, 4 and 6 and another from 8
						// on.
						if( stateCounter != 1 && stateCounter != 4 && stateCounter != 6 )
						{
							if( stateCounter >= 8 )
								drawRegion( g, imgScope, scopeX + enemyX + 9, scopeY + enemyY - 25, 11, 54, 16, 16 );
							break;
						}
						drawRegion( g, imgScope, scopeX + enemyX + 9, scopeY + enemyY - 25, 11, 37, 16, 16 );
						break;
					case 2:
						drawRegion( g, imgSoldier3, scopeX + enemyX, scopeY + enemyY - 41, 0, 56, 48, 41 );
						if( stateCounter >= 8 )
						{
							flashX = scopeX + enemyX + 1;
							flashY = scopeY + enemyY - 6;
						}
						break;
					case 3:
						drawRegion( g, imgSoldier4, scopeX + enemyX, scopeY + enemyY - 46, 0, 0, 27, 46 );
						break;
					case 4:
						if( enemyX > 51 )
							scopeX = scopeX + enemyX - 80;
						if( enemyX == 0 )
							scopeX -= 25;
						if( pathData[ stepIndex * 3 + 1 ] == selectedCell )
							drawRegion( g, imgScope, scopeX + enemyX, scopeY + enemyY - 60, 75, 68, 21, 20 );
						break;
					case 5:
						if( enemyPose == 1 )
						{
							drawRegion( g, imgSoldier6, scopeX + enemyX + 3, scopeY + enemyY - 28, 60, 27, 45, 28 );
							drawRegion( g, imgSoldier6, scopeX + enemyX + 19, scopeY + enemyY - 51, 60, 0, 19, 27 );
						}
						else
						{
							drawRegion( g, imgSoldier6, scopeX + enemyX + 1, scopeY + enemyY - 55, 105, 0, 48, 55 );
						}
						if( stateCounter == 4 )
							drawRegion( g, imgScope, scopeX + enemyX + 1, scopeY + enemyY - 48, 60, 22, 19, 24 );
						break;
					default:
						break;
					}
				}
			}
			else if( enemyPose >= 3 )
			{
				switch( enemyType )
				{
				case 0:
					drawRegion( g, imgSoldier1, scopeX + enemyX - 46, scopeY + enemyY - 55, 53, 0, 46, 55 );
					drawRegion( g, imgScope, scopeX + enemyX - 36, scopeY + enemyY - 41, 29, 57, 28, 30 );
					break;
				case 1:
					drawRegion( g, imgSoldier2, scopeX + enemyX - 55, scopeY + enemyY - 50, 0, 0, 55, 50 );
					drawRegion( g, imgScope, scopeX + enemyX - 36, scopeY + enemyY - 41, 29, 57, 28, 30 );
					break;
				case 2:
					drawRegion( g, imgSoldier3, scopeX + enemyX - 42, scopeY + enemyY - 56, 0, 0, 48, 56 );
					drawRegion( g, imgScope, scopeX + enemyX - 36, scopeY + enemyY - 41, 29, 57, 28, 30 );
					break;
				case 3:
					if( enemyPose == 3 )
					{
						drawRegion( g, imgSoldier4, scopeX + enemyX - 27, scopeY + enemyY - 46, 0, 0, 27, 46 );
						break;
					}
					if( enemyPose == 4 )
					{
						drawRegion( g, imgSoldier4, scopeX + enemyX - 27, scopeY + enemyY - 28, 0, 47, 27, 28 );
						break;
					}
					if( enemyPose != 6 && enemyPose != 5 )
						break;
					drawRegion( g, imgSoldier4, scopeX + enemyX - 27, scopeY + enemyY - 12, 0, 74, 27, 12 );
					break;
				case 4:
					if( enemyX > 51 )
						scopeX = scopeX + enemyX - 80;
					if( enemyX == 0 )
						scopeX -= 25;
					if( pathData[ stepIndex * 3 + 1 ] == selectedCell )
						drawRegion( g, imgScope, scopeX + enemyX, scopeY + enemyY - 60, 75, 68, 21, 20 );
					break;
				case 5:
					if( armour <= 0 )
					{
						drawRegion( g, imgSoldier6, scopeX + enemyX - 64, scopeY + enemyY - 55, 0, 0, 59, 55 );
						drawRegion( g, imgScope, scopeX + enemyX - 36, scopeY + enemyY - 41, 29, 57, 28, 30 );
						break;
					}
					drawRegion( g, imgSoldier6, scopeX + enemyX - 64, scopeY + enemyY - 28, 60, 27, 45, 28 );
					drawRegion( g, imgSoldier6, scopeX + enemyX - 48, scopeY + enemyY - 51, 85, 0, 18, 27 );
					break;
				default:
					break;
				}
			}
			else
			{
				switch( enemyType )
				{
				case 0:
					if( enemyPose == 0 )
						drawRegion( g, imgSoldier1, scopeX + enemyX - 46, scopeY + enemyY - 55, 53, 0, 46, 55 );
					else if( enemyPose == 1 )
						drawRegion( g, imgSoldier1, scopeX + enemyX - 20, scopeY + enemyY - 48, 79, 55, 20, 48 );
					else if( enemyPose == 2 )
						drawRegion( g, imgSoldier1, scopeX + enemyX - 30, scopeY + enemyY - 43, 50, 60, 30, 43 );
					if( stateCounter >= 8 )
					{
						flashX = scopeX + enemyX - 10;
						flashY = scopeY + enemyY - 6;
					}
					break;
				case 1:
					if( enemyPose == 1 )
						drawRegion( g, imgSoldier2, scopeX + enemyX - 23, scopeY + enemyY - 38, 0, 50, 23, 38 );
					else
						drawRegion( g, imgSoldier2, scopeX + enemyX - 32, scopeY + enemyY - 35, 23, 53, 32, 35 );
					if( stateCounter != 1 && stateCounter != 4 && stateCounter != 6 )
					{
						if( stateCounter >= 8 )
							drawRegion( g, imgScope, scopeX + enemyX - 25, scopeY + enemyY - 31, 12, 54, 16, 16 );
						break;
					}
					drawRegion( g, imgScope, scopeX + enemyX - 24, scopeY + enemyY - 25, 11, 37, 16, 16 );
					break;
				case 2:
					drawRegion( g, imgSoldier3, scopeX + enemyX - 36, scopeY + enemyY - 41, 0, 56, 48, 41 );
					if( stateCounter >= 8 )
					{
						flashX = scopeX + enemyX - 1;
						flashY = scopeY + enemyY - 6;
					}
					break;
				case 3:
					drawRegion( g, imgSoldier4, scopeX + enemyX - 27, scopeY + enemyY - 46, 0, 0, 27, 46 );
					break;
				case 4:
					if( enemyX > 51 )
						scopeX = scopeX + enemyX - 80;
					if( enemyX == 0 )
						scopeX -= 25;
					if( pathData[ stepIndex * 3 + 1 ] == selectedCell )
						drawRegion( g, imgScope, scopeX + enemyX, scopeY + enemyY - 60, 75, 68, 21, 20 );
					break;
				case 5:
					if( enemyPose == 1 )
					{
						drawRegion( g, imgSoldier6, scopeX + enemyX - 46, scopeY + enemyY - 28, 60, 27, 45, 28 );
						drawRegion( g, imgSoldier6, scopeX + enemyX - 30, scopeY + enemyY - 51, 60, 0, 19, 27 );
					}
					else
					{
						drawRegion( g, imgSoldier6, scopeX + enemyX - 55, scopeY + enemyY - 55, 105, 0, 48, 55 );
					}
					if( stateCounter == 4 )
						drawRegion( g, imgScope, scopeX + enemyX - 23, scopeY + enemyY - 48, 60, 22, 19, 24 );
					break;
				default:
					break;
				}
			}
		}
		scopeX = savedScopeX;

		if( hostageType >= 0 )
		{
			if( hostagePose == 1 )
				drawRegion( g, imgHostage, scopeX + hostageX, scopeY + hostageY - 50, 0, 41, 28, 50 );
			else if( hostagePose == 2 )
				drawRegion( g, imgHostage, scopeX + hostageX, scopeY + hostageY - 50, 0, 91, 28, 50 );
			else
				drawRegion( g, imgHostage, scopeX + hostageX, scopeY + hostageY - 41, 0, 0, 28, 41 );
		}
		// Frame drawn over the sprites, followed by the closed half for kinds 1–4.
		drawRegion( g, imgWindow, scopeX - 51, scopeY - 40, 0, 0, 103, 80 );
		switch( cellKind )
		{
		case 1:
			drawRegion( g, imgWindow, scopeX, scopeY - 37, 103, 0, 51, 74 );
			// falls through
		case 2:
			drawRegion( g, imgWindow, scopeX, scopeY - 37, 154, 0, 51, 74 );
			break;
		case 3:
			drawRegion( g, imgWindow, scopeX - 51, scopeY - 37, 103, 0, 51, 74 );
			break;
		case 4:
			drawRegion( g, imgWindow, scopeX - 51, scopeY - 37, 154, 0, 51, 74 );
			break;
		default:
			break;
		}
		resetClip( g );
		g.setColor( 12632256 );
		// Side masks in the background colour hide sprites that reach past the window.
		g.fillRect( scopeX - 101, scopeY - 40, 50, 80 );
		g.fillRect( scopeX + 51, scopeY - 40, 80, 80 );
		// Marker over the hostage while the enemy falls, pose 4 or 5.
		if( hostageType >= 0 && enemyPose >= 4 && enemyPose <= 5 )
			drawRegion( g, imgScope, scopeX + hostageX - 4, scopeY + hostageY - 66, 12, 0, 57, 20 );
		if( flashX >= 0 && flashY >= 0 )
		{
			if( aimDirection < 2 )
				drawRegion( g, imgScope, flashX, flashY, 61, 70, 11, 18 );
			else
				drawRegion( g, imgScope, flashX - 12, flashY, 61, 70, 11, 18 );
		}
		g.drawImage( imgScopeMode, 0, 0, Graphics.LEFT | Graphics.TOP );
		resetClip( g );
		if( timedMode == 1 )
		{
			g.setColor( 16777215 );
			// Drawn twice one pixel apart to look bold.
			g.drawString( "" + timerLeft, 19, 2, Graphics.LEFT | Graphics.TOP );
			g.drawString( "" + timerLeft, 18, 2, Graphics.LEFT | Graphics.TOP );
		}
		// Level 6 shows one icon per armour point left.
		if( level == 6 )
		{
			drawRegion( g, imgScope, 3, 3, 84, 50, 12, 14 );
			for( int hit = 0; hit < armour; ++hit )
				drawRegion( g, imgScope, 13 + hit * 14, 3, 82, 35, 13, 15 );
		}
		drawRegion( g, imgScope, 3, viewHeight - 15, 72, 50, 10, 15 );
		for( int life = 0; life < lives; ++life )
			drawRegion( g, imgScope, 14 + life * 14, viewHeight - 15, 82, 35, 13, 15 );
		resetClip( g );
		// Shot countdown: shows 5 + fireStart - enemyTimer while the frame is inside the fire
		// window and timeLeft is small, e.g. fireStart 2 at frame 4 shows 3.
		if( timeLeft <= 5 && enemyTimer >= fireStart && enemyTimer <= fireEnd && timeLeft <= fireEnd - enemyTimer && enemyType >= 0 )
		{
			g.setColor( 16776960 );
			g.drawString( "" + ( 5 + fireStart - enemyTimer ), screenWidth - 2, 2, Graphics.RIGHT | Graphics.TOP );
			g.drawString( "" + ( 5 + fireStart - enemyTimer ), screenWidth - 3, 2, Graphics.RIGHT | Graphics.TOP );
		}
	}

	/**
	 * Frames 1 and 2 are the shot animation; frame 3 follows a miss, or an enemy hit on levels
	 * 0–2; -1 draws nothing.
	 */
	private void drawCrosshair( Graphics g )
	{
		if( crosshairFrame == 1 )
		{
			drawRegion( g, imgScope, screenWidth / 2 - 8, viewHeight / 2 - 7, 81, 19, 15, 14 );
			return;
		}
		if( crosshairFrame == 2 )
		{
			drawRegion( g, imgScope, screenWidth / 2 - 4, viewHeight / 2 - 4, 87, 10, 9, 9 );
			return;
		}
		if( crosshairFrame == 3 )
			drawRegion( g, imgScope, screenWidth / 2 - 10, viewHeight / 2 - 10, 62, 0, 21, 21 );
	}

	/**
	 * Draws the building with occupant markers, cursor and rifle, first scrolling in whole floors
	 * to keep the cursor floor on screen. With 6 floors scrollY starts at 208 - 180 - 90 = -62;
	 * moving the cursor to floor 5 puts it at y -13, so scrollY steps to -32 then -2, leaving it
	 * at 47.
	 */
	private void drawMap( Graphics g )
	{
		int cursorY = scrollY + 19 + ( rowCount - cursorRow ) * 30;
		resetClip( g );
		g.setColor( 65535 );
		g.fillRect( 0, 0, screenWidth, viewHeight );
		if( cursorY < 20 )
		{
			while( scrollY + 19 + ( rowCount - cursorRow ) * 30 < 35 )
				scrollY += 30;
		}
		else
		{
			while( scrollY + 19 + ( rowCount - cursorRow ) * 30 > viewHeight - 62 )
				scrollY -= 30;
		}
		int top = scrollY;
		drawBuilding( g, top, rowCount );
		if( mapAvailable > 0 )
			drawRegion( g, imgScope, 3, viewHeight - 85, 28, 21, 14, 36 );
		drawRegion( g, imgScope, screenWidth - 22, viewHeight - 86, 43, 21, 21, 36 );
		for( int row = 0; row < rowCount; ++row )
		{
			for( int col = 0; col < 4; ++col )
			{
				int jitter;
				// From level 3 markers jitter by 0 or 1 pixel on each paint.
				if( level >= 3 )
					jitter = randomRange( 0, 2 );
				else
					jitter = 0;
				int occupant;
				// On level 5, occupant 6 marks route cells set by the minimap. Those cells are not
				// drawn as enemies.
				if( ( occupant = cellOccupant[ col + ( row << 2 ) ] ) >= 0 && ( level != 5 || occupant != 6 ) )
				{
					int markY;
					if( menuSel == 1 )
						markY = top + 53 + row * 30;
					else
						markY = top + 51 + row * 30;
					if( markY > 0 )
					{
						// Cells of kind 0–2 place the marker 10 pixels left of kinds 3–4; the
						// marker's sheet row is occupant × 10 + 3.
						if( cellKinds[ col + ( row << 2 ) ] <= 2 )
							drawRegion( g, imgScope, screenWidth / 2 - 58 + col * 31 + jitter, markY, 0, occupant * 10 + 3, 12, 10 );
						else
							drawRegion( g, imgScope, screenWidth / 2 - 48 + col * 31 + jitter, markY, 0, occupant * 10 + 3, 12, 10 );
					}
				}
			}
		}
		// While an enemy's countdown is almost out, a randomly chosen occupied cell gets a small
		// mark, chosen again on every paint.
		if( timeLeft <= 1 && enemyCount > 0 && enemyType <= 2 )
		{
			pickHintCell();
			if( cellKinds[ hintCell ] <= 2 )
				drawRegion( g, imgScope, screenWidth / 2 - 37 + hintCell % 4 * 20, top + 32 + hintCell / 4 * 30, 91, 5, 5, 5 );
			else
				drawRegion( g, imgScope, screenWidth / 2 - 29 + hintCell % 4 * 20, top + 32 + hintCell / 4 * 30, 91, 5, 5, 5 );
		}
		// The cursor floor counts from the bottom, hence rowCount - cursorRow.
		drawRegion( g, imgScope, screenWidth / 2 - 57 + cursorColumn * 31, top + 13 + ( rowCount - cursorRow ) * 30, 11, 20, 17, 18 );
		if( ( rifleX <= screenWidth / 2 - 57 + cursorColumn * 31 - 6 ) & ( rifleDir == 1 ) )
		{
			rifleX += screenWidth / 2 - 57 + rifleColumn * 31 - ( screenWidth / 2 - 57 + rifleColumn * 31 - 6 );
			drawRegion( g, imgRifle, rifleX, top + 13 + ( rowCount - cursorRow ) * 30 + 64, 0, 0, 116, 103 );
		}
		else if( ( rifleX >= screenWidth / 2 - 57 + cursorColumn * 31 - 6 ) & ( rifleDir == 1 ) )
		{
			drawRegion( g, imgRifle, rifleX, top + 13 + ( rowCount - cursorRow ) * 30 + 64, 0, 0, 116, 103 );
		}
		else if( ( rifleX >= screenWidth / 2 - 57 + cursorColumn * 31 - 6 ) & ( rifleDir == 0 ) )
		{
			rifleX -= screenWidth / 2 - 57 + rifleColumn * 31 - ( screenWidth / 2 - 57 + rifleColumn * 31 - 6 );
			drawRegion( g, imgRifle, rifleX, top + 13 + ( rowCount - cursorRow ) * 30 + 64, 0, 0, 116, 103 );
		}
		else if( ( rifleX <= screenWidth / 2 - 57 + cursorColumn * 31 - 6 ) & ( rifleDir == 0 ) )
		{
			drawRegion( g, imgRifle, rifleX, top + 13 + ( rowCount - cursorRow ) * 30 + 64, 0, 0, 116, 103 );
		}
		if( timedMode == 1 )
		{
			g.setColor( 16711680 );
			g.drawString( "" + timerLeft, 19, 2, Graphics.RIGHT | Graphics.TOP );
			g.drawString( "" + timerLeft, 18, 2, Graphics.RIGHT | Graphics.TOP );
		}
	}

	private void pickHintCell()
	{
		// remaining lies in [0, enemyCount); e.g. 1 of 3 picks the second occupied cell. 24 cells
		// is the largest map.
		int remaining = enemyCount == 0 ? 0 : randomRange( 0, enemyCount );
		hintCell = 0;
		// Steps over empty cells and the first remaining occupied ones, so the hint lands on a
		// randomly chosen occupied cell.
		while( hintCell < 24 )
		{
			if( cellOccupant[ hintCell ] >= 0 && remaining-- == 0 )
				break;
			hintCell++;
		}
	}

	/**
	 * Returns a value from min to max - 1, e.g. randomRange(-2, 2) gives -2..1; max must exceed
	 * min, or the modulo is by zero or a negative number.
	 */
	public int randomRange( int min, int max )
	{
		return min + Math.abs( random.nextInt() ) % ( max - min );
	}

	private void drawBorder( Graphics g )
	{
		g.setColor( 16777215 );
		g.setClip( 0, 0, getWidth(), getHeight() + 2 );
		g.fillRect( 0, 0, 0, getHeight() );
		g.fillRect( screenWidth, 0, 0, getHeight() );
		g.fillRect( 0, 0, screenWidth, 1 );
		g.fillRect( 0, screenHeight - 1, screenWidth, 5 );
	}

	/**
	 * Draws from y top downward: a 35-pixel roof band with railing slices, side walls and roof
	 * piece, one 25 × 25 window per cell from sheet column kind × 25 on 30-pixel floors, and the
	 * ground under the last floor. Windows more than 28 pixels above the screen edge are skipped.
	 */
	private void drawBuilding( Graphics g, int top, int rows )
	{
		resetClip( g );
		g.setColor( 6056047 );
		g.fillRect( 0, 0, screenWidth, viewHeight );
		g.setColor( 0, 255, 255 );
		g.fillRect( 0, top, screenWidth, 35 );
		for( int x = 24; x <= 154; x += 2 )
			drawRegion( g, imgSearchBar, x, top + 24, 33, 24, 2, 13 );
		drawRegion( g, imgScope, 21, top + 7, 11, 71, 16, 9 );
		drawRegion( g, imgScope, 87, top + 4, 11, 80, 16, 16 );
		drawRegion( g, imgSearchBar, 0, top, 1, 0, 26, 236 );
		drawRegion( g, imgSearchBar, screenWidth - 33, top, 33, 0, 33, 236 );
		if( imgBuildingTop == null )
			imgBuildingTop = loadImage( "/buildingtop.png" );
		drawRegion( g, imgBuildingTop, screenWidth - 151, top, 0, 0, 118, 26 );
		for( int row = 0; row < rows; ++row )
		{
			for( int col = 0; col < 4; ++col )
			{
				int kind = cellKinds[ col + ( row << 2 ) ];
				int y;
				if( ( y = top + 38 - 1 + row * 30 ) > -28 )
					drawRegion( g, imgSearch, screenWidth / 2 - 60 + col * 31, y, kind * 25, 65, 25, 25 );
			}
		}
		drawRegion( g, imgSearch, 0, top + 35 + rows * 30, 0, 3, 176, 62 );
	}

	/**
	 * Small 82 × 34 box centred in the view; style picks the fill colour.
	 */
	private void drawMessageBox( Graphics g, int style )
	{
		resetClip( g );
		if( style == 0 )
			g.setColor( 2170929 );
		else if( style == 1 )
			g.setColor( 16728064 );
		else
			g.setColor( 246, 242, 132 );
		g.fillRect( screenWidth / 2 - 41, viewHeight / 2 - 17, 82, 34 );
		g.setColor( 0 );
		g.drawRect( screenWidth / 2 - 41, viewHeight / 2 - 17, 82, 34 );
		g.setColor( 32896 );
		g.drawRect( screenWidth / 2 - 40, viewHeight / 2 - 16, 80, 32 );
	}

	/**
	 * Same floor scrolling as drawMap with bounds 31 and viewHeight - 45, then the building and
	 * the overlay picked by resultKind.
	 */
	private void drawResult( Graphics g )
	{
		int cursorY = scrollY + 19 + ( rowCount - cursorRow ) * 30;
		resetClip( g );
		g.setColor( 65535 );
		g.fillRect( 0, 0, screenWidth, viewHeight );
		if( cursorY < 31 )
		{
			while( scrollY + 19 + ( rowCount - cursorRow ) * 30 < 31 )
				scrollY += 30;
		}
		else
		{
			while( scrollY + 19 + ( rowCount - cursorRow ) * 30 > viewHeight - 45 )
				scrollY -= 30;
		}
		drawBuilding( g, scrollY, rowCount );
		switch( resultKind )
		{
		case 0:
			drawMessageBox( g, 0 );
			g.setColor( 16777215 );
			g.setFont( smallFont );
			g.drawString( strings[ 11 ], screenWidth / 2 + 1, viewHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP );
			return;
		case 1:
			drawMessageBox( g, 1 );
			g.setFont( smallFont );
			g.setColor( 16777215 );
			g.drawString( strings[ 32 ], screenWidth / 2, viewHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP );
			return;
		case 2:
			drawMessageBox( g, 1 );
			g.setColor( 16777215 );
			g.setFont( smallFont );
			g.drawString( strings[ 14 ], screenWidth / 2, viewHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP );
			return;
		case 3:
			drawMessageBox( g, 1 );
			g.setFont( smallFont );
			g.setColor( 16777215 );
			g.drawString( strings[ 32 ], screenWidth / 2, viewHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP );
			return;
		case 4:
			drawBriefing( g, 0 );
			return;
		case 5:
			drawBriefing( g, 0 );
			return;
		case 6:
		{
			// minimap of the route through the building
			resetClip( g );
			g.setColor( 0 );
			g.fillRect( 0, viewHeight - 60, 50, 60 );
			g.setColor( 16777215 );
			g.fillRect( 2, viewHeight - 58, 46, 56 );
			g.setColor( 13421772 );
			if( level < 3 )
			{
				for( int x = 5; x < 50; x += 10 )
				{
					if( x != 5 && x != 45 )
						g.drawLine( x, viewHeight - 56, x, viewHeight - 56 + 24 );
					else
						g.drawLine( x, viewHeight - 56, x, viewHeight - 56 + 30 );
				}
				for( int y = viewHeight - 56; y < viewHeight - 23; y += 6 )
					g.drawLine( 5, y, 45, y );
			}
			else
			{
				for( int x = 5; x < 50; x += 10 )
				{
					if( x != 5 && x != 45 )
						g.drawLine( x, viewHeight - 56, x, viewHeight - 56 + 36 );
					else
						g.drawLine( x, viewHeight - 56, x, viewHeight - 56 + 42 );
				}
				for( int y = viewHeight - 56; y < viewHeight - 11; y += 6 )
					g.drawLine( 5, y, 45, y );
			}
			// Walks the route from step 0 while the step's delay is not negative and the next
			// triple's occupant is 5 or 6; level 1's three (5, -1, 0) triples followed by (5, -1,
			// -1) draw four cells.
			boolean more = true;
			int step = 0;
			while( more )
			{
				// Cell index to grid position: cell 9 is column 1, row 2.
				int col = pathData[ step * 3 + 1 ] % 4;
				int row = pathData[ step * 3 + 1 ] / 4;
				if( level == 5 )
					cellOccupant[ pathData[ step * 3 + 1 ] ] = 6;
				// The current step is filled in one colour and earlier steps in another; each
				// later step gets a line from its predecessor and a fill of its own colour.
				if( step == stepIndex )
				{
					g.setColor( 16711680 );
				}
				else if( step < stepIndex )
				{
					g.setColor( 0 );
				}
				else
				{
					g.setColor( 16711680 );
					g.drawLine( 11 + pathData[ ( step - 1 ) * 3 + 1 ] % 4 * 10, viewHeight - 53 + pathData[ ( step - 1 ) * 3 + 1 ] / 4 * 6,
						11 + col * 10, viewHeight - 53 + row * 6 );
					g.setColor( 43690 );
				}
				g.fillRect( 6 + col * 10, viewHeight - 55 + row * 6, 9, 5 );
				if( pathData[ step * 3 + 2 ] >= 0 && ( pathData[ step * 3 + 3 ] == 5 || pathData[ step * 3 + 3 ] == 6 ) )
				{
					step++;
					continue;
				}
				more = false;
			}
			break;
		}
		case 7:
			drawBriefing( g, 1 );
			return;
		case 8:
			drawMessageBox( g, 1 );
			g.setFont( smallFont );
			g.setColor( 16777215 );
			g.setFont( smallFont );
			g.drawString( strings[ 13 ], screenWidth / 2, viewHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP );
			return;
		case 9:
			drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 - 85, 0, 0, 150, 6 );
			for( int row = -82; row < 79; row += 5 )
				drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + row, 0, 6, 150, 6 );
			drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + 82, 0, 11, 150, 5 );
			resetClip( g );
			g.setColor( 15363927 );
			g.setFont( smallFont );
			g.drawString( "Current status:", screenWidth / 2, viewHeight / 2 - 75, Graphics.HCENTER | Graphics.TOP );
			g.setColor( 16777215 );
			g.setFont( smallFont );
			// Both loss counters; gameKey decides on the next key whether play goes on.
			g.drawString( agentsDead + "    agents dead", screenWidth / 2, viewHeight / 2 - 32, Graphics.HCENTER | Graphics.TOP );
			g.drawString( hostagesDead + "  hostages dead", screenWidth / 2, viewHeight / 2 - 12, Graphics.HCENTER | Graphics.TOP );
			break;
		case 10:
			drawBriefing( g, 3 );
			return;
		case 11:
			drawBriefing( g, 2 );
			return;
		case 12:
			drawBriefing( g, 4 );
			return;
		default:
			break;
		}
	}

	/**
	 * Draws a briefing or result page: the dialog frame, a heading on the first step (animStep ==
	 * animTarget) chosen by kind, the wrapped text for animStep, and page and step arrows. Steps
	 * without a case in the switch keep the previous text id, so stepping from 3 to 4 wraps text
	 * 44 again.
	 */
	private void drawBriefing( Graphics g, int kind )
	{
		drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 - 85, 0, 0, 150, 6 );
		for( int row = -82; row < 79; row += 5 )
			drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + row, 0, 6, 150, 6 );
		drawRegion( g, imgDialog, screenWidth / 2 - 75, ( viewHeight - 7 ) / 2 + 82, 0, 11, 150, 5 );
		g.setColor( 15363927 );
		g.setFont( smallFont );
		resetClip( g );
		if( animStep == animTarget )
		{
			if( resultKind == 7 && kind == 2 )
				kind = 1;
			if( kind == 0 )
			{
				// Marks the game as over, so leaving the records screen puts the main menu on its
				// first row.
				creditsDone = true;
				g.drawString( strings[ 15 ], screenWidth / 2, viewHeight / 2 - 80, Graphics.HCENTER | Graphics.TOP );
				if( animStep == 2 )
					menuSel = 0;
			}
			else if( kind == 1 )
			{
				drawRegion( g, imgDialog, screenWidth / 2 - 73, viewHeight / 2 - 89, 120, 17, 32, 9 );
			}
			else if( kind == 2 )
			{
				g.drawString( strings[ 22 ], screenWidth / 2, viewHeight / 2 - 80, Graphics.HCENTER | Graphics.TOP );
			}
			else if( kind == 3 )
			{
				g.drawString( strings[ 14 ], screenWidth / 2, viewHeight / 2 - 80, Graphics.HCENTER | Graphics.TOP );
			}
			else if( kind == 4 )
			{
				g.drawString( strings[ 17 ], screenWidth / 2, viewHeight / 2 - 80, Graphics.HCENTER | Graphics.TOP );
				menuSel = 1;
			}
		}
		switch( animStep )
		{
		case 0:
			briefingTextId = 45;
			break;
		case 1:
			textSlots[ 0 ] = "";
			textSlots[ 1 ] = " ";
			textSlots[ 2 ] = " ";
			textSlots[ 3 ] = " ";
			textSlots[ 4 ] = " ";
			textSlots[ 5 ] = " ";
			textSlots[ 6 ] = "";
			textSlots[ 7 ] = "";
			textSlots[ 8 ] = "";
			break;
		case 2:
			briefingTextId = 53;
			break;
		case 3:
			briefingTextId = 44;
			break;
		case 5:
			briefingTextId = 42;
			break;
		case 8:
			briefingTextId = 52;
			break;
		case 9:
			textSlots[ 0 ] = "";
			textSlots[ 1 ] = "";
			textSlots[ 2 ] = "";
			textSlots[ 3 ] = "";
			textSlots[ 4 ] = " ";
			textSlots[ 5 ] = " ";
			textSlots[ 7 ] = "";
			textSlots[ 8 ] = "";
			break;
		case 10:
			briefingTextId = 54;
			break;
		case 12:
			briefingTextId = 55;
			break;
		case 13:
			briefingTextId = 51;
			break;
		case 14:
			briefingTextId = 43;
			break;
		case 16:
			briefingTextId = 46;
			break;
		case 19:
			briefingTextId = 47;
			break;
		case 22:
			briefingTextId = 56;
			break;
		default:
			break;
		}
		g.setColor( 16777215 );
		g.setFont( smallFont );
		// Wrapping happens only when the step changes, not on every paint.
		if( lastAnim != animStep )
		{
			lastAnim = animStep;
			wrapBriefing( briefingTextId );
		}
		int first = briefingPage * 10;
		int last = first + 10 >= briefingLineCount ? briefingLineCount : first + 10;
		int lineY = 2;
		lineY += 20;
		g.setColor( 16777215 );
		g.setFont( smallFont );
		for( int line = first; line < last; ++line )
			g.drawString( briefingLines[ line ], 19, lineY + 15 * ( line % 10 ) + 10, Graphics.LEFT | Graphics.TOP );
		if( briefingScrolled && briefingPage == briefingMaxPage )
			drawRegion( g, imgDialog, screenWidth - 38, screenHeight - 27, 17 + frame * 34, 17, 18, 9 );
		if( briefingPage < briefingMaxPage )
			drawRegion( g, imgDialog, 20, screenHeight - 27, frame * 34, 17, 18, 9 );
		// Step arrows blink on the parity of |hitTimer|, which keeps counting while the page
		// waits.
		if( animStep > animTarget )
			drawRegion( g, imgDialog, screenWidth / 2 + 39, viewHeight / 2 + 65, 18 + Math.abs( hitTimer ) % 2 * 34, 17, 18, 9 );
		if( animStep < animEnd )
			drawRegion( g, imgDialog, screenWidth / 2 - 62, viewHeight / 2 + 65, Math.abs( hitTimer ) % 2 * 34, 17, 18, 9 );
	}

	/**
	 * Bar from y 190 with the left label at the bottom left and the right one at the bottom right,
	 * each drawn twice a pixel apart; a null label is left out.
	 */
	private void drawSoftKeys( Graphics g, String left, String right, int color, int style )
	{
		g.setClip( 0, 0, screenWidth, screenHeight );
		g.setColor( 0 );
		g.fillRect( 0, 190, screenWidth, screenHeight );
		g.setColor( 6784165 );
		g.setFont( mediumFont );
		if( left != null )
		{
			g.drawString( left, 1, screenHeight, Graphics.LEFT | Graphics.BOTTOM );
			g.drawString( left, 2, screenHeight, Graphics.LEFT | Graphics.BOTTOM );
		}
		if( right != null )
		{
			g.drawString( right, screenWidth - 1, screenHeight, Graphics.RIGHT | Graphics.BOTTOM );
			g.drawString( right, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM );
		}
	}

	/**
	 * Rewrites records 5–10; the store is opened without creating it, and any failure is
	 * swallowed.
	 */
	private void saveScores()
	{
		try
		{
			recordStore = RecordStore.openRecordStore( "record", false );
			for( int i = 0; i < 6; ++i )
			{
				writeScore( recordBuf, topScores[ i ], 0 );
				recordStore.setRecord( i + 5, recordBuf, 0, recordBuf.length );
			}
			recordStore.closeRecordStore();
		}
		catch( Exception e ) {}
	}

	/**
	 * Finds the first place the score is not below and inserts it there, shifting lower scores
	 * down and dropping the last, unless it equals that entry. E.g. 900, 500, 300, 0, 0, 0 with
	 * score 400 becomes 900, 500, 400, 300, 0, 0; a second call with 400 changes nothing.
	 */
	private void insertScore()
	{
		int pos;
		for( pos = 0; pos < 6 && score < topScores[ pos ]; ++pos ) {}
		if( pos != 6 && score != topScores[ pos ] )
		{
			for( int i = 5; i > pos; --i )
				topScores[ i ] = topScores[ i - 1 ];
			topScores[ pos ] = score;
		}
	}

	/**
	 * Draws the w × h area of image starting at (srcX, srcY) onto (x, y) by clipping to the target
	 * and offsetting the whole image; the clip is reset afterwards, so callers need not.
	 */
	private void drawRegion( Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h )
	{
		g.setClip( x, y, w, h );
		g.drawImage( image, x - srcX, y - srcY, 0 );
		resetClip( g );
	}

	/**
	 * Four one-pixel offsets in the outline colour, then the fill on top, centred on x.
	 */
	private void drawOutlinedString( Graphics g, String text, int x, int y, int outline, int fill )
	{
		g.setColor( outline );
		g.drawString( text, x - 1, y, Graphics.HCENTER | Graphics.TOP );
		g.drawString( text, x + 1, y, Graphics.HCENTER | Graphics.TOP );
		g.drawString( text, x, y - 1, Graphics.HCENTER | Graphics.TOP );
		g.drawString( text, x, y + 1, Graphics.HCENTER | Graphics.TOP );
		g.setColor( fill );
		g.drawString( text, x, y, Graphics.HCENTER | Graphics.TOP );
	}

	private void resetClip( Graphics g )
	{
		g.setClip( 0, 0, screenWidth, screenHeight );
	}

	/**
	 * Leaves colour 0 set for the caller's next drawing.
	 */
	private void clearBackground( Graphics g )
	{
		g.setClip( 0, 0, screenWidth, screenHeight );
		g.setColor( 4220048 );
		g.fillRect( 0, 0, screenWidth, screenHeight );
		g.setColor( 0 );
	}

	private void drawBackConfirm( Graphics g )
	{
		g.setColor( -1 );
		g.fillRect( 0, screenHeight / 2 - 25, screenWidth, 55 );
		g.setColor( 0 );
		g.drawString( strings[ 57 ], screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.BASELINE );
		g.drawString( strings[ 58 ], screenWidth / 2, screenHeight / 2 + 14, Graphics.HCENTER | Graphics.BASELINE );
	}

	/**
	 * In-game keys, split by subState into map navigation, scope aiming and firing, and result
	 * pages; key -6 opens the pause menu from map or scope.
	 */
	private void gameKey( int key )
	{
		if( ( key == -6 ) & ( subState == 0 || subState == 1 ) )
		{
			inGame = 1;
			pauseSel = 0;
			setScreen( 5 );
			return;
		}
		switch( subState )
		{
		case 0:
			switch( key )
			{
			// -4 and -3 move the cursor to a higher or lower column within 0–3; -2 and -1 move it
			// down or up a floor.
			case -4:
				rifleDir = 1;
				cursorColumn++;
				if( cursorColumn >= 4 )
					cursorColumn = 3;
				else
					repaint();
				rifleColumn = cursorColumn;
				return;
			case -3:
				rifleDir = 0;
				cursorColumn--;
				if( cursorColumn < 0 )
					cursorColumn = 0;
				else
					repaint();
				rifleColumn = cursorColumn;
				return;
			case -2:
				cursorRow--;
				if( cursorRow < 0 )
				{
					cursorRow = 0;
					return;
				}
				repaint();
				return;
			case -1:
				cursorRow++;
				if( cursorRow >= rowCount )
				{
					cursorRow--;
					return;
				}
				repaint();
				return;
			// Key 7 opens the minimap when the level has one.
			case KEY_NUM7:
				if( mapAvailable > 0 )
				{
					resultKind = 6;
					setSubState( 2 );
					return;
				}
				break;
			case KEY_NUM8:
				playSound( 1 );
				// briefingSteps holds two values per level. Index level*2 gives its briefing step,
				// e.g. level 2 → 10.
				animStep = briefingSteps[ level << 1 ];
				animTarget = animStep;
				animEnd = briefingSteps[ level << 1 ];
				resultKind = 7;
				setSubState( 2 );
				break;
			// Key 0, translated to 1008, enters the scope if cooldown allows and blocks the next
			// toggle for 6 ticks.
			case 1008:
				if( cooldown == 0 )
				{
					cooldown = 6;
					playSound( 0 );
					setSubState( 1 );
					return;
				}
				break;
			default:
				break;
			}
			return;

		case 1:
			// Scope keys work only while the enemy has not fired or been hit and no shot is
			// pending.
			if( stateCounter < 8 && enemyPose < 3 && fireRequested == 0 )
			{
				switch( key )
				{
				case -5:
					// Firing needs a full aim, aimDelay 4.
					if( aimDelay >= 4 )
					{
						playSound( 6 );
						fireRequested = 1;
						return;
					}
					break;
				case -4:
					offsetX -= 4;
					return;
				case -3:
					offsetX += 4;
					return;
				case -2:
					offsetY -= 4;
					return;
				case -1:
					offsetY += 4;
					return;
				case 1008:
					// Leaving the scope waits for any running tick and for the cooldown.
					if( !inputBusy && cooldown == 0 )
					{
						cooldown = 6;
						playSound( 0 );
						setSubState( 0 );
					}
					break;
				default:
					break;
				}
				return;
			}
			break;

		case 2:
			switch( resultKind )
			{
			// Any key skips the win wait, with the same actions as tickResult's case 0.
			case 0:
				if( level == 2 )
				{
					resultKind = 12;
					animStep = 22; animTarget = 22; animEnd = 22;
					setSubState( 2 );
					return;
				}
				score += bonusPoints;
				startLevel( level + 1 );
				return;

			case 4:
			case 5:
			case 10:
			case 11:
			case 12:
				switch( key )
				{
				// -6 confirms: 11 leads to the level briefing, 10 to the status screen, 12 stores
				// the tutorial as done and opens mission select; 4 and 5 show the final score, or
				// mission select on levels 0–2.
				case -6:
					if( resultKind == 11 )
					{
						playSound( 1 );
						resultKind = 7;
						animStep = briefingSteps[ level << 1 ];
						animTarget = animStep;
						animEnd = briefingSteps[ level << 1 ];
						setSubState( 2 );
						return;
					}
					if( resultKind == 10 )
					{
						resultKind = 9;
						repaint();
						return;
					}
					if( resultKind == 5 )
					{
						showScore = 1;
						if( level <= 2 )
						{
							setScreen( 2 );
							return;
						}
						setScreen( 3 );
						return;
					}
					if( resultKind == 12 )
					{
						tutorialDone = 1;
						saveTutorial();
						setScreen( 2 );
						return;
					}
					showScore = 1;
					if( level <= 2 )
					{
						setScreen( 2 );
						return;
					}
					setScreen( 3 );
					break;
				// -2 and -1 step the text forward and back within animTarget..animEnd.
				case -2:
					if( animStep < animEnd )
					{
						animStep++;
						repaint();
						return;
					}
					break;
				case -1:
					if( animStep > animTarget )
					{
						animStep--;
						repaint();
						return;
					}
					break;
				default:
					break;
				}
				return;

			case 6:
				if( key == KEY_NUM7 )
				{
					setSubState( 0 );
					return;
				}
				return;

			// Confirm turns the page and after the last page returns to the map; Down and Up move
			// both step and page.
			case 7:
				switch( key )
				{
				case -6:
				case KEY_NUM8:
					briefingScrolled = false;
					if( briefingPage < briefingMaxPage )
					{
						briefingPage++;
						return;
					}
					briefingPage = 0;
					setSubState( 0 );
					break;
				case -2:
					if( animStep < animEnd )
					{
						animStep++;
						repaint();
					}
					if( briefingPage < briefingMaxPage )
					{
						briefingPage++;
						briefingScrolled = true;
						return;
					}
					break;
				case -1:
					if( animStep > animTarget )
					{
						animStep--;
						repaint();
					}
					if( briefingMaxPage == briefingPage )
					{
						briefingPage--;
						if( briefingPage < 0 )
						{
							briefingPage = 0;
							return;
						}
					}
					break;
				default:
					break;
				}
				return;

			case 9:
				// Play goes on while under 5 dead agents and 2 dead hostages, with a fresh enemy
				// countdown; otherwise the closing page shows and the score is entered and saved.
				if( agentsDead < 5 && hostagesDead < 2 )
				{
					stateCounter = 0;
					timeLeft = 60;
					setSubState( nextState );
					return;
				}
				playSound( 4 );
				sleep( 300 );
				animStep = 0; animTarget = 0; animEnd = 0;
				resultKind = 4;
				setSubState( 2 );
				insertScore();
				saveScores();
				return;

			default:
				return;
			}

		default:
			break;
		}
	}

	/**
	 * Writes tutorialDone to record 1.
	 */
	private void saveTutorial()
	{
		try
		{
			recordStore = RecordStore.openRecordStore( "record", false );
			writeInt( recordBuf, tutorialDone, 0 );
			recordStore.setRecord( 1, recordBuf, 0, recordBuf.length );
			recordStore.closeRecordStore();
		}
		catch( Exception e ) {}
	}

	/**
	 * Stores the key for the scope tick's held-key panning, then handles it at once.
	 */
	public void keyPressed( int key )
	{
		keyHeld = true;
		this.keyCode = key;
		handleKey();
		repaint();
	}

	/**
	 * Translates keypad keys to internal codes, then routes by screen. keyCode is cleared at the
	 * end, except on screen 13, which returns first so updateGame can keep reading the held key.
	 */
	public void handleKey()
	{
		// map number keys onto the direction / fire codes
		switch( keyCode )
		{
		case -5:
		// Key 9 fires like -5; on a result view both become -6, the confirm code.
		case KEY_NUM9:
			keyCode = -5;
			if( screen == 13 && subState == 2 )
				keyCode = -6;
			break;
		// Keypad keys map onto directions: '*' right, 1 up, 2 left, 3 down, 0 toggles scope.
		case KEY_STAR:
			keyCode = -4;
			break;
		case KEY_NUM0:
			// 1008 is an internal code that gameKey uses for the scope toggle.
			keyCode = 1008;
			break;
		case KEY_NUM1:
			keyCode = -1;
			break;
		case KEY_NUM2:
			keyCode = -3;
			break;
		case KEY_NUM3:
			keyCode = -2;
			break;
		default:
			break;
		}
		switch( screen )
		{
		case 0:
			// On the title screen any key goes to the main menu.
			if( keyCode != 1000 && keyCode != 1001 && keyCode != 1002 )
				setScreen( 1 );
			break;
		case 1:
			mainMenuKey( keyCode );
			break;
		case 2:
			missionSelectKey( keyCode );
			break;
		case 3:
			if( keyCode != -7 && keyCode != -5 )
				break;
			// Leaves the records screen for the pause menu's Record row during a game, else for
			// the main menu.
			if( inGame != 0 )
			{
				setScreen( 5 );
				showScore = 0;
				pauseSel = 1;
				break;
			}
			setScreen( 1 );
			showScore = 0;
			if( creditsDone )
			{
				menuSel = 0;
				creditsDone = false;
				break;
			}
			menuSel = 1;
			break;
		case 5:
			pauseMenuKey( keyCode );
			break;
		case 6:
			if( keyCode != -6 && keyCode != -5 )
			{
				if( keyCode == -7 )
				{
					if( inGame != 0 )
					{
						setScreen( 5 );
						pauseSel = 2;
						break;
					}
					setScreen( 1 );
					menuSel = 2;
				}
				break;
			}
			// Confirm flips sound and saves the setting.
			soundOff = 1 - soundOff;
			repaint();
			serviceRepaints();
			saveSettings();
			break;
		case 10:
			helpKey( keyCode );
			break;
		case 11:
			if( keyCode == -5 && animStep >= animEnd )
			{
				stopSound();
				showScore = 1;
				creditsDone = true;
				setScreen( 3 );
			}
			// -6 jumps past the scroll limit of 85, so the end text shows and fire can leave.
			if( keyCode == -6 )
				animStep = 86;
			break;
		case 12:
			if( keyCode != -7 && keyCode != -5 )
				break;
			if( inGame != 0 )
			{
				setScreen( 5 );
				pauseSel = 4;
				break;
			}
			setScreen( 1 );
			menuSel = 4;
			break;
		case 13:
			gameKey( keyCode );
			return;
		case 15:
			if( keyCode == -6 )
			{
				// Confirm on the exit screen shuts the MIDlet down.
				midlet.destroyApp( false );
				midlet.notifyDestroyed();
				break;
			}
			if( keyCode == -7 )
				setScreen( 1 );
			break;
		case 16:
			if( keyCode == -6 )
			{
				setScreen( 1 );
				break;
			}
			if( keyCode == -7 )
				setScreen( 5 );
			break;
		case 17:
			// Sound prompt: -7 turns sound off, -6 or -5 on; both save and go to the title screen.
			if( keyCode != -6 && keyCode != -5 )
			{
				if( keyCode == -7 )
				{
					soundOff = 1;
					saveSettings();
					setScreen( 0 );
				}
				break;
			}
			soundOff = 0;
			saveSettings();
			setScreen( 0 );
			break;
		default:
			break;
		}
		keyCode = 0;
	}

	/**
	 * Pause menu: -7 resumes play and confirm opens the selected row. Up adds 5 modulo 6, so row 0
	 * goes to 5 without a negative remainder.
	 */
	private void pauseMenuKey( int key )
	{
		switch( key )
		{
		case -7:
			setScreen( 13 );
			break;
		case -6:
		case -5:
			switch( pauseSel )
			{
			case 0:
				setScreen( 13 );
				pauseSel = 0;
				return;
			case 1:
				showScore = 0;
				setScreen( 3 );
				pauseSel = 0;
				return;
			case 2:
				setScreen( 6 );
				pauseSel = 0;
				return;
			case 3:
				setScreen( 10 );
				pauseSel = 0;
				return;
			case 4:
				setScreen( 12 );
				pauseSel = 0;
				return;
			case 5:
				// Exit goes to the confirm screen and clears inGame, so menus go back to the main
				// menu.
				setScreen( 16 );
				inGame = 0;
				menuSel = 0;
				pauseSel = 0;
				break;
			default:
				break;
			}
			return;
		case -2:
			pauseSel = ( pauseSel + 1 ) % 6;
			repaint();
			return;
		case -1:
			pauseSel = ( pauseSel + 5 ) % 6;
			repaint();
			return;
		default:
			break;
		}
	}

	/**
	 * The second row starts only once tutorialDone is 1; otherwise the press just repaints, which
	 * shows the locked hint. Row 0 starts level 0, row 1 level 3.
	 */
	private void missionSelectKey( int key )
	{
		switch( key )
		{
		case -7:
			setScreen( 1 );
			inGame = 0;
			menuSel = 0;
			break;
		case -6:
		case -5:
			if( menuSel != 0 && tutorialDone != 1 )
			{
				repaint();
				return;
			}
			creditsDone = false;
			lastChoice = -1;
			cursorColumn = 0;
			cursorRow = 0;
			if( menuSel == 0 )
				startLevel( 0 );
			else
				startLevel( 3 );
			setScreen( 13 );
			return;
		case -2:
		case -1:
			// Two rows, so Up and Down both toggle.
			menuSel = ( menuSel + 1 ) % 2;
			repaint();
			return;
		default:
			break;
		}
	}

	/**
	 * Sets up level 0–6, or above 6 plays sound 5 and shows the credits. Levels 0 and 3 start a
	 * mission and reset losses, lives and score; 2 and 5 are timed at 60 and 90; 6 has 3 armour.
	 * Every level opens on a page in subState 2: level 3 at step 5 (text 42) as resultKind 11, the
	 * others at their briefing step.
	 */
	private void startLevel( int level )
	{
		cooldown = 0;
		bonusPoints = 1000;
		if( level <= 6 )
		{
			rowCount = rowsPerLevel[ level ];
			for( int i = 0; i < 28; ++i )
				cellOccupant[ i ] = -1;
			// pathIndex -1 with pendingDelay 1 makes the first map tick spawn from triple 0.
			pathIndex = -1;
			stepIndex = 0;
			pendingDelay = 1;
			cellCount = rowCount << 2;
			enemyCount = 0;
			stateCounter = 0;
			timeLeft = 60;
			armour = 0;
			// pathData gets a fresh copy, since spawnEnemies writes chosen cells into it.
			for( int i = 0; i < 30; ++i )
				pathData[ i ] = levelPaths[ level ][ i ];
			switch( level )
			{
			case 0:
				agentsDead = 0;
				hostagesDead = 0;
				lives = 1;
				score = 0;
				mapAvailable = 0;
				timedMode = 0;
				break;
			case 1:
				mapAvailable = 1;
				timedMode = 0;
				break;
			case 2:
				timerLeft = 60;
				tickCounter = 0;
				mapAvailable = 1;
				timedMode = 1;
				break;
			case 3:
				agentsDead = 0;
				hostagesDead = 0;
				lives = 1;
				score = 0;
				mapAvailable = 0;
				timedMode = 0;
				break;
			case 4:
				mapAvailable = 0;
				timedMode = 0;
				break;
			case 5:
				timerLeft = 90;
				tickCounter = 0;
				mapAvailable = 1;
				timedMode = 1;
				break;
			case 6:
				armour = 3;
				mapAvailable = 0;
				timedMode = 0;
				break;
			default:
				break;
			}
			// The parameter shadows the field until here.
			this.level = level;
			if( this.level == 3 )
			{
				resultKind = 11;
				animStep = 5; animTarget = 5; animEnd = 5;
			}
			else
			{
				playSound( 1 );
				resultKind = 7;
				animStep = briefingSteps[ this.level << 1 ];
				animTarget = animStep;
				animEnd = briefingSteps[ this.level << 1 ];
			}
			setSubState( 2 );
			return;
		}
		playSound( 5 );
		setScreen( 11 );
	}

	/**
	 * Does the entry work for the new subState before storing it; map and result reset scrollY to
	 * viewHeight - rows × 30 - 90, e.g. -2 for four floors.
	 */
	private void setSubState( int newState )
	{
		switch( newState )
		{
		case 0:
			scrollY = viewHeight - rowCount * 30 - 90;
			repaint();
			break;
		case 1:
			// Cell under the cursor: cursorRow counts floors from the bottom and cells count them
			// from the top, so with 4 floors, floor 0, column 2 gives 2 + 3 × 4 = 14.
			selectCell( cursorColumn + ( ( rowCount - cursorRow - 1 ) << 2 ) );
			// One update before the first paint places the enemy and sets the shake.
			updateEnemy();
			repaint();
			break;
		case 2:
			scrollY = viewHeight - rowCount * 30 - 90;
			repaint();
			break;
		default:
			break;
		}
		this.subState = newState;
	}

	/**
	 * Advances the scope scene one tick. A hit enemy goes from pose 3 to 4, then to 6 at once with
	 * no hostage, else one pose per tick. Otherwise, from level 3 on, the hostage idles or counts
	 * up after a hit, and the enemy plays its routine while stateCounter is 0 or holds still while
	 * the counter climbs; on levels 0–2 only the shake changes.
	 */
	private void updateEnemy()
	{
		if( enemyType >= 0 && enemyPose == 3 )
		{
			enemyPose++;
			stateCounter = 0;
		}
		else if( enemyType >= 0 && enemyPose >= 4 )
		{
			if( hostageType < 0 )
				enemyPose = 6;
			else
				enemyPose++;
		}
		else if( level >= 3 )
		{
			if( hostageType >= 0 && hostagePose >= 3 )
			{
				hostagePose++;
			}
			else if( enemyType >= 0 )
			{
				// Six chances in ten of a new idle frame, 1 or 2; the hostage also jitters −2..1
				// around its anchor.
				if( randomRange( 0, 10 ) <= 5 )
					hostagePose = randomRange( 1, 3 );
				hostageX = hostageBaseX + randomRange( -2, 2 );
				if( stateCounter <= 0 )
				{
					enemyTimer++;
					// After frame 14 the routine restarts with a new facing (only 0 or 1 once
					// timeLeft is under 22), new anchors and a new fire window.
					if( enemyTimer >= 15 )
					{
						enemyTimer = 0;
						if( enemyType != 4 )
						{
							aimDirection = randomRange( 0, 4 );
							if( timeLeft < 22 )
								aimDirection %= 2;
							placeEnemy();
						}
						// Fire window by type and facing parity: type 2 facing 3 gives fireStart 4
						// and fireEnd 9.
						if( enemyType <= 2 || enemyType == 5 )
						{
							if( aimDirection >= 2 )
								fireEnd = aimDirection - 2;
							else
								fireEnd = aimDirection;
							fireStart = shotDelays[ ( enemyType << 1 ) + fireEnd ];
							fireEnd = fireStart + 5;
						}
					}
					// Type 0 follows walkPath, 1 peekPath, 2 crouchPath and 5 runPath; types 3 and
					// 4 have no routine.
					if( aimDirection < 2 )
					{
						switch( enemyType )
						{
						case 0:
							enemyX = baseX + walkPath[ enemyTimer * 3 + aimDirection * 45 ];
							enemyY = baseY + walkPath[ enemyTimer * 3 + 1 + aimDirection * 45 ];
							enemyPose = walkPath[ enemyTimer * 3 + 2 + aimDirection * 45 ];
							break;
						case 1:
							enemyX = baseX + peekPath[ enemyTimer * 3 + aimDirection * 45 ];
							enemyY = baseY + peekPath[ enemyTimer * 3 + 1 + aimDirection * 45 ];
							enemyPose = peekPath[ enemyTimer * 3 + 2 + aimDirection * 45 ];
							break;
						case 2:
							enemyPose = crouchPath[ enemyTimer * 3 + 2 + aimDirection * 45 ];
							enemyX = baseX + crouchPath[ enemyTimer * 3 + aimDirection * 45 ];
							enemyY = baseY + crouchPath[ enemyTimer * 3 + 1 + aimDirection * 45 ];
							// Types 2 and 5 take the hostage along: a fixed distance from pose 2
							// on, a small random one before.
							if( enemyPose >= 2 )
							{
								hostageX = enemyX + 24;
								break;
							}
							hostageX = enemyX + randomRange( 0, 8 );
							break;
						case 5:
							enemyX = baseX + runPath[ enemyTimer * 3 + aimDirection * 45 ];
							enemyY = baseY + runPath[ enemyTimer * 3 + 1 + aimDirection * 45 ];
							enemyPose = runPath[ enemyTimer * 3 + 2 + aimDirection * 45 ];
							if( enemyPose >= 2 )
							{
								hostageX = enemyX + 20;
								break;
							}
							hostageX = enemyX + randomRange( 3, 8 );
							break;
						default:
							break;
						}
					}
					else
					{
						// Mirrored facing: the block for aimDirection - 2 with its offsets
						// subtracted from the anchor.
						switch( enemyType )
						{
						case 0:
							enemyX = baseX - walkPath[ enemyTimer * 3 + ( aimDirection - 2 ) * 45 ];
							enemyY = baseY - walkPath[ enemyTimer * 3 + 1 + ( aimDirection - 2 ) * 45 ];
							enemyPose = walkPath[ enemyTimer * 3 + 2 + ( aimDirection - 2 ) * 45 ];
							break;
						case 1:
							enemyX = baseX - peekPath[ enemyTimer * 3 + ( aimDirection - 2 ) * 45 ];
							enemyY = baseY - peekPath[ enemyTimer * 3 + 1 + ( aimDirection - 2 ) * 45 ];
							enemyPose = peekPath[ enemyTimer * 3 + 2 + ( aimDirection - 2 ) * 45 ];
							break;
						case 2:
							enemyPose = crouchPath[ enemyTimer * 3 + 2 + ( aimDirection - 2 ) * 45 ];
							enemyX = baseX - crouchPath[ enemyTimer * 3 + ( aimDirection - 2 ) * 45 ];
							enemyY = baseY - crouchPath[ enemyTimer * 3 + 1 + ( aimDirection - 2 ) * 45 ];
							if( enemyPose >= 2 )
							{
								hostageX = enemyX - 19 - 24;
								break;
							}
							hostageX = enemyX - 19 - randomRange( 0, 8 );
							break;
						case 5:
							enemyX = baseX - runPath[ enemyTimer * 3 + ( aimDirection - 2 ) * 45 ];
							enemyY = baseY - runPath[ enemyTimer * 3 + 1 + ( aimDirection - 2 ) * 45 ];
							enemyPose = runPath[ enemyTimer * 3 + 2 + ( aimDirection - 2 ) * 45 ];
							if( enemyPose >= 2 )
							{
								hostageX = enemyX - 19 - 20;
								break;
							}
							hostageX = enemyX - 19 - randomRange( 3, 8 );
							break;
						default:
							break;
						}
					}
					// pose 20 marks the moment the enemy takes aim
					if( enemyPose >= 20 )
					{
						enemyPose = 2;
						// At the aim frame with the countdown out the threat starts: type 1 steps
						// by one, level 6 jumps to 4, and others go straight to 8, where
						// updateResult resolves the shot.
						if( timeLeft == 0 )
						{
							if( enemyType == 1 )
								stateCounter++;
							else if( level == 6 )
								stateCounter = 4;
							else
								stateCounter = 8;
						}
					}
				}
				else
				{
					if( aimDirection < 2 )
					{
						switch( enemyType )
						{
						case 2:
							if( enemyPose >= 2 )
							{
								hostageX = enemyX + 24;
								break;
							}
							hostageX = enemyX + randomRange( 0, 8 );
							break;
						case 5:
							if( enemyPose >= 2 )
							{
								hostageX = enemyX + 20;
								break;
							}
							hostageX = enemyX + randomRange( 3, 8 );
							break;
						default:
							break;
						}
					}
					else
					{
						switch( enemyType )
						{
						case 2:
							if( enemyPose >= 2 )
							{
								hostageX = enemyX - 19 - 24;
								break;
							}
							hostageX = enemyX - 19 - randomRange( 0, 8 );
							break;
						case 5:
							if( enemyPose >= 2 )
							{
								hostageX = enemyX - 19 - 20;
								break;
							}
							hostageX = enemyX - 19 - randomRange( 3, 8 );
							break;
						default:
							break;
						}
					}
					// While the threat runs the enemy holds its spot and the counter rises 1 per
					// tick, 4 on level 6; a type 1 enemy at 1 fires 7 ticks later, a level 6 one
					// at 4 on the next tick.
					if( level == 6 )
						stateCounter += 4;
					else
						stateCounter++;
				}
			}
		}
		shakeX = randomRange( 0, 4 ) - 2;
		shakeY = randomRange( 0, 8 ) - 4;
	}

	/**
	 * Loads the cell's window kind, data and occupant; aimDelay 3 lets the first tick allow
	 * firing. On levels 0–2 the facing is fixed per cell as cell × 3 mod 4, so cell 5 faces 3;
	 * from level 3 it is random.
	 */
	private void selectCell( int cell )
	{
		this.selectedCell = cell;
		aimDelay = 3;
		fireRequested = 0;
		offsetX = 0;
		offsetY = 0;
		cellKind = cellKinds[ cell ];
		tileCode = cellData[ cell ];
		cellParamX = cellData[ cell * 3 + 1 ];
		cellParamY = cellData[ cell * 3 + 2 ];
		if( level <= 2 )
			pathOffset = -1;
		else
			pathOffset = cellData[ cell * 3 ];
		if( cellOccupant[ cell ] >= 0 )
		{
			enemyType = enemyForOccupant[ cellOccupant[ cell ] ];
			hostageType = hostageForOccupant[ cellOccupant[ cell ] ];
			enemyPose = 1;
			hostagePose = 1;
			if( level <= 2 )
				aimDirection = cell * 3 % 4;
			else
				aimDirection = randomRange( 0, 4 );
			placeEnemy();
		}
		else
		{
			enemyType = -1;
			hostageType = -1;
			enemyPose = 1;
			hostagePose = 1;
		}
		// Kept for fireShot's choice of hit sound.
		prevEnemyType = enemyType;
	}

	/**
	 * Sets enemy and hostage spots relative to the window centre from facing and window kind, all
	 * at y 39. Right-facing enemies stand at -52 or -31 in kinds 0–2 and at 0 or 20 in kinds 3–4,
	 * the second value when a hostage comes along and the type is not 2; left-facing ones stand at
	 * 0 in kinds 1–2 and at 52 otherwise.
	 */
	private void placeEnemy()
	{
		if( aimDirection < 2 )
		{
			if( cellKind <= 2 )
			{
				if( hostageType >= 0 && enemyType != 2 )
				{
					enemyX = -31;
					enemyY = 39;
					hostageX = -52;
					hostageY = 39;
				}
				else
				{
					enemyX = -52;
					enemyY = 39;
					hostageY = 39;
				}
			}
			else if( hostageType >= 0 && enemyType != 2 )
			{
				enemyX = 20;
				enemyY = 39;
				hostageX = -3;
				hostageY = 39;
			}
			else
			{
				enemyX = 0;
				enemyY = 39;
				hostageY = 39;
			}
		}
		else if( cellKind <= 2 && cellKind != 0 )
		{
			enemyX = 0;
			enemyY = 39;
			hostageX = -52;
			hostageY = 39;
		}
		else
		{
			enemyX = 52;
			enemyY = 39;
			if( cellKind == 0 )
			{
				hostageX = -52;
				hostageY = 39;
			}
			else
			{
				hostageX = 0;
				hostageY = 39;
			}
		}
		// On level 6 the hostage position is fixed, whatever was chosen above.
		if( level == 6 )
			hostageX = -8;
		// Stores the anchor that the path tables offset from, and that the random hostage jitter is
		// taken around.
		baseX = enemyX;
		baseY = enemyY;
		hostageBaseX = hostageX;
	}

	/**
	 * Main menu: confirm opens the selected row, Start going to mission select with row 1
	 * preselected and Exit to the confirm screen; Up and Down wrap over six rows.
	 */
	private void mainMenuKey( int key )
	{
		switch( key )
		{
		case -6:
		case -5:
			switch( menuSel )
			{
			case 0:
				setScreen( 2 );
				menuSel = 1;
				return;
			case 1:
				showScore = 0;
				setScreen( 3 );
				inGame = 0;
				menuSel = 0;
				return;
			case 2:
				setScreen( 6 );
				menuSel = 0;
				return;
			case 3:
				setScreen( 10 );
				menuSel = 0;
				return;
			case 4:
				setScreen( 12 );
				menuSel = 0;
				return;
			case 5:
				setScreen( 15 );
				return;
			default:
				return;
			}
		case -2:
			menuSel = ( menuSel + 1 ) % 6;
			repaint();
			return;
		case -1:
			menuSel = ( menuSel + 5 ) % 6;
			repaint();
			return;
		default:
			break;
		}
	}

	/**
	 * Writes records 2–4; the tutorial flag has its own writer, saveTutorial.
	 */
	private void saveSettings()
	{
		try
		{
			recordStore = RecordStore.openRecordStore( "record", false );
			writeInt( recordBuf, soundOff, 0 );
			recordStore.setRecord( 2, recordBuf, 0, recordBuf.length );
			writeInt( recordBuf, vibrateOn, 0 );
			recordStore.setRecord( 3, recordBuf, 0, recordBuf.length );
			writeInt( recordBuf, lightOn, 0 );
			recordStore.setRecord( 4, recordBuf, 0, recordBuf.length );
			recordStore.closeRecordStore();
		}
		catch( Exception e ) {}
	}

	/**
	 * Big-endian: 300 is stored as 00 00 01 2C.
	 */
	private void writeInt( byte[] buf, int value, int offset )
	{
		buf[ offset + 0 ] = (byte) ( value >> 24 & 0xFF );
		buf[ offset + 1 ] = (byte) ( value >> 16 & 0xFF );
		buf[ offset + 2 ] = (byte) ( value >> 8 & 0xFF );
		buf[ offset + 3 ] = (byte) ( value >> 0 & 0xFF );
	}

	// a shift by 32 is a shift by 0 for int, so the low byte goes first
	private void writeScore( byte[] buf, int value, int offset )
	{
		// Java masks int shift counts to five bits, so ">> 32" is ">> 0" and byte 0 holds the low
		// byte, and bytes 1–3 hold the upper three. Only the first four bytes of the nine-byte
		// buffer change.
		buf[ offset + 0 ] = (byte) ( value >> 32 & 0xFF );
		buf[ offset + 1 ] = (byte) ( value >> 24 & 0xFF );
		buf[ offset + 2 ] = (byte) ( value >> 16 & 0xFF );
		buf[ offset + 3 ] = (byte) ( value >> 8 & 0xFF );
	}

	/**
	 * Back or fire returns to the Help row of the pause menu during a game, else of the main menu.
	 * Down and Up move helpPage within helpFirstPage..helpLastPage and helpPageIndex within
	 * 0..helpMaxPage, each bounded on its own.
	 */
	private void helpKey( int key )
	{
		switch( key )
		{
		case -7:
		case -5:
			if( inGame != 0 )
			{
				setScreen( 5 );
				pauseSel = 3;
				return;
			}
			setScreen( 1 );
			menuSel = 3;
			break;
		case -2:
			if( helpPage < helpLastPage )
			{
				helpPage++;
				repaint();
			}
			if( helpPageIndex < helpMaxPage )
			{
				helpPageIndex++;
				return;
			}
			break;
		case -1:
			if( helpPage > helpFirstPage )
			{
				helpPage--;
				repaint();
			}
			if( helpPageIndex > 0 )
			{
				helpPageIndex--;
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Repeats are ignored; the scope tick pans while keyHeld is set instead.
	 */
	public void keyRepeated( int key ) {}

	/**
	 * Ends held-key panning.
	 */
	public void keyReleased( int key )
	{
		keyHeld = false;
	}
}
