import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Keyboard + soft-key input subsystem.
 *
 * <p>Key presses are mapped to bit masks and accumulated into
 * {@link #eventBits}, {@link #heldKeys} and {@link #pendingKeys};
 * releases are accumulated into {@link #releasedBits}.  A second press of
 * the same direction key within {@link #DOUBLE_TAP_TIMEOUT} ms adds a
 * double-tap bit to {@link #eventBits}.</p>
 */
public final class KeyInput
{
	
	/** Time window (ms) to detect a double-tap on the same key. */
	private static final int DOUBLE_TAP_TIMEOUT = 450;
	
	/** Bitmask tested by {@link #hasKeyBit(int)}. */
	public static int currentKeys;
	
	/** Bits added on key presses, soft-key commands and soft-key taps. */
	public static int pendingKeys;
	
	/**
	 * Bitmask of keys pressed since the last release.  Used by
	 * {@link #onKey(int, boolean)} to suppress auto-repeat.
	 */
	public static int heldKeys;
	
	/** First soft key code (matched with either sign). */
	public static int keyDirA;
	
	/** Second soft key code (matched with either sign). */
	public static int keyDirB;
	
	/** Additional key code that always maps to the primary soft-key bit. */
	public static int keySoftCode;
	
	/** Bits of pressed keys, including soft-key and double-tap bits. */
	public static int eventBits;
	
	/** Bits of released keys. */
	public static int releasedBits;
	
	/**
	 * The mask of the last freshly pressed key (for double-tap tracking).
	 * Set to 0 while a held key repeats.
	 */
	public static int lastKey = -1;
	
	/** Character codes for left soft-key label text. */
	public static char[] labelLeft;
	
	/** Character codes for right soft-key label text. */
	public static char[] labelRight;
	
	/** Character codes for centre/select soft-key label text. */
	public static char[] labelCenter;
	
	private static final char[] spaceChars = " ".toCharArray();
	
	/** Character codes for the OK label. */
	public static char[] labelOk;
	
	/** Timestamp (ms) of the last fresh key press. */
	public static long lastPressTime = -1;
	
	/** When true, key presses and commands are ignored. */
	public static boolean inputLocked = false;
	
	/** Height of the soft-key bar in pixels.  Set by {@link #refreshLabelSize()};
	 *  zero means nothing is drawn. */
	public static int softKeyHeight = 0;
	
	/** Soft-key label images, created in {@link #initSoftKeys(boolean)}. */
	public static PackedImage[] softKeyImages = new PackedImage[3];
	
	/** Index into {@link #softKeyImages} for each side; -1 means unused. */
	private static int leftSoftIndex;
	private static int rightSoftIndex;
	
	/** Swaps the meaning of the two soft keys. */
	public static boolean swapSoftKeys;
	
	/** Command priorities of the primary and secondary action. */
	private static int primaryPriority, secondaryPriority;
	
	
	/**
	 * Clears {@link #currentKeys} and {@link #heldKeys}.
	 */
	public static void resetKeys()
	{
		currentKeys = 0;
		heldKeys = 0;
	}
	
	/**
	 * Prepares the soft-key bar.
	 *
	 * @param swapKeys if true, swaps the meaning of the two soft keys
	 *                 (secondary ↔ primary command priorities).
	 */
	public static void initSoftKeys( boolean swapKeys )
	{
		swapSoftKeys = swapKeys;
		
		if( swapSoftKeys )
		{
			// Priorities 1 and 2 trade places when the keys are swapped. applyCommandPriority
			// matches on these values.
			primaryPriority   = 2;
			secondaryPriority = 1;
		}
		else
		{
			primaryPriority   = 1;
			secondaryPriority = 2;
		}
		
		// Load the three soft-key label images.
		softKeyImages[ 0 ] = new PackedImage( ResourceReader.readEntry( 33555147 ) );
		softKeyImages[ 1 ] = new PackedImage( ResourceReader.readEntry( 33555149 ) );
		softKeyImages[ 2 ] = new PackedImage( ResourceReader.readEntry( 33555155 ) );
		
		labelOk = "OK".toCharArray();
		
		// A phone that sends the soft keys as commands reaches applyCommandPriority through these.
		GameEngine.canvas.addCommand( new Command( "+", Command.SCREEN, primaryPriority ) );
		GameEngine.canvas.addCommand( new Command( "-", Command.SCREEN, secondaryPriority ) );
		GameEngine.canvas.setCommandListener( GameEngine.canvas );
	}
	
	
	/**
	 * Processes a hardware key event.
	 *
	 * <p>Mapping logic on press:</p>
	 * <ol>
	 *   <li>{@link #keyDirA} / {@link #keyDirB} / {@link #keySoftCode}:
	 *       soft-key bits 0x200000 or 0x400000, depending on
	 *       {@link #swapSoftKeys}.</li>
	 *   <li>A key that is already held: auto-repeat, no bits added.</li>
	 *   <li>All other keys: cross-checked against {@link #lastKey}
	 *       within {@link #DOUBLE_TAP_TIMEOUT} for double-tap detection.</li>
	 * </ol>
	 *
	 * @param keyCode the raw MIDP key code
	 * @param held    true if the key was pressed (not released)
	 */
	public static void onKey( int keyCode, boolean held )
	{
		int gck = mapKeyToMask( keyCode ); // event bit to set/check
		
		if( held )
		{
			// The lock discards presses only. Releases are still recorded, so held state can
			// clear.
			if( inputLocked )
				return; // Global input lock — discard the event.
			
			// Soft keys do not touch lastKey or lastPressTime. A direction, then a soft key, then
			// the same direction within the window still counts as a double-tap.
			if( keyCode == keyDirA || keyCode == -keyDirA )
			{
				if( swapSoftKeys )
				{
					eventBits |= 0x200000;
					addHeldBits( 0x200000 );
					addPendingBits( 0x200000 );
				}
				else
				{
					eventBits |= 0x400000;
					addHeldBits( 0x400000 );
					addPendingBits( 0x400000 );
				}
			}
			else if( keyCode == keyDirB || keyCode == -keyDirB )
			{
				if( swapSoftKeys )
				{
					eventBits |= 0x400000;
					addHeldBits( 0x400000 );
					addPendingBits( 0x400000 );
				}
				else
				{
					eventBits |= 0x200000;
					addHeldBits( 0x200000 );
					addPendingBits( 0x200000 );
				}
			}
			else if( keyCode == keySoftCode )
			{
				eventBits |= 0x200000;
				addHeldBits( 0x200000 );
				addPendingBits( 0x200000 );
			}
			else if( ( heldKeys & gck ) != 0 )
			{
				// Auto-repeat while held — suppress.
				lastKey = 0; // mark as repeating
			}
			else
			{
				// Fresh key-down.
				eventBits |= gck;
				// The first press cannot match, because lastKey starts at -1 and lastPressTime at
				// -1.
				long t = System.currentTimeMillis();
				
				// Double-tap detection
				if( gck == lastKey &&
					lastPressTime != -1 &&
					( t - lastPressTime ) <= DOUBLE_TAP_TIMEOUT )
				{
					// Only the first matching direction is used, in the order up 0x100, down 0x80,
					// left 0x40, right 0x20. These map to 0x2000000, 0x4000000, 0x8000000 and
					// 0x10000000.
					if( ( lastKey & 0x100 ) != 0 )
						eventBits |= 0x2000000;
					else if( ( lastKey & 0x80 ) != 0 )
						eventBits |= 0x4000000;
					else if( ( lastKey & 0x40 ) != 0 )
						eventBits |= 0x8000000;
					else if( ( lastKey & 0x20 ) != 0 )
						eventBits |= 0x10000000;
				}
				
				addHeldBits( gck );
				addPendingBits( gck );
				lastKey = gck;
				lastPressTime = t;
			}
		}
		else
		{
			// Key released — record its bit and clear heldKeys.
			releasedBits |= gck;
			// Every held bit is cleared, not only this key's bit. After one of two held keys is
			// released, the other's next press counts as fresh.
			clearHeld();
		}
	}
	
	
	/**
	 * Translates a MIDP keyCode to the project's key-bit mask.
	 *
	 * Maps both raw MIDP key codes and MIDP game-action codes to the
	 * project's key-bit mask.
	 *
	 * @param keyCode the MIDP key code
	 * @return the corresponding key-bit, or 0 if no mapping exists
	 */
	private static int mapKeyToMask( int keyCode )
	{
		// Raw MIDP key codes first.
		switch( keyCode )
		{
			// The digit keys carry direction and fire bits alongside their own bit. 2 has up
			// 0x100, 4 left 0x40, 6 right 0x20, 8 down 0x80, and 5 carries 0x1000010 like FIRE.
			case Canvas.KEY_POUND: return 0x400;
			case Canvas.KEY_STAR:  return 0x200;
			case Canvas.KEY_NUM0:  return 0x100000;
			case Canvas.KEY_NUM1:  return 0x80000;
			case Canvas.KEY_NUM2:  return 0x40100;
			case Canvas.KEY_NUM3:  return 0x20000;
			case Canvas.KEY_NUM4:  return 0x10040;
			case Canvas.KEY_NUM5:  return 0x1008010;
			case Canvas.KEY_NUM6:  return 0x4020;
			case Canvas.KEY_NUM7:  return 0x2000;
			case Canvas.KEY_NUM8:  return 0x1080;
			case Canvas.KEY_NUM9:  return 0x800;
		}
		
		// Otherwise map the MIDP game-action code.
		int action = 0;
		
		try
		{
			// getGameAction can throw for an invalid code. The action then stays 0, which matches
			// no case and maps to 0.
			action = ( ( javax.microedition.lcdui.Canvas )GameEngine.canvas).getGameAction( keyCode );
		}
		catch( Exception e )
		{
		}
		
		switch( action )
		{
			case Canvas.UP:     return 0x100;
			case Canvas.LEFT:   return 0x40;
			case Canvas.RIGHT:  return 0x20;
			case Canvas.DOWN:   return 0x80;
			case Canvas.FIRE:   return 0x1000010;
			case Canvas.GAME_A: return 0x8;
			case Canvas.GAME_B: return 0x4;
			case Canvas.GAME_C: return 0x2;
			case Canvas.GAME_D: return 0x1;
			default:            return 0; // no mapping
		}
	}
	
	/** Returns true if {@code bits} is fully set in {@link #currentKeys}. */
	public static boolean hasKeyBit( int bits )
	{
		// Every bit of the mask must be set. A multi-bit mask such as 0x40100 needs both parts,
		// and a mask of 0 is always true.
		return ( currentKeys & bits ) == bits;
	}
	
	/** Adds {@code bits} to {@link #pendingKeys}. */
	private static void addPendingBits( int bits ) { pendingKeys |= bits; }
	
	/** Adds {@code bits} to {@link #heldKeys}. */
	private static void addHeldBits( int bits ) { heldKeys |= bits; }
	
	
	/**
	 * Clears {@link #heldKeys}.  Called from {@link #onKey(int, boolean)}
	 * on key release.
	 */
	public static void clearHeld() { heldKeys = 0; }
	
	
	/**
	 * Adds priority-derived pending bits when a soft-key command fires.
	 *
	 * <ul>
	 *   <li>If command priority == {@link #primaryPriority} →
	 *       adds 0x1400000 to pendingKeys</li>
	 *   <li>If command priority == {@link #secondaryPriority} →
	 *       adds 0xA00000 to pendingKeys</li>
	 * </ul>
	 *
	 * @param c the command that was just fired
	 */
	public static void applyCommandPriority( Command c )
	{
		// Null commands and commands arriving while input is locked add nothing.
		if( c == null || inputLocked )
			return;
		
		final int p = c.getPriority();
		
		// 0x1400000 is 0x1000000|0x400000, and 0xA00000 is 0x800000|0x200000.
		if( p == primaryPriority )
			addPendingBits( 0x1400000 );
		else if( p == secondaryPriority )
			addPendingBits( 0xA00000 );
	}
	
	
	/**
	 * Re-samples the soft-key label bar, call after changing labels.
	 */
	public static void refreshLabelSize()
	{
		// initSoftKeys must run first. The bar height is always taken from image 0, even when only
		// the right label shows.
		softKeyHeight = softKeyImages[ 0 ].getHeight();
	}
	
	
	/**
	 * Configures the soft-key bar for the current scene.
	 *
	 * <p>Bits 0x1 and 0x4 enable the left label, bits 0x2, 0x8 and 0x10
	 * enable the right label; a combination of several bits of one side
	 * leaves that side unused.</p>
	 *
	 * @param flags soft-key flags
	 */
	public static void configureSoftKeys( int flags )
	{
		// Left slot.
		switch( flags & 0x5 )
		{
			case 1:  leftSoftIndex = 0; break;
			case 4:  leftSoftIndex = 0; break;
			default: leftSoftIndex = -1; break;
		}
		
		// Right slot.
		switch( flags & 0x1A )
		{
			case 2:  rightSoftIndex = 1; break;
			case 8:  rightSoftIndex = 1; break;
			case 16: rightSoftIndex = 1; break;
			default: rightSoftIndex = -1; break;
		}
		
		refreshLabelSize();
	}
	
	/**
	 * Draws the soft-key labels at the bottom-left and bottom-right of the
	 * canvas and handles pointer taps on them, which add the same bits to
	 * {@link #pendingKeys} as the soft-key commands.
	 */
	public static void renderSoftKeys( final Graphics g )
	{
		if( softKeyHeight > 0 )
		{
			ScreenUtil.resetClip( g );
			
			int i;
			
			// ── Left slot ──────────────────────────────────────────────
			if( ( i = swapSoftKeys ? rightSoftIndex : leftSoftIndex ) != -1 )
			{
				softKeyImages[ i ].drawAt(
				    g, 2, GameEngine.canvasHeight - softKeyHeight,
				    Graphics.LEFT | Graphics.TOP
				);
				
				// Bit 1 of BitFlags.flags marks an unhandled tap. Clearing it on a hit makes one
				// tap fire once. The hit area is the bottom-left half of the width, as tall as the
				// image.
				if( BitFlags.testBit( BitFlags.flags, BitFlags.POINTER_PRESSED ) &&
					ListMenu.contains( BitFlags.lastX, BitFlags.lastY, 0, GameEngine.canvasHeight - softKeyImages[ i ].getHeight(), GameEngine.canvasWidth >> 1, softKeyImages[ i ].getHeight()
				  ) )
				{
					BitFlags.flags = BitFlags.clearBit( BitFlags.flags, BitFlags.POINTER_PRESSED );
					// 0x400010 is the soft bit 0x400000 plus bit 0x10.
					final int key = swapSoftKeys ? 0xA00000 : 0x400010;
					
					pendingKeys |= key;
				}
			}
			
			// ── Right slot ─────────────────────────────────────────────
			if( ( i = swapSoftKeys ? leftSoftIndex : rightSoftIndex ) != -1 )
			{
				softKeyImages[ i ].drawAt(
				    g, GameEngine.canvasWidth - 2, GameEngine.canvasHeight - softKeyHeight,
				    Graphics.RIGHT | Graphics.TOP
				);
				
				// The hit area is the right half of the width at the same height.
				if( BitFlags.testBit( BitFlags.flags, BitFlags.POINTER_PRESSED ) &&
					ListMenu.contains( BitFlags.lastX, BitFlags.lastY, GameEngine.canvasWidth  >> 1, GameEngine.canvasHeight - softKeyImages[ i ].getHeight(), GameEngine.canvasWidth  >> 1, softKeyImages[ i ].getHeight()
				  ) )
				{
					BitFlags.flags = BitFlags.clearBit( BitFlags.flags, BitFlags.POINTER_PRESSED );
					final int key = swapSoftKeys ? 0x400010 : 0xA00000;
					
					pendingKeys |= key;
				}
			}
			
		}
	}
}
