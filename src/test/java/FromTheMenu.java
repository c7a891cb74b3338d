import org.junit.Before;
import org.junit.BeforeClass;

/** Tests that share one game, started once, and begin each at the main menu. */
public abstract class FromTheMenu {
    @BeforeClass
    public static void start() throws Exception {
        Driver.bootToMenu();
    }

    @Before
    public void backToMenu() throws Exception {
        Driver.backToMenu();
    }
}
