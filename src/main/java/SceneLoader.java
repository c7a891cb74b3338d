/**
 * Finds a registry entry of the given type, points the camera at its screen object and scrolls
 * there, with an optional fade step and with follow mode 1 held only during the scroll.
 */
public final class SceneLoader
{
    public static void activateItem(int tileX, int tileY, int syncMode)
    {
        int regKey;

        if ((regKey = ObjectRegistry.findByType(tileX)) != -1)
        {
            int id = ObjectRegistry.getId(regKey);

            if (syncMode == 1)
            {
                Camera.setFadeStep(id);
            }

            Camera.setScale(id);

            ScreenObject obj = ScreenObject.getObject(id);

            int wx = obj.x;
            int wy = obj.y;

            if (tileY == 1)
            {
                Camera.setFollowMode(1);
            }

            Camera.scrollTo(wx, wy, 0);

            if (tileY == 1)
            {
                Camera.setFollowMode(0);
            }
        }
    }

    /**
     * Reads three consecutive shorts as activateItem's arguments.
     */
    public static final void invokeFromShorts(int offset, short[] data)
    {
        int v0 = (int)data[offset];
        int v1 = (int)data[(offset + 1)];
        int v2 = (int)data[offset + 1 + 1];

        activateItem(v0, v1, v2);
    }
}
