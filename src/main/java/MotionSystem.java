/**
 * Moves an object by its velocity, which is fixed point over 1024, and stops horizontal motion at
 * tiles. The sweep runs only when the object has component 5 with value 0 and moves in x. On a
 * hit, x speed is zeroed, x is set to the map's hit point and message 98 is sent. Vertical motion
 * is applied without a check.
 */
public final class MotionSystem {
    public static final int updateLimit = ScreenObject.SIZE_COPY;

    public static final void moveByVelocity(ScreenObject obj, int index, int delta) {
        // With zero delta nothing moves, and no sweep or message happens.
        if (delta == 0) return;
        int velX = getSpeedX(index);
        int velY = getSpeedY(index);
        // Example: speed 2048 with delta 256 moves 512. The shift rounds toward negative infinity,
        // so speed -1 with delta 1 gives -1.
        int dx = (velX * delta) >> 10;
        int dy = (velY * delta) >> 10;
        int dir = getDirection(index);
        if (dir != 0 && obj.flipped) {
            dx = -dx;
        }
        int nx = obj.x + dx;
        int ny = obj.y + dy;
        int collisionSlot = obj.find(5);
        int hasCollision = 0;
        if (collisionSlot != -1) {
            hasCollision = ValueLookup.getValue(collisionSlot);
        }
        // Collision check for horizontal movement
        if (collisionSlot != -1 && hasCollision == 0 && dx != 0) {
            int linkSlot = obj.find(16);
            int hitW = 0, hitH = 0;
            if (linkSlot != -1) {
                hitW = BodySize.getWidth(linkSlot);
                hitH = BodySize.getHeight(linkSlot);
            }
            // Hit width and height stay 0 when component 16 is absent; the sweep runs from the old
            // position to the target x.
            if (TileMap.sweepHorizontal(obj.x, obj.y, hitW, hitH, nx)) {
                setSpeedX(index, 0);
                nx = TileMap.getHitX();
                ObjectRegistry.dispatchTo(obj.slotIndex, 98);
            }
        }
        obj.x = nx;
        obj.y = ny;
    }

    public static final int getSpeedX(int i) {return ScreenObject.attributes[i + 1];}
    public static final void setSpeedX(int i, int v) {ScreenObject.attributes[i + 1] = v;}
    public static final int getSpeedY(int i) {return ScreenObject.attributes[i + 2];}
    public static final void setSpeedY(int i, int v) {ScreenObject.attributes[i + 2] = v;}
    public static final int getDirection(int i) {return ScreenObject.attributes[i + 3];}
    public static final void setDirection(int i, int v) {ScreenObject.attributes[i + 3] = v;}
}
