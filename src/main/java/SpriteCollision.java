/**
 * Sweeps every object of a configured kind against this object's sprite bounds, using both
 * objects' velocities, and reports contacts within the current tick. The kind is at offset 1 and
 * the first hit object's id at offset 2, which is reset to -1 on each scan. Each hit sends message
 * 220 and then 100 or 101 to the other object. After any hit, this object suspends component 7 and
 * receives message 219.
 */
public final class SpriteCollision {
    public static final int updateLimit = ScreenObject.HALF_SIZE;

    /**
     * Scans every object of the kind stored in the target field and sweeps its box against
     * this object's sprite bounds. A hit counts only when contact falls within tickDelta.
     */
    public static final void resolveCollisions(ScreenObject obj, int index, int tickDelta) {
        int outerSlot = obj.valueOf(49);
        if (outerSlot == -1) return;
        int imageId = SpriteRenderer.getSpriteImage(outerSlot);
        int objX = obj.x;
        int objY = obj.y;
        int velX = 0, velY = 0, dir;
        int motionSlot = obj.find(3);
        if (motionSlot != -1) {
            velX = MotionSystem.getSpeedX(motionSlot);
            velY = MotionSystem.getSpeedY(motionSlot);
            dir = MotionSystem.getDirection(motionSlot);
            // Only direction 1 mirrors the x velocity here, while MotionSystem mirrors on any
            // nonzero direction.
            if (obj.flipped && dir == 1) velX = -velX;
        }
        int classFilter = getTargetKind(index);
        // A kind outside the link table ends the call before the hit field is reset, so the
        // previous hit id stays.
        if (classFilter < 0 || classFilter >= LinkTable.getLinkCount()) return;
        boolean hitAny = false;
        int firstMatch = ObjectRegistry.findByType(classFilter);
        int noneRef = ObjectRegistry.getNone();
        setHitId(index, -1);
        int cur = firstMatch;
        while (cur != noneRef) {
            int otherId = ObjectRegistry.getId(cur);
            ScreenObject other = ScreenObject.getObject(otherId);
            // Skips this object itself and any object carrying component 19.
            if (other == obj || other.find(19) != -1) { cur = ObjectRegistry.findNext(classFilter, cur); continue; }
            int ls = other.find(16);
            if (ls == -1) { cur = ObjectRegistry.findNext(classFilter, cur); continue; }
            int otherW = BodySize.getWidth(ls);
            int otherH = BodySize.getHeight(ls);
            if (otherW <= 0 || otherH <= 0) { cur = ObjectRegistry.findNext(classFilter, cur); continue; }
            int ox = other.x, oy = other.y;
            int relX = ox - objX;
            int relY = oy - objY;
            int imgW = SpriteSlots.getBoundsW(imageId);
            int imgH = SpriteSlots.getBoundsH(imageId);
            // Empty sprite bounds end the whole scan, because they do not depend on the other
            // object.
            if (imgW <= 0 || imgH <= 0) break;
            int anchorX = SpriteSlots.getOffsetX(imageId);
            int anchorY = SpriteSlots.getOffsetY(imageId);
            int relTileX = TileMap.pixelToTile(anchorX);
            int relTileY = TileMap.pixelToTile(anchorY);
            int relTileW = TileMap.pixelToTile(imgW);
            int relTileH = TileMap.pixelToTile(imgH);
            // The other box is centred on its x and extends up from its y, the same convention
            // BoundsClamp uses.
            int deltaLeft = relX - (otherW >> 1);
            int deltaTop = relY - otherH;
            int ovelX = 0, ovelY = 0;
            int omotionSlot = other.find(3);
            if (omotionSlot != -1) {
                ovelX = MotionSystem.getSpeedX(omotionSlot);
                ovelY = MotionSystem.getSpeedY(omotionSlot);
                dir = MotionSystem.getDirection(omotionSlot);
                if (other.flipped && dir == 1) ovelX = -ovelX;
            }
            int cc = SweptCollision.sweepRects(deltaLeft, deltaTop, otherW, otherH,
                    relTileX, relTileY, relTileW, relTileH,
                    ovelX, ovelY, velX, velY);
            // Negative results are ignored. A result of 0 sends 100, and any other result up to
            // tickDelta sends 101.
            if (cc >= 0 && cc <= tickDelta) {
                int healthSlot = other.find(18);
                if (healthSlot != -1) {
                    SlotFields.setValueA(healthSlot, ox);
                    // Stores the other object's x and this sprite's tile offset y plus this
                    // object's y on the other's component 18.
                    SlotFields.setValueB(healthSlot, relTileY + objY);
                }
                // Only the first hit object's id is kept.
                if (getHitId(index) == -1) setHitId(index, otherId);
                int s2 = obj.find(56);
                // With component 56 present, the hit id goes there and scanning stops, with no
                // messages, no suspension and no 219.
                if (s2 != -1) { SlotWriter.setSlot2(s2, otherId); break; }
                int ccode = cc == 0 ? 100 : 101;
                ObjectRegistry.dispatchTo(otherId, 220);
                ObjectRegistry.dispatchTo(otherId, ccode);
                hitAny = true;
            }
            cur = ObjectRegistry.findNext(classFilter, cur);
        }
        if (hitAny) {
            obj.suspend(7);
            ObjectRegistry.dispatchTo(obj.slotIndex, 219);
        }
    }

    private static int getTargetKind(int i) { return ScreenObject.attributes[i + 1]; }
    public static final int getHitId(int i) { return ScreenObject.attributes[i + 2]; }
    private static void setHitId(int i, int v) { ScreenObject.attributes[i + 2] = v; }
}
