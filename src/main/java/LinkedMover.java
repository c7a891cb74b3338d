/**
 * Places the object at the target TargetChaser.findNearestTarget gives for data[p], doing nothing
 * if none, plus the x offset (negated when flipped) and y offset, each skipped when -32767; if
 * Camera.getScale() equals its slot, its 2 entry's velocity move then runs under follow mode 1,
 * then mode 0.
 */
public final class LinkedMover {

    public final static void applyLinkedOffset(ScreenObject obj, int p, short[] data) {
        short objIdx = data[p];
        short xOff = data[p + 1];
        short yOff = data[p + 2];
        int target;
        if ((target = TargetChaser.findNearestTarget(obj, objIdx, -1)) == -1) {
            return;
        }
        ScreenObject other = ScreenObject.getObject(target);
        if (xOff != -32767) {
            obj.x = other.x + (obj.flipped ? -xOff : xOff);
        }
        if (yOff != -32767) {
            obj.y = other.y + yOff;
        }
        if (Camera.getScale() == obj.slotIndex) {
            Camera.setFollowMode(1);
            int offset;
            if ((offset = obj.find(2)) != -1) {
                VelocityMover.moveByVelocity(obj, offset, 0);
            }
            Camera.setFollowMode(0);
        }
    }
}
