/**
 * Places an object at an anchor plus a relative offset stored in its block, and advances that
 * offset each tick by the velocity of component 3. The field at offset 4 picks the anchor: -1 is
 * the origin, -2 the bottom centre of the view, -3 the view's top-left, both converted to tiles,
 * and any other value is an object id. When the field at offset 3 is 1, the object copies the
 * anchor object's flip. setSlot0 and getScale are also called by AnimationPlayer and CodeCommand.
 */
public final class EntityMover {
    public static final int updateLimit = ScreenObject.HALF_SIZE;

    public static final void moveEntity(ScreenObject obj, int off, int delta) {
        int typeRef = getScale(off);
        ScreenObject target = null;
        int anchorX = 0, anchorY = 0;
        if (typeRef != -1 && typeRef != -2 && typeRef != -3) {
            // An object anchor whose id is not registered ends the move, leaving both position and
            // offset unchanged.
            int idx = ObjectRegistry.indexOf(typeRef);
            if (idx == -1) return;
        }
        if (typeRef == -1) {
            // already set to 0,0
        } else if (typeRef == -2 || typeRef == -3) {
            int sx = Camera.getScrollX(), sy = Camera.getScrollY();
            anchorX = TileMap.pixelToTile(sx + (Camera.getViewWidth() >> 1));
            anchorY = TileMap.pixelToTile(sy + Camera.getViewHeight());
            if (typeRef == -3) {
                anchorX = TileMap.pixelToTile(sx);
                anchorY = TileMap.pixelToTile(sy);
            }
        } else {
            target = ScreenObject.getObject(typeRef);
            anchorX = target.x;
            anchorY = target.y;
        }
        int relX = getPosX(off);
        int relY = getAngle(off);
        int mi = obj.find(3);
        if (mi != -1) {
            int velX = MotionSystem.getSpeedX(mi);
            int velY = MotionSystem.getSpeedY(mi);
            int dir = MotionSystem.getDirection(mi);
            // A nonzero direction field makes the x velocity follow the object's flip.
            if (dir != 0 && obj.flipped) velX = -velX;
            // Velocity is fixed point over 1024: speed 300 with delta 512 adds 150.
            relX += (velX * delta) >> 10;
            relY += (velY * delta) >> 10;
        }
        // The stored offset accumulates rather than the absolute position, so the object keeps
        // following a moving anchor.
        setPosX(off, relX);
        setAngle(off, relY);
        if (getMirrorFlag(off) == 1) {
            boolean flip = false;
            // Only an object anchor mirrors; the origin and view anchors never do.
            if (target == null) flip = false;
            else flip = target.flipped;
            // Only the position written this tick is negated; the stored offset stays unflipped.
            if (flip) relX = -relX;
            obj.flipped = flip;
        }
        obj.x = anchorX + relX;
        obj.y = anchorY + relY;
    }

    public static final void setSlot0(int i, int v) {ScreenObject.attributes[i] = v;}
    private static int getPosX(int i) {return ScreenObject.attributes[i + 1];}
    public static final void setPosX(int i, int v) {ScreenObject.attributes[i + 1] = v;}
    public static final int getAngle(int i) {return ScreenObject.attributes[i + 2];}
    public static final void setAngle(int i, int v) {ScreenObject.attributes[i + 2] = v;}
    private static int getMirrorFlag(int i) {return ScreenObject.attributes[i + 3];}
    public static final void setMirrorFlag(int i, int v) {ScreenObject.attributes[i + 3] = v;}
    public static final int getScale(int i) {return ScreenObject.attributes[i + 4];}
    public static final void setSlot4(int i, int v) {ScreenObject.attributes[i + 4] = v;}
}
