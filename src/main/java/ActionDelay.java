/**
 * Countdown delay that fires an action (key input or dispatch) then removes itself.
 */
public final class ActionDelay {
    public static final int updateLimit;

    static {
        updateLimit = ScreenObject.BASE_SIZE;
    }

    // If ActionInput is active: subtracts delta from the remaining delay and writes it back while positive;
    //   once it runs out, removes attribute 11 and calls ActionInput.applyKeyInput( slotIndex ).
    // Otherwise: removes attribute 11, then dispatches event 141 for the object's slot index.
    public static final void applyDelay( ScreenObject self, int slot, int delta ) {
        int remaining;

        if ( ActionInput.isActive() ) {
            // Example: a delay of 100 with delta 40 goes to 60, then 20. On the third call it
            // would reach -20, so it fires.
            if ( ( remaining = getDelay( slot ) - delta ) > 0 ) {
                setDelay( slot, remaining );
                return;
            }

            // Attribute 11 is removed before firing, so the action runs only once.
            self.remove( 11 );
            ActionInput.applyKeyInput( self.slotIndex );
        }
        else {
            // When ActionInput is inactive, the action fires at once whatever delay remains.
            self.remove( 11 );
            ObjectRegistry.dispatchTo( self.slotIndex, 141 );
        }

    }

    // Field slot[1] stores the remaining delay
    private static int getDelay( int slot ) {
        return ScreenObject.attributes[ slot + 1 ];
    }

    private static void setDelay( int slot, int value ) {
        ScreenObject.attributes[ slot + 1 ] = value;
    }
}
