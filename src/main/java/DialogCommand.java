// reads ten shorts from the array at the given offset and sets up a fresh object of type 81 from them
public final class DialogCommand {

    /**
     * Reads its ten fields in this order: text id, picture animation, side, dimmed, page time,
     * counter type, show-when-spent, end event, end target and blackout. The last read does not
     * advance q.
     */
    public static final void openDialog(int q, short[] r) {
        short textId = r[q++];
        short pictureAnimation = r[q++];
        short side = r[q++];
        short dimmed = r[q++];
        short pageTime = r[q++];
        short counterType = r[q++];
        short showWhenSpent = r[q++];
        short endEvent = r[q++];
        short endTarget = r[q++];
        short blackout = r[q];

        // remaining stays -1 when the counter type is -1, when no object of that type exists, or
        // when that object has no component 39. Example: limit 5 and value 3 give 2.
        int remaining = -1;
        if (counterType != (short) -1) {
            int counterEntry = ObjectRegistry.findByType(counterType);
            int counter = counterEntry != -1 ? ScreenObject.getObject(ObjectRegistry.getId(counterEntry)).find(39) : -1;
            if (counter != -1) {
                int limit = LimitedCounter.getCounterLimit(counter);
                int value = LimitedCounter.getCounterValue(counter);
                remaining = limit - value;
            }
            // This return happens before any old dialog is released, so an open dialog stays. A
            // missing counter leaves remaining at -1, so the dialog still opens.
            if (showWhenSpent == 0 && remaining == 0) {
                return;
            }
        }

        // The first existing type-81 entry is released before the new object is allocated.
        int oldEntry = ObjectRegistry.findByType(81);
        if (oldEntry != -1) {
            ObjectRegistry.releaseEntry(oldEntry);
        }
        ScreenObject dialog = ScreenObject.allocate(81, 0, 0);
        ObjectRegistry.scanAndLink(dialog);
        // o is the component-43 index that every later DialogBox setter writes to.
        int o = dialog.find(43);
        // A page time of zero or less turns off the overlay on every object whose kind links to
        // 61. A positive one instead starts a component-9 counter with that time.
        if (pageTime <= 0) {
            int bc = ScreenObject.getCount();
            for (int p = 0; p < bc; p++) {
                ScreenObject other = ScreenObject.getObject(p);
                short t = other.kind;
                if (t != (short) -1 && LinkTable.isLinked(t, 61)) {
                    other.overlayEnabled = false;
                }
            }
            SceneLoader.activateItem(81, 0, 1);
        } else {
            dialog.insert(9);
            int h = dialog.find(9);
            CounterOps.writeCounter(h, pageTime);
        }
        DialogBox.setPageTime(o, pageTime);
        DialogBox.setTextId(o, textId);
        DialogBox.setSide(o, side);
        DialogBox.setDimmed(o, dimmed);
        DialogBox.setBlackout(o, blackout);
        DialogBox.setRemaining(o, remaining);

        int view = dialog.valueOf(55);
        int picture = DialogView.getPictureSlot(view);
        SpriteSlots.setSlotValuesWithFlag(picture, pictureAnimation, 0, false);
        int pictureWidth = SpriteSlots.getBoundsW(picture);
        // Side 1 starts the picture one width left of the screen. Any other side starts it past
        // the right edge: width 32 on a 240 screen gives 272.
        if (side == 1) {
            DialogBox.setPictureX(o, 0 - pictureWidth);
        } else {
            DialogBox.setPictureX(o, Camera.getScreenWidth() + pictureWidth);
        }
        DialogBox.setEndEvent(o, endEvent);
        // The end target falls back to 81 when either the end event or the end target is -1.
        int target = (endEvent == -1 || endTarget == -1) ? 81 : endTarget;
        DialogBox.setEndTarget(o, target);
    }
}
