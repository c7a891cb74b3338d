import javax.microedition.lcdui.Graphics;

public final class ListMenu {
   public static boolean active;
   public static int mode;
   public static String[] itemTexts;
   public static String[] items;
   public static int textWidth;
   public static int rowHeight;
   public static String title;
   public static String subtitle;
   public static boolean noAnimation;
   public static PackedImage customContent;
   public static int timeout;
   public static int selectedIndex;
   public static int visibleCount;
   public static int firstVisible;
   public static int maxScroll;
   public static int[] layoutResult;
   public static char[][] layoutData;
   public static BitmapFont font;
   public static int layoutFlags;
   public static int extraSpacing;
   public static int scrollPos;
   private static char lastChar;
   public static int inputCursor;
   public static char[] inputBuffer;
   public static int viewX;
   public static int viewY;
   public static int viewWidth;
   public static int viewHeight;
   public static int margin;
   public static TileLayer cursorFocus;
   public static TileLayer cursorUp;
   public static TileLayer cursorDown;
   public static int cursorHeight;
   public static int cursorWidth;
   public static int rowWidth;
   public static int cursorMargin;

   public static void showListWithTitles(String[] texts, String titleText, String subtitleText) {
      noAnimation = false;
      reset(1);
      itemTexts = texts;
      textWidth = viewWidth * 3 / 4;

      for (int index = 0; index < texts.length; index++) {
         textWidth = Math.max(textWidth, TextCache.fonts[0].measure(texts[index]));
      }

      setTitles(titleText, subtitleText);
      selectedIndex = 0;
      layout();
      scrollPos = GameEngine.canvasWidth * 3 >> 1;
   }

   public static void showSingle(String text, String titleText, String subtitleText, boolean skipAnimation) {
      noAnimation = skipAnimation;
      reset(2);
      itemTexts = new String[]{text};
      setTitles(titleText, subtitleText);
      layout();
      scrollPos = GameEngine.canvasWidth * 3 >> 1;
   }

   private static void setTitles(String titleText, String subtitleText) {
      title = titleText;
      subtitle = subtitleText;
   }

   public static void showText() {
      reset(3);
      int[] columns = new int[]{0, 1};
      layout();
   }

   public static void showCustom(PackedImage image, int duration) {
      reset(4);
      customContent = image;
      if (duration < 0) {
         duration = Integer.MAX_VALUE;
      }

      timeout = duration;
      layout();
   }

   private static void layout() {
      String text = null;
      switch (mode) {
         case 1:
            layoutList();
            break;
         case 2:
            text = itemTexts[0];
            break;
         case 3:
            layoutAxisX(viewWidth, viewHeight);
            break;
         case 4:
            layoutAxisX(customContent.getWidth(), customContent.getHeight());
            break;
         case 9:
            text = itemTexts[0];
      }

      if (text != null) {
         layoutText(text);
      }
   }

   private static boolean hasCursor() {
      return !MapDataLoader.isLoaded()
         || noAnimation
         || MapDataLoader.tileVisible[18] == null
         || !MapDataLoader.tileVisible[18][0]
         ? false
         : true;
   }

   public static void setupCursor() {
      int state = GameScreens.progressBar.cursor[0][7] - 1;
      GameScreens.progressBar.skipTo(state);
      GameScreens.progressBar.resetBounds();
      GameScreens.progressBar.setState(8, 0, false);
      cursorWidth = TileLayer.bounds[3] - TileLayer.bounds[1];
   }

   public static void prepareCursorA() {
      cursorFocus.setLayerFrame(18, 0);
      cursorFocus.setState(9, 0, false);
      int state = cursorFocus.cursor[0][7] - 1;
      cursorFocus.skipTo(state);
      cursorFocus.resetBounds();
      cursorHeight = TileLayer.bounds[2] - TileLayer.bounds[0];
      rowWidth = TileLayer.bounds[3] - TileLayer.bounds[1];
   }

   public static void prepareCursorB() {
      cursorUp.setLayerFrame(18, 0);
      cursorUp.setState(10, 0, false);
      cursorDown.setLayerFrame(18, 0);
      cursorDown.setState(11, 0, false);
      cursorUp.resetBounds();
      cursorMargin = TileLayer.bounds[3] - TileLayer.bounds[1];
   }

   private static void computeBounds() {
      viewX = 0;
      viewY = (hasCursor() ? cursorWidth : 0) + TextCache.fonts[0].lineHeight * 3 / 2 + 2;
      viewWidth = GameEngine.canvasWidth;
      viewHeight = GameEngine.canvasHeight
         - (hasCursor() ? cursorWidth : 0)
         - TextCache.fonts[0].lineHeight * 3 / 2
         - 4
         - TextCache.fonts[0].lineHeight;
      margin = 4;
   }

   private static void layoutList() {
      int offset = cursorMargin;
      if (hasCursor()) {
         rowHeight = rowWidth;
      } else {
         rowHeight = TextCache.fonts[0].lineHeight + 6;
      }

      computeBounds();
      viewY += offset;
      viewHeight -= offset;
      int rows = viewHeight / rowHeight;
      int remainder = viewHeight % rowHeight;
      int count = itemTexts.length;
      if (rows > count) {
         viewY += (rows - count) * (rowHeight / 2);
         viewHeight -= (rows - count) * rowHeight;
      }

      viewY += remainder / 2;
      viewHeight -= remainder;
      rows = Math.min(count, rows);
      visibleCount = rows;
      firstVisible = 0;
   }

   private static void layoutText(String text) {
      computeBounds();
      int offset = cursorMargin;
      viewY += offset;
      viewHeight -= offset * 2;
      if (text != null) {
         layoutData = TextCache.fonts[0].wrapLines(text, getContentWidth());
         int lineCount = layoutData[1].length;
         int fitting = getContentHeight() / getLineHeight();
         fitting = Math.min(lineCount, fitting);
         visibleCount = fitting;
         maxScroll = lineCount - visibleCount + 1;
         firstVisible = 0;
         int width = 0;
         if ((layoutFlags & 64) != 0) {
            for (int line = 0; line < layoutData[3].length; line++) {
               width = Math.max(layoutData[3][line], width);
            }
         } else {
            width = viewWidth;
         }

         int height = fitting * getLineHeight();
         layoutAxisX(width + margin * 2, height + margin * 2);
      }
   }

   public static int getSelected() {
      return selectedIndex;
   }

   public static String getSelectedItem() {
      String item = null;
      if (isActive() && mode == 1) {
         item = itemTexts[selectedIndex];
      }

      return item;
   }

   public static void setSelected(int index) {
      if (mode == 1) {
         boolean scroll = false;
         if (Math.abs(selectedIndex - index) > 1) {
            scroll = true;
         } else if (selectedIndex == visibleCount + firstVisible - 1) {
            if (selectedIndex < index) {
               scroll = true;
            }
         } else if (selectedIndex == firstVisible && selectedIndex > index) {
            scroll = true;
         }

         int wrapped = (index + itemTexts.length) % itemTexts.length;
         if (scroll) {
            if (wrapped >= visibleCount) {
               if (wrapped > selectedIndex) {
                  firstVisible = wrapped - visibleCount + 1;
               } else {
                  firstVisible = wrapped;
               }
            } else if (wrapped == 0) {
               firstVisible = 0;
            } else {
               firstVisible--;
               firstVisible = Math.max(firstVisible, 0);
            }
         }

         selectedIndex = wrapped;
      }
   }

   private static void moveSelection(int delta) {
      setSelected(selectedIndex + delta);
   }

   public static void reset(int newMode) {
      mode = newMode;
      if (hasCursor() && newMode != 4) {
         cursorFocus.setState(9, 0, false);
         cursorUp.setState(10, 0, false);
         cursorDown.setState(11, 0, false);
      }

      viewX = 0;
      viewY = 0;
      viewWidth = GameEngine.canvasWidth;
      viewHeight = GameEngine.canvasHeight;
      layoutFlags = 0;
      active = true;
      customContent = null;
      itemTexts = null;
      layoutData = null;
      extraSpacing = 0;
      setTitles(null, null);
   }

   public static void showList(String[] texts, BitmapFont listFont, String titleText, String subtitleText) {
      reset(9);
      inputCursor = -1;
      if (items == null) {
         items = new String[texts.length];
         selectedIndex = 0;
      }

      itemTexts = texts;
      setTitles(titleText, subtitleText);
      font = listFont;
      extraSpacing = 0;
      layout();
   }

   public static void setItems(String[] texts) {
      itemTexts = texts;
      layout();
   }

   public static void update(int elapsed) {
      if (active) {
         int target = GameEngine.canvasWidth >> 1;
         if (ListMenu.scrollPos != target) {
            int step = GameEngine.canvasWidth * 140 / 100 * elapsed / 1000;
            ListMenu.scrollPos -= step;
            if (ListMenu.scrollPos <= target) {
               ListMenu.scrollPos = target;
            }
         }

         boolean upPressed = KeyInput.hasKeyBit(256);
         boolean downPressed = KeyInput.hasKeyBit(128);
         switch (mode) {
            case 1:
               if (upPressed && isActive()) {
                  moveSelection(-1);
                  if (hasCursor()) {
                     cursorFocus.setState(9, 0, false);
                     cursorUp.setState(10, 0, false);
                  }
               } else if (downPressed && isActive()) {
                  moveSelection(1);
                  if (hasCursor()) {
                     cursorFocus.setState(9, 0, false);
                     cursorDown.setState(11, 0, false);
                  }
               }

               if (hasCursor() && isActive()) {
                  cursorFocus.advance(elapsed);
                  cursorUp.advance(elapsed);
                  cursorDown.advance(elapsed);
               }
               break;
            case 2:
               if (upPressed && isActive()) {
                  firstVisible = Math.max(0, firstVisible - 1);
                  if (hasCursor()) {
                     cursorUp.setState(10, 0, false);
                  }
               } else if (downPressed && isActive()) {
                  firstVisible = Math.min(firstVisible + 1, maxScroll - 1);
                  if (hasCursor()) {
                     cursorDown.setState(11, 0, false);
                  }
               }

               if (hasCursor() && isActive()) {
                  cursorUp.advance(elapsed);
                  cursorDown.advance(elapsed);
                  break;
               }
               break;
            case 4:
               if (!Timers.isActive(0)) {
                  Timers.start(0, timeout);
                  break;
               }

               if (Timers.tick(0, elapsed) || KeyInput.hasKeyBit(16)) {
                  mode = 5;
                  BitFlags.flags = 0;
               }

               if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_PRESSED)) {
                  mode = 5;
                  BitFlags.flags = 0;
                  break;
               }
            default:
               break;
            case 9:
               int keys = KeyInput.heldKeys;
               if (keys != 0) {
                  KeyInput.heldKeys = 0;
                  lastChar = toChar(keys);
                  if (keys == 32768) {
                     lastChar = '5';
                  }

                  if (lastChar != ' ') {
                     inputCursor++;
                     if (inputCursor > 9) {
                        inputCursor = 9;
                     }

                     inputBuffer[inputCursor] = lastChar;
                  }
               }

               if (keys == 512 && inputCursor >= 0) {
                  inputBuffer[inputCursor] = ' ';
                  inputCursor--;
               }
         }
      }
   }

   private static char toChar(int keys) {
      if ((keys & 1048576) != 0) {
         return '0';
      } else if ((keys & 524288) != 0) {
         return '1';
      } else if ((keys & 262144) != 0) {
         return '2';
      } else if ((keys & 131072) != 0) {
         return '3';
      } else if ((keys & 65536) != 0) {
         return '4';
      } else if ((keys & 32768) != 0) {
         return '5';
      } else if ((keys & 16384) != 0) {
         return '6';
      } else if ((keys & 8192) != 0) {
         return '7';
      } else if ((keys & 4096) != 0) {
         return '8';
      } else {
         return (keys & 2048) != 0 ? '9' : ' ';
      }
   }

   public static void paint(Graphics g) {
      if (active) {
         int x = viewX;
         int y = viewY;
         int width = viewWidth;
         int height = viewHeight;
         g.setClip(0, 0, GameEngine.canvasWidth, GameEngine.canvasHeight);
         switch (mode) {
            case 1:
               paintTitle(g, true);
               paintList(g);
               break;
            case 2:
               paintTitle(g, true);
               paintText(g);
               break;
            case 3:
               BitmapFont textFont = TextCache.fonts[0];
               String message = GameScreens.loadingMessage;
               int messageWidth = textFont.measure(message);
               int markWidth = textFont.measureChars(GameScreens.separatorChars, 0, GameScreens.separatorChars.length);
               int drawX = GameEngine.canvasWidth - messageWidth >> 1;
               textFont.drawString(g, message, drawX, y - TextCache.fonts[0].lineHeight - 2, 20);
               drawX += messageWidth + 1;

               for (int mark = 0; mark < GameScreens.animFrame; mark++) {
                  textFont.drawChars(g, GameScreens.separatorChars, drawX, y - textFont.lineHeight - 2, 17);
                  drawX += markWidth + 2;
               }

               g.setColor(15906560);
               g.drawRect(x, y, width - 1, height - 1);
               GameScreens.loadProgress = Math.min(GameScreens.loadProgress, 100);
               g.fillRect(x + 2, y + 2, (width - 4) * GameScreens.loadProgress / 100, height - 4);
               break;
            case 4:
               ScreenUtil.fillScreen(g, 0);
               customContent.drawAt(
                  g,
                  GameEngine.canvasWidth >> 1,
                  GameEngine.canvasHeight - customContent.getHeight() >> 1,
                  17
               );
               break;
            default:
               break;
            case 9:
               paintChars(g, x, 10, width, height);
               paintInput(g, x, y);
         }
      }
   }

   private static void paintTitle(Graphics g, boolean withTitle) {
      ScreenUtil.fillScreen(g, 266531);
      if (hasCursor()) {
         GameScreens.progressBar.setOffset(GameEngine.canvasWidth >> 1, GameScreens.progressY);
         GameScreens.progressBar.render(g);
      }

      if (withTitle && title != null) {
         TextCache.fonts[0].drawString(
            g,
            title,
            scrollPos,
            (hasCursor() ? cursorWidth : TextCache.fonts[0].lineHeight) + (TextCache.fonts[0].lineHeight >> 1),
            17
         );
      }
   }

   private static void fillColorRect(Graphics g, int x, int y, int width, int height, int color) {
      g.setColor(color);
      g.fillRect(x, y, width, height);
   }

   public static boolean contains(int pointX, int pointY, int left, int top, int width, int height) {
      return pointX <= left + width && pointX >= left && pointY <= top + height && pointY >= top;
   }

   private static void handleScroll(int y, boolean up) {
      if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_PRESSED)) {
         int offset = 0;
         int span = cursorMargin << 1;
         if (up) {
            offset = -span;
         } else {
            offset = -cursorMargin;
         }

         if (contains(BitFlags.lastX, BitFlags.lastY, 0, y + offset, GameEngine.canvasWidth, span)) {
            BitFlags.flags = BitFlags.clearBit(BitFlags.flags, BitFlags.POINTER_PRESSED);
            if (up) {
               KeyInput.pendingKeys |= 256;
            } else {
               KeyInput.pendingKeys |= 128;
            }
         }
      }
   }

   private static void paintList(Graphics g) {
      int x = viewX;
      int y = viewY;
      int width = viewWidth;
      int arrowY = y - 2;
      if (hasCursor() && isActive()) {
         cursorUp.setOffset(width >> 1, arrowY);
         cursorUp.render(g);
         handleScroll(arrowY, true);
      }

      int indent = (width - textWidth) / 2;

      for (int row = firstVisible; row < firstVisible + visibleCount; row++) {
         if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_PRESSED)) {
            boolean hit = false;
            if (hasCursor() && isActive()) {
               int left = GameEngine.canvasWidth - cursorHeight >> 1;
               if (contains(BitFlags.lastX, BitFlags.lastY, left, y, cursorHeight, rowWidth)) {
                  hit = true;
                  selectedIndex = row;
                  KeyInput.pendingKeys |= 4194320;
               }
            } else if (isActive() && contains(BitFlags.lastX, BitFlags.lastY, x + indent, y, textWidth, rowHeight)) {
               hit = true;
               selectedIndex = row;
               KeyInput.pendingKeys |= 4194320;
            }

            if (hit) {
               BitFlags.flags = BitFlags.clearBit(BitFlags.flags, BitFlags.POINTER_PRESSED);
            }
         }

         if (row == selectedIndex) {
            if (hasCursor() && isActive()) {
               cursorFocus.setOffset(GameEngine.canvasWidth >> 1, y + (rowHeight >> 1));
               cursorFocus.render(g);
            } else if (isActive()) {
               fillColorRect(g, x + indent, y, textWidth, rowHeight, 2249363);
            }
         }

         g.setColor(16777215);
         TextCache.fonts[0].drawString(g, itemTexts[row], scrollPos, y + rowHeight / 2, 3);
         y += rowHeight;
      }

      int bottom = y;
      if (hasCursor() && isActive()) {
         cursorDown.setOffset(width >> 1, bottom + (cursorMargin << 1));
         cursorDown.render(g);
         handleScroll(bottom + (cursorMargin << 1), false);
      }
   }

   private static void paintText(Graphics g) {
      int x = viewX;
      int y = viewY;
      int width = viewWidth;
      int height = viewHeight;
      if (layoutData != null) {
         int offset = cursorMargin;
         if (firstVisible > 0 && isActive()) {
            cursorUp.setOffset(width >> 1, y);
            cursorUp.render(g);
            handleScroll(y, true);
         }

         if (firstVisible < maxScroll - 1 && isActive()) {
            cursorDown.setOffset(width >> 1, y + height + offset);
            cursorDown.render(g);
            handleScroll(y + height + offset, false);
         }

         g.setColor(16777215);
         int lineY = y + margin + (maxScroll > 1 ? 0 : -offset);
         if (subtitle != null) {
            TextCache.fonts[0].drawClipped(
               g,
               layoutData[0],
               layoutData[1][0] + 1,
               layoutData[2][0] - 1,
               scrollPos,
               lineY + extraSpacing / 2,
               x,
               y,
               width,
               height,
               17
            );
            lineY += getLineHeight();
         }

         for (int line = firstVisible; line < firstVisible + visibleCount; line++) {
            if (subtitle != null && line == firstVisible) {
               if (line != 0) {
                  line++;
                  lineY += getLineHeight();
               }
            } else {
               TextCache.fonts[0]
                  .drawClipped(
                     g,
                     layoutData[0],
                     layoutData[1][line],
                     layoutData[2][line],
                     scrollPos,
                     lineY + extraSpacing / 2,
                     x,
                     y,
                     width,
                     height,
                     17
                  );
               lineY += getLineHeight();
            }
         }
      }
   }

   private static int getContentWidth() {
      return viewWidth - margin * 2;
   }

   private static int getContentHeight() {
      return viewHeight - margin * 2;
   }

   public static boolean isActive() {
      return scrollPos == GameEngine.canvasWidth >> 1;
   }

   private static int getLineHeight() {
      return TextCache.fonts[0].lineHeight + extraSpacing;
   }

   public static void setBounds(int x, int y, int width, int height, int flags) {
      viewX = x;
      viewY = y;
      viewWidth = width;
      viewHeight = height;
      layoutFlags = flags;
      computeAxis(
         viewX,
         viewWidth,
         GameEngine.canvasWidth,
         (layoutFlags & 16) != 0,
         (layoutFlags & 2) != 0,
         (layoutFlags & 256) != 0,
         (layoutFlags & 64) != 0
      );
      viewX = layoutResult[0];
      viewWidth = layoutResult[1];
      computeAxis(
         viewY,
         viewHeight,
         GameEngine.canvasHeight,
         (layoutFlags & 32) != 0,
         (layoutFlags & 8) != 0,
         (layoutFlags & 512) != 0,
         (layoutFlags & 128) != 0
      );
      viewY = layoutResult[0];
      viewHeight = layoutResult[1];
      layout();
   }

   private static void layoutAxisX(int contentWidth, int contentHeight) {
      computeAxisSimple(viewX, viewWidth, contentWidth, (layoutFlags & 16) != 0, (layoutFlags & 2) != 0, (layoutFlags & 64) != 0);
      viewX = layoutResult[0];
      viewWidth = layoutResult[1];
      computeAxisSimple(viewY, viewHeight, contentHeight, (layoutFlags & 32) != 0, (layoutFlags & 8) != 0, (layoutFlags & 128) != 0);
      viewY = layoutResult[0];
      viewHeight = layoutResult[1];
      layoutFlags = 0;
   }

   private static void computeAxis(
      int position, int size, int limit, boolean center, boolean alignEnd, boolean stretch, boolean fitContent
   ) {
      if (stretch || fitContent) {
         if (center) {
            size = limit;
         } else if (alignEnd) {
            size = position;
         } else {
            size = limit - position;
         }
      }

      if (center) {
         position -= size / 2;
      } else if (alignEnd) {
         position -= size;
      }

      layoutResult[0] = position;
      layoutResult[1] = size;
   }

   private static void computeAxisSimple(int position, int size, int contentSize, boolean center, boolean alignEnd, boolean fitContent) {
      if (fitContent) {
         if (center) {
            position += (size - contentSize) / 2;
         } else if (alignEnd) {
            position += size - contentSize;
         }

         size = contentSize;
      }

      layoutResult[0] = position;
      layoutResult[1] = size;
   }

   private static void paintInput(Graphics g, int x, int y) {
      g.setColor(180, 0, 0);
      int lineY = y + TextCache.fonts[0].lineHeight + 5;
      if (inputBuffer.length > 0) {
         TextCache.fonts[0].drawString(g, String.valueOf(inputBuffer), x + 25, lineY, 0);
      }

      int caretX = 0;
      if (inputCursor >= 0) {
         String typed = String.valueOf(inputBuffer).trim();
         caretX = TextCache.fonts[0].measure(typed) + 1 + 1;
         caretX = caretX + x + 25;
      } else {
         caretX = x + 25 + 2;
      }

      g.setColor(0);
      g.drawLine(caretX, lineY, caretX, lineY + TextCache.fonts[0].lineHeight);
   }

   private static void paintChars(Graphics g, int x, int y, int width, int height) {
      if (layoutData != null) {
         ScreenUtil.fillScreen(g, 266531);
         g.setClip(0, 0, GameEngine.canvasWidth, GameEngine.canvasHeight);
         g.fillRect(0, 0, GameEngine.canvasWidth, GameEngine.canvasHeight);
         x += 2;
         int lineY = y + margin;

         for (int line = firstVisible; line < firstVisible + visibleCount; line++) {
            int anchor = 20;
            int skip = 0;
            int lineX = x + margin;
            char[] chars = layoutData[0];
            char[] starts = layoutData[1];
            char[] ends = layoutData[2];
            // a leading control character selects centered or right-aligned output for the line
            switch (chars[starts[line]]) {
               case '\u000b':
                  anchor = 17;
                  lineX = x + width / 2 - 2 * (width % 2);
                  skip = 1;
                  break;
               case '\f':
                  anchor = 24;
                  lineX += getContentWidth();
                  skip = 1;
            }

            TextCache.fonts[0]
               .drawClipped(
                  g,
                  chars,
                  starts[line] + skip,
                  ends[line] - skip,
                  lineX,
                  lineY,
                  x,
                  y,
                  width,
                  height,
                  anchor
               );
            lineY += TextCache.fonts[0].lineHeight;
         }

         ScreenUtil.resetClip(g);
      }
   }

   static {
      active = true;
      layoutResult = new int[2];
      cursorFocus = new TileLayer();
      cursorUp = new TileLayer();
      cursorDown = new TileLayer();
      noAnimation = false;
      inputCursor = -1;
      inputBuffer = new char[10];
      margin = 6;
   }
}
