/**
 * Stops a moving object against the first other object of a configured kind that a swept rectangle
 * test says it reaches within this step. Boxes come from component 16 (width, height), with x,y at
 * the box's bottom centre, and speeds from component 3, with x speed negated for a flipped object
 * whose direction is non-zero. On a hit it sends event 97 to the target, 96 to the mover and 100
 * to the target, and records the target id at handle+2. It then pushes the mover out along x, and
 * along y only for kind 2 against kind 14, and finally sends event 100 to the mover.
 */
public final class CollisionResolver {

    public static final int updateLimit = ScreenObject.HALF_SIZE;

    public static final void resolveCollision(ScreenObject obj, int ref, int baseStep) {
        int bottomY;
        int topY, centerX = obj.x;
        int centerY = obj.y;

        // Without a body component nothing is resolved; without a motion component both speeds
        // stay 0.
        int linkId = obj.find(16);
        int motionId = obj.find(3);

        if (linkId == -1) {
            return;
        }

        int srcVx = 0;
        int srcVy = 0;

        if (motionId != -1) {
            srcVx = MotionSystem.getSpeedX(motionId);
            srcVy = MotionSystem.getSpeedY(motionId);

            int facing = MotionSystem.getDirection(motionId);
            boolean invert = obj.flipped;
            if (invert && facing != 0) {
                srcVx = -srcVx;
            }
        }

        int srcW = BodySize.getWidth(linkId);
        int srcH = BodySize.getHeight(linkId);

        if (srcW <= 0 || srcH <= 0) {
            return;
        }

        int srcLeft = centerX - (srcW >> 1);
        int srcTop = centerY - srcH;

        int kind = getSource(ref);
        int index = ObjectRegistry.findByType(kind);
        int none = ObjectRegistry.getNone();
        boolean found = false;
        int link;
        // Cleared on every call, so afterwards it holds only a target found by this call, or -1.
        setTarget(ref, -1);

        int targetPtr = -1;

        int dstW = 0;
        // Walks registry rows whose type LinkTable links to the source kind, in row order, until
        // findNext returns -1.
        for (int itr = index; itr != none; itr = ObjectRegistry.findNext(kind, itr)) {

            int targetId = ObjectRegistry.getId(itr);
            ScreenObject target = ScreenObject.getObject(targetId);
            if (target != obj && (link = target.find(16)) != -1) {

                dstW = BodySize.getWidth(link);
                int dstH = BodySize.getHeight(link);
                if (dstW <= 0 || dstH <= 0) {
                    continue;
                }

                int dstLeft = target.x - (dstW >> 1);
                int dstTop = target.y - dstH;

                int dstVx = 0;
                int dstVy = 0;
                int dstId = target.find(3);

                if (dstId != -1) {
                    dstVx = MotionSystem.getSpeedX(dstId);
                    dstVy = MotionSystem.getSpeedY(dstId);
                    int dstFacing = MotionSystem.getDirection(dstId);
                    boolean dstInvert = target.flipped;

                    if (dstInvert && dstFacing != 0) {
                        dstVx = -dstVx;
                    }
                }

                int hitDelta;
                // A negative result means no contact; a contact at or beyond baseStep is out of
                // reach this step and skipped.
                if ((hitDelta = SweptCollision.sweepRects(srcLeft, srcTop, srcW, srcH, dstLeft, dstTop,
                        dstW, dstH, srcVx, srcVy, dstVx, dstVy)) < 0 || hitDelta >= baseStep) {
                    continue;
                }

                found = true;
                int prev = getTarget(ref);
                ObjectRegistry.dispatchTo(targetId, 97);
                ObjectRegistry.dispatchTo(obj.slotIndex, 96);

                if (prev == -1) {
                    setTarget(ref, targetPtr = targetId);

                } else {
                    targetPtr = prev;
                }

                ObjectRegistry.dispatchTo(targetId, 100);
                // Only the first qualifying target is handled.
                break;
            }
        }

        if (found) {
            int srcCenter = srcLeft + (srcW >> 1);
            int srcBottom = srcTop + srcH;
            int dstCenter;

            ScreenObject other = ScreenObject.getObject(targetPtr);
            // topY receives the target's x and link its y; they are compared below with the
            // mover's centre and bottom.
            topY = other.x;
            link = other.y;


            // Runs only while moving toward the target's centre, which also means srcVx is
            // non-zero and motionId is valid. Example: widths 512 and 512, mover x 1000, target x
            // 1400: shift 512-400 = 112, plus 128 gives 240, new x 760, leaving centres 640 apart.
            if (((srcVx > 0) && (srcCenter <= topY)) || ((srcVx < 0) && (srcCenter >= topY))) {

                MotionSystem.setSpeedX(motionId, 0);
                int shift = dstW + srcW;
                shift >>= 1;
                int center = srcCenter - topY;
                center = MathUtil.abs(center);

                shift -= center;
                dstCenter = shift + 128;

                dstCenter = srcCenter <= topY ? srcCenter - dstCenter : srcCenter + dstCenter;

                obj.x = dstCenter;
            }

            int objKind = obj.kind;


            if ((objKind == 2) && other.kind == 14) {

                // The same push-out vertically, using only srcH: height 256, bottom 1000, target y
                // 1100 gives 256-100+128 = 284, so y becomes 716.
                if (((srcVy > 0) && (srcBottom <= link)) ||
                        ((srcVy < 0) && (srcBottom >= link))) {


                    MotionSystem.setSpeedY(motionId, 0);
                    int bottomDist = srcH;
                    int linkDist = srcBottom - link;
                    linkDist = MathUtil.abs(linkDist);


                    bottomDist -= linkDist;


                    bottomY = bottomDist + 128;


                    bottomY = srcBottom <= link ? srcBottom - bottomY : srcBottom + bottomY;

                    obj.y = bottomY;
                }
            }
            ObjectRegistry.dispatchTo(obj.slotIndex, 100);
        }
    }

    /**
     * handle+1 holds the kind of object to collide with.
     */
    private static int getSource(int handle) {
        return ScreenObject.attributes[handle + 1];
    }

    public static final int getTarget(int handle) {
        return ScreenObject.attributes[handle + 2];
    }

    private static void setTarget(int handle, int value) {
        ScreenObject.attributes[handle + 2] = value;
    }
}
