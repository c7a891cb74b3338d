public final class ChargeMover {

  public static final int updateLimit = ScreenObject.HALF_SIZE;

  /**
   * Accelerates this object along y up to a maximum speed, settles it on the
   * map when it hits and sends the matching state messages.
   * The msgs value scales the step (10-bit fixed point).
   */
  public static final void moveAndSettle(ScreenObject rec, int index, int msgs) {

    // Current speed from the motion slot
    int motionSlot = rec.find(3);
    int vel_ = MotionSystem.getSpeedY(motionSlot);
    short key = rec.slotIndex;
    int accel = getSpeed(index);

    //freeze if accel is 0
    if (accel == 0) {
      return;
    }

    // Scale the acceleration by the step
    accel = accel * msgs >> 10;

    int maxSpeed = getMaxSpeed(index);

    // Add accel to the current velocity
    int vel = vel_ + accel;

    // Max it out
    if (vel > maxSpeed) {
      vel = maxSpeed;
    }

    // Collide against the map (assume no change in x)
    int slot = rec.find(16);
    int hw = BodySize.getWidth(slot);
    int hh = BodySize.getHeight(slot);
    int x_ = rec.x;
    int y_ = rec.y;
    int x = x_;
    // The extra 1024 / tile size, which is 64 for a tile size of 16, makes the sweep probe below
    // the object even at zero speed.
    int y = y_ + (vel * msgs >> 10) + (1024 / TileMap.getTileSize());
    if (TileMap.sweepVertical(x, y_, hw, hh, y)) {

      // Get the corrected y value
      int y2 = TileMap.getHitY();

      rec.y = y2;

      // Nothing more to do if it was already at rest
      if (vel_ == 0) {
        return;
      }

      // Stop this object and send the landing messages
      vel = 0;
      ObjectRegistry.dispatchTo(key, 108);
      ObjectRegistry.dispatchTo(key, 98);
      ObjectRegistry.dispatchTo(key, 101);
    }

    MotionSystem.setSpeedY(motionSlot, vel);

    // Started moving
    if ( (vel_ <= 0)
            && (vel > 0)) {
          ObjectRegistry.dispatchTo(key, 110);
    }

    int half = maxSpeed >> 1;
    int quarter = maxSpeed >> 2;

    // Reached three quarters of the maximum speed
    if ( (vel_ < half + quarter)
            && (vel >= half + quarter)) {
          ObjectRegistry.dispatchTo(key, 109);
    }

    // Reached the maximum speed
    if ( (vel_ < maxSpeed)
            && (vel >= maxSpeed)) {
          MotionSystem.setSpeedY(motionSlot, maxSpeed);
          ObjectRegistry.dispatchTo(key, 111);
    }

  }

  /* ----- Field accessors ----- */

  private static int getSpeed(int idx) {
    return ScreenObject.attributes[idx + 1];
  }

  private static int getMaxSpeed(int idx) {
    return ScreenObject.attributes[idx + 2];
  }

}
