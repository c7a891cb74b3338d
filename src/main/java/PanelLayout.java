/**
 * Each call lays out and animates a progress bar widget tied to a timer. The mask widget is sized
 * to the screen in tiles, and the bar is placed in the lower part of the screen. Its text color
 * pulses, and its fill tracks how much of the timer has passed.
 */
public final class PanelLayout
{
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    public static final void buildMenuItem(ScreenObject reg, int delta)
    {
        int pBgId = reg.valueOf(46);
        int cmdId;

        if ((cmdId = reg.find(34)) != -1)
        {
            int maskId;

            if ((maskId = reg.valueOf(53)) != -1)
            {
                ColorRectRenderer.setWidth(maskId, TileMap.pixelToTile(Camera.getScreenWidth()));
                ColorRectRenderer.setHeight(maskId, TileMap.pixelToTile(Camera.getScreenHeight()));
            }

            int total;

            // A zero phase is also the divisor in the progress formula below, so returning here
            // avoids a division by zero.
            if ((total = TimerState.getPhase(cmdId)) == 0)
            {
                return;
            }

            int rem;

            // Timer value 1 suspends key 46 and skips the bar update.
            if ((rem = TimerState.getTimerValue(cmdId)) == 1)
            {
                reg.suspendKey(46);
                return;
            }

            // The bar is half the screen wide and starts a quarter in, so it is centred, and it is
            // 1/25 of the height tall; a 240x320 screen gives x 60, width 120, y 240 and height
            // 12.
            int scrW = Camera.getScreenWidth()  >> 1;
            int scrH = Camera.getScreenHeight() / 25;

            if (pBgId != -1)
            {
                WidgetData.setX(pBgId, scrW - (scrW >> 1));
                WidgetData.setY(pBgId, Camera.getScreenHeight() * 3 / 4);

                WidgetData.setPadding(pBgId, 1);
                WidgetData.setBorder(pBgId, 1);
                WidgetData.setWidth(pBgId, scrW);
                WidgetData.setHeight(pBgId, scrH);
                WidgetData.setFillColor(pBgId, TextCache.packRgb(65 ,109 ,156));
                WidgetData.setBackColor(pBgId,  TextCache.packRgb(0  ,0   ,0));

                WidgetData.setValue(pBgId, WidgetData.getValue(pBgId) + delta);

                int valVal;

                // blue channel pulses down then up over 2000 units
                if ((valVal = WidgetData.getValue(pBgId)) / 1000 == 0)
                {
                    WidgetData.setTextColor(pBgId,
                                            TextCache.packRgb(
                                                0,
                                                0,
                                                255 - (valVal * 255 / 1000)));
                }
                else if (valVal / 1000 == 1)
                {
                    WidgetData.setTextColor(pBgId,
                                            TextCache.packRgb(
                                                0,
                                                0,
                                                0 + ((valVal - 1000) * 255 / 1000)));
                }

                int rolledOver;

                // Values of 2000 or more wrap back by 2000, so the pulse repeats.
                if ((rolledOver = valVal - 2000) >= 0)
                {
                    WidgetData.setValue(pBgId, rolledOver);
                }

                // Progress is a percentage shifted left 10 bits, the form drawWidget expects;
                // total 10 and rem 7 give (5 * 100 / 10) << 10 = 51200.
                WidgetData.setProgress(pBgId, ((total - rem + 2) * 100 / total) << 10);
            }
        }
    }
}
