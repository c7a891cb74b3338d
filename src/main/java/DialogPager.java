public final class DialogPager {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    /**
     * Slot 43 is assumed present, and its index is not checked.
     */
    public static final void turnPage(ScreenObject obj) {
        int index = obj.find(43);
        int textHeight = DialogBox.getTextHeight(index);
        // This early return leaves slot 44 in place.
        if (DialogBox.getHeight(index) < DialogBox.getFullHeight(index)) return;
        int view = obj.valueOf(55);
        int page = DialogView.getPage(view);
        int lineHeight = TextCache.lineHeight(1);
        // Integer division: text height 50 with line height 12 gives 4. A zero line height throws.
        int linesPerPage = textHeight / lineHeight;
        int firstLine = page * linesPerPage;
        if (TextCache.isAtEnd(1, DialogBox.getTextId(index), firstLine,
                DialogBox.getWrapWidth(index), textHeight) &&
                DialogBox.getClosing(index) == 0) {
            // Closing set to 1 stops this branch from running again. Later calls turn the page
            // instead.
            DialogBox.setClosing(index, 1);
            DialogBox.setSlideTime(index, 0);
        } else {
            DialogView.setPage(view, page + 1);
            if (DialogBox.getPageTime(index) > 0) {
                obj.insert(9);
                int counterSlot = obj.find(9);
                CounterOps.writeCounter(counterSlot, DialogBox.getPageTime(index));
            }
        }
        obj.remove(44);
    }
}
