import javax.microedition.lcdui.Graphics;

/**
 * Static camera state. Scroll values are in pixels, and layer scales are fixed-point, where 1024
 * means 1.0x.
 */
public final class Camera {
    public static PackedImage background;
    public static int followMode = 0;
    public static int scale;
    public static int fadeStep;
    /**
     * Largest step approach() may move scroll in one call.
     */
    public static int maxSpeed = 16;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int targetX = 0;
    public static int targetY = 0;
    public static int viewWidth;
    public static int viewHeight;
    public static int alignedWidth;
    public static int alignedHeight;
    public static int cellsX;
    public static int cellsY;
    public static int layerCount;
    /**
     * While this is -1, paintLayers with drawBg true draws no layers, and with drawBg false it
     * draws all of them.
     */
    public static int activeLayer = -1;
    public static int[] layerScaleX = new int[ 8 ];
    public static int[] layerScaleY = new int[ 8 ];
    public static int[] layerOffsetX = new int[ 8 ];
    public static int[] layerOffsetY = new int[ 8 ];
    public static int[] layerTileX = new int[ 8 ];
    public static int[] layerTileY = new int[ 8 ];
    public static boolean active = false;
    public static int fadeColor;

    public static void reset() {
        // setView ends in clearScroll, which clears active, so reset must run after setView or
        // nothing paints.
        active = true;
        KeyInput.inputLocked = false;
        KeyInput.configureSoftKeys( 16 );
        KeyInput.refreshLabelSize();
        BitFlags.flags = 0;
    }

    // Initializes each layer's scale factors (indices 0..7) to
    // 1024 (the fixed-point unit meaning 1.0x: subsequent movement calls scale by value>>10)
    // Loads resource 0x020002DB as an image into the static `background` field.
    public static void init() {
        for ( int i = 0; i < 8; i++ ) {
            layerScaleX[ i ] = 1024;
            layerScaleY[ i ] = 1024;
        }

        Camera.background = new PackedImage( ResourceReader.readEntry( 0x020002DB ) );
    }

    // Stores the viewport dimensions (viewWidth, viewHeight) and the number of layers.
    // If a background image is loaded then viewHeight is reduced by the image height.
    public static void setView( int width, int height, int layers ) {
        viewWidth = width;
        viewHeight = height;

        if ( background != null ) {
            // The background strip's height is taken out of the viewport, so centering and
            // clamping use only the remaining area.
            viewHeight -= background.getHeight();
        }

        // One spare tile covers the partial scroll offset, and one more covers a non-multiple
        // width. Example with tileSize 16: width 176 gives 192 (12 cells), width 180 gives 208 (13
        // cells).
        alignedWidth = ( viewWidth / TileMap.tileSize * TileMap.tileSize ) + TileMap.tileSize;

        if ( viewWidth % TileMap.tileSize != 0 ) {
            alignedWidth += TileMap.tileSize;
        }

        alignedHeight = ( viewHeight / TileMap.tileSize * TileMap.tileSize ) + TileMap.tileSize;

        if ( viewHeight % TileMap.tileSize != 0 ) {
            alignedHeight += TileMap.tileSize;
        }

        cellsX = alignedWidth / TileMap.tileSize;
        cellsY = alignedHeight / TileMap.tileSize;

        layerCount = layers;
        // Every setView resets the scroll and leaves the camera inactive.
        clearScroll();
    }

    // Zeros scrollX, scrollY, targetX, targetY; clears the active flag.
    public static void clearScroll() {
        scrollX = 0;
        scrollY = 0;
        targetX = 0;
        targetY = 0;
        active = false;
    }

    // Converts tile coordinates to pixels before clamping.
    public static final void scrollTo( int tileX, int tileY, int mode ) {
        clampScroll( TileMap.tileToPixel( tileX ), TileMap.tileToPixel( tileY ), mode );
    }

    // Computes candidate target pixel coords from the given world coords and mode.
    // Clamps to legal map bounds.
    // If followMode == 1, copies targetX/targetY directly into scrollX/scrollY
    // then calls updateScroll( true ) to refresh scroll maths
    private static void clampScroll( int worldX, int worldY, int mode ) {
        int candidateX;
        int candidateY;
        if ( mode == 1 ) {
            // Mode 1 moves relative to the current target and does not center on a point.
            candidateX = targetX + worldX;
            candidateY = targetY + worldY;
        }
        else {
            // Centers the view on the point. Example: viewWidth 176 and worldX 500 give 412.
            candidateX = worldX - ( viewWidth >> 1 );
            candidateY = worldY - ( viewHeight >> 1 );
        }

        // On a map smaller than the view, maxX is negative. The lower clamp runs last, so 0 wins,
        // and the clamp order must stay this way.
        int maxX = ( TileMap.mapPixelWidth - viewWidth ) - 1;
        int maxY = ( TileMap.mapPixelHeight - viewHeight ) - 1;

        if ( candidateX > maxX ) {
            candidateX = maxX;
        }

        if ( candidateX < 0 ) {
            candidateX = 0;
        }

        if ( candidateY > maxY ) {
            candidateY = maxY;
        }

        if ( candidateY < 0 ) {
            candidateY = 0;
        }

        targetX = candidateX;
        targetY = candidateY;

        // Follow mode 1 snaps to the target at once. Otherwise updateScroll eases toward it over
        // later calls.
        if ( followMode == 1 ) {
            scrollX = targetX;
            scrollY = targetY;
            // true forces the layer offsets to be recomputed even though scroll already equals
            // target.
            updateScroll( true );
        }
    }

    // Moves scrollX toward targetX by approach( ... ).  Y follows exactly as X (same functions).
    // If either position has changed, or the forced flag is true, loops over the layers
    // from 0 to layerCount exclusive: computes scaled scroll position per layer and splits into remainders (modulo) and
    // counts (divided by tile size) for TileMap.drawLayer .
    public static void updateScroll( boolean changed ) {
        if ( scrollX != targetX ) {
            scrollX = approach( scrollX, targetX );
            changed = true;
        }

        if ( scrollY != targetY ) {
            scrollY = approach( scrollY, targetY );
            changed = true;
        }

        if ( changed ) {
            for ( int i = 0; i < layerCount; i++ ) {
                // Example: scrollX 100 at scale 512 gives 50. With tileSize 16, that is offset 2
                // and tile 3.
                int scaledScrollX = ( scrollX * layerScaleX[ i ] ) >> 10;
                int scaledScrollY = ( scrollY * layerScaleY[ i ] ) >> 10;
                layerOffsetX[ i ] = scaledScrollX % TileMap.tileSize;
                layerOffsetY[ i ] = scaledScrollY % TileMap.tileSize;
                layerTileX[ i ] = scaledScrollX / TileMap.tileSize;
                layerTileY[ i ] = scaledScrollY / TileMap.tileSize;
            }

        }
    }

    // Arithmetic: delta = ( target - current ) >> 2 , which is 1/4 of the difference.
    // If delta is zero, steps one pixel toward the target.
    // If delta non-zero then clamp its magnitude to maxSpeed, add to current.
    private static int approach( int current, int target ) {
        int delta;

        // Example: a gap of 100 gives 25, capped at maxSpeed 16. The arithmetic shift makes gaps
        // of 1..3 give 0, while gaps of -1..-4 give -1.
        if ( ( delta = ( target - current ) >> 2 ) != 0 ) {
            if ( delta > maxSpeed ) {
                delta = maxSpeed;
            }
            else if ( delta < -maxSpeed ) {
                delta = -maxSpeed;
            }

            current += delta;
        }
        else if ( target > current ) {
            // Without this single-pixel step, positive gaps under 4 would never close.
            current++;
        }
        else if ( target < current ) {
            current--;
        }

        return current;
    }

    // Packs the RGB components into fadeColor.
    public static void setFadeColor( int red, int green, int blue ) {
        // Components are expected to be 0..255. Since they are added, not OR'd, larger values
        // carry into the next component.
        fadeColor = ( red << 16 ) + ( green << 8 ) + blue;
    }

    // Chooses a layer range, [loLayerRange, hiLayerRange]: layers 0..activeLayer when drawBg is true,
    // otherwise the layers above the active layer. Draws each layer and the objects on it,
    // temporarily scaling the scroll position and object positions by the layer's factors.
    public static void paintLayers( Graphics g, boolean drawBg ) {
        if ( !active ) {
            return;
        }

        // When drawBg is false, layers activeLayer+1 through layerCount-1 are drawn.
        int loLayerRange = activeLayer + 1;
        int hiLayerRange = layerCount - 1;

        if ( drawBg ) {
            loLayerRange = 0;
            hiLayerRange = activeLayer;
        }

        int objLen = ObjectRegistry.getCount();
        int hiObj = objLen - 1;
        int loObj = 0;
        int holdX = scrollX;
        int holdY = scrollY;
        int holdTgX = targetX;
        int holdTgY = targetY;

        for ( int layer = loLayerRange; layer <= hiLayerRange; layer++ ) {
            int scaleX = layerScaleX[ layer ];
            int scaleY = layerScaleY[ layer ];
            // Scroll is scaled here and restored at the end of each pass, so every layer scales
            // from the original value and nothing compounds.
            scrollX = ( scrollX * scaleX ) >> 10;
            scrollY = ( scrollY * scaleY ) >> 10;

            TileMap.drawLayer( g, layer, -layerOffsetX[ layer ], -layerOffsetY[ layer ], layerTileX[ layer ],
             layerTileY[ layer ], cellsX, cellsY );

            // Layer-bound objects use priority -(layer+1): layer 0 is -1 and layer 2 is -3.
            int layerToObj = -( layer + 1 );

            // The early exit relies on priority not decreasing as idx falls. loObj then cuts off
            // entries that no later, more negative layer can use.
            for ( int idx = hiObj; idx >= loObj; idx-- ) {
                int obj;
                int priority = ObjectRegistry.getPriority( obj = ObjectRegistry.getSortedId( idx ) );

                if ( priority == layerToObj ) {
                    int objId;
                    int objX;
                    int objY;
                    int width;
                    int height;
                    ScreenObject objRec;
                    objX = ( objRec = ScreenObject.getObject( objId = ObjectRegistry.getId( obj ) ) ).x;
                    objY = objRec.y;
                    width = ( objX * scaleX ) >> 10;
                    height = ( objY * scaleY ) >> 10;
                    // The object is painted at its scaled position, then its own coordinates are
                    // put back. Any x/y change made by paint is overwritten.
                    objRec.x = width;
                    objRec.y = height;
                    objRec.paint( g );
                    objRec.x = objX;
                    objRec.y = objY;
                }
                else if ( priority > layerToObj ) {
                    loObj = idx;
                    break;
                }
            }

            scrollX = holdX;
            scrollY = holdY;
            // The target is restored too, so a target change made while painting is dropped.
            targetX = holdTgX;
            targetY = holdTgY;
        }

    }

    public static final int getScrollX() {
        return scrollX;
    }

    public static final int getScrollY() {
        return scrollY;
    }

    public static final int getActiveLayer() {
        return activeLayer;
    }

    public static final void setActiveLayer( int value ) {
        activeLayer = value;
    }

    public static final int getLayerScaleX( int layerIndex ) {
        return layerScaleX[ layerIndex ];
    }

    public static final int getLayerScaleY( int layerIndex ) {
        return layerScaleY[ layerIndex ];
    }

    /**
     * d sets the X scale and x sets the Y scale of layer i.
     */
    public static final void setLayerScale( int i, int d, int x ) {
        layerScaleX[ i ] = d;
        layerScaleY[ i ] = x;
    }

    // Visibility tests, world coordinates converted to camera-relative screen space, scaled by layer factors,
    // and tested against the screen rectangle.
    public static final boolean isVisibleRect( int x, int y, int w, int h ) {
        // Uses activeLayer as the layer index, so it needs a layer set in the range 0..7.
        return collidesRect( x, y, w, h, activeLayer );
    }

    public static boolean collidesRect( int x, int y, int w, int h, int c ) {
        if ( !active ) {
            // An inactive camera reports nothing as visible.
            return false;
        }

        int scaleX = getLayerScaleX( c );
        int scaleY = getLayerScaleY( c );
        int screenX = TileMap.tileToPixel( x ) - scrollX;
        int screenY = TileMap.tileToPixel( y ) - scrollY;
        int objWidth = TileMap.tileToPixel( w );
        int objHeight = TileMap.tileToPixel( h );
        screenX = ( screenX * scaleX ) >> 10;
        screenY = ( screenY * scaleY ) >> 10;
        objWidth = ( objWidth * scaleX ) >> 10;
        objHeight = ( objHeight * scaleY ) >> 10;

        // Any result other than -1 from rectOverlap counts as visible on the canvas.
        return SweptCollision.rectOverlap( 0, 0, GameEngine.canvasWidth, GameEngine.canvasHeight, screenX,
         screenY, objWidth,
         objHeight ) != -1;
    }

    public static final int getScale() {
        return scale;
    }

    public static final void setScale( int scale ) {
        Camera.scale = scale;
    }

    public static final void setFadeStep( int step ) {
        fadeStep = step;
    }

    public static final void setFollowMode( int followMode ) {
        Camera.followMode = followMode;
    }

    public static final int getViewWidth() {
        return viewWidth;
    }

    public static final int getViewHeight() {
        return viewHeight;
    }

    public static final int getScreenWidth() {
        return GameEngine.canvasWidth;
    }

    public static final int getScreenHeight() {
        return GameEngine.canvasHeight;
    }
}
