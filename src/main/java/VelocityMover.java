/**
 * Moves the camera toward one object with a look-ahead offset. It acts only when the object is the
 * one ScreenObject.getObject(Camera.getScale()) returns. The object's position is offset by its
 * motion speed scaled by handle+3 and +4, plus a share of the view size set by handle+1 and +2,
 * both in 1/1024 units; the camera then scrolls there. A value of 1 at handle+5 selects follow
 * mode 1 for this scroll only.
 */
public final class VelocityMover {

    public static final int updateLimit = ScreenObject.HALF_SIZE;

    public static final void moveByVelocity(ScreenObject obj, int handle, int baseStep) {
        if (ScreenObject.getObject(Camera.getScale()) != obj) {
            return;
        }

        int linkId = obj.find(3);

        int viewport = Camera.getViewWidth();
        int vh = Camera.getViewHeight();
        int pixelX = 0;
        int pixelY = 0;
        int vx = 0;
        int vy = 0;

        boolean invert = obj.flipped;

        if (linkId != -1) {
            vx = MotionSystem.getSpeedX(linkId);
            vy = MotionSystem.getSpeedY(linkId);

            pixelX = TileMap.tileToPixel(vx);
            pixelY = TileMap.tileToPixel(vy);

            // Speed is mirrored only for a flipped object with direction 1, while the view offset
            // below is mirrored for every flipped object.
            if (invert && MotionSystem.getDirection(linkId) == 1) {
                pixelX = -pixelX;
            }
        }

        int vpX = (invert) ? -viewport : viewport;

        // Example: speed 8 pixels with scaleX 2048 gives 16, view 240 with deltaX 512 gives 120,
        // so the target lies 136 pixels ahead.
        pixelX = ((pixelX * getScaleX(handle)) >> 10) + ((vpX * getDeltaX(handle)) >> 10);
        pixelY = ((pixelY * getScaleY(handle)) >> 10) + ((vh * getDeltaY(handle)) >> 10);


        if (getFlipFlag(handle) == 1) {
            Camera.setFollowMode(1);
        }

        Camera.scrollTo(obj.x + TileMap.pixelToTile(pixelX),
                obj.y + TileMap.pixelToTile(pixelY), 0);
        // Reset right after the scroll, so mode 1 never outlasts this call.
        Camera.setFollowMode(0);
        Camera.updateScroll(true);
    }

    private static int getDeltaX(int handle) {
        return ScreenObject.attributes[handle + 1];
    }

    private static int getDeltaY(int handle) {
        return ScreenObject.attributes[handle + 2];
    }

    private static int getScaleX(int handle) {
        return ScreenObject.attributes[handle + 3];
    }

    private static int getScaleY(int handle) {
        return ScreenObject.attributes[handle + 4];
    }

    private static int getFlipFlag(int handle) {
        return ScreenObject.attributes[handle + 5];
    }
}
