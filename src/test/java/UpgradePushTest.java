/*
 * Checks that a push upgrade goes through the purchase screens, opens the billing address with the
 * game's query parameters and then destroys the application.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpgradePushTest {
    @Test
    public void pushUpgradeOpensTheBillingAddressAndLeaves() throws Exception {
        Driver.jad();
        Emu.props.setProperty("Glu-Wap-Type", "push");
        Driver.bootToMenu();
        Driver.choose("Buy Full Game");
        Driver.choose("Yes");
        Driver.until(60);
        Driver.choose("Subscribe");
        Driver.until(39);
        // Waits up to 100 × 10 ms for the platform request, which can arrive after the screen
        // change.
        for (int i = 0; i < 100 && Emu.platformUrl == null; i++) Thread.sleep(10);
        assertTrue(Emu.platformUrl.startsWith(GameEngine.apUrl + "type=mrc&gid=1"));
        assertTrue(Emu.destroyed);
    }
}
