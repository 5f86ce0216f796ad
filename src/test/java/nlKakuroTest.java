/*
 * JUnit tests drive the nlKakuro MIDlet inside MicroEmulator's headless host by filling the main
 * form's text fields and calling its commandAction directly, then polling the display until the
 * expected screen is current. One MIDlet instance in a static field is shared by the tests: it is
 * launched lazily before a test when none is running, and the exit test clears it so the next test
 * launches a fresh one. The go helper chains the others: it fills the fields, presses Go!, waits
 * for the result form or error alert, reads its text, presses its Ok and waits for the main form
 * again, so later tests start from the main form.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs nlKakuro in MicroEmulator's headless host and presses its commands as the emulator does
 * for a soft key.
 */
public class nlKakuroTest {

    /**
     * Null means no MIDlet is running; set after launch and reset only by the exit test.
     */
    private static nlKakuro midlet;

    @Before
    public void startMIDlet() throws Exception {
        // The @Before method runs before every test, so the emulator is started only when no
        // MIDlet exists yet.
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "nlKakuro" });
            midlet = (nlKakuro) MIDletBridge.getCurrentMIDlet();
            // The launch does not finish synchronously, so this blocks until the main form is
            // current before any test reads it.
            waitFor(midlet.get_mainForm());
        }
    }

    private static void waitFor(Displayable expected) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds; on timeout the assertSame below fails the test
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (midlet.getDisplay().getCurrent() != expected && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertSame(expected, midlet.getDisplay().getCurrent());
    }

    private static void press(Command command) {
        // Passes the current screen as the source displayable, as a soft key press on that screen
        // would.
        midlet.commandAction(command, midlet.getDisplay().getCurrent());
    }

    private static String textOf(Displayable screen) {
        if (screen instanceof Alert) {
            return ((Alert) screen).getString();
        }
        // Non-alert screens are taken to be forms whose first item is a StringItem; anything else
        // throws ClassCastException.
        return ((StringItem) ((Form) screen).get(0)).getText();
    }

    private static void ok(Command okCommand) throws InterruptedException {
        press(okCommand);
        waitFor(midlet.get_mainForm());
    }

    /** Types into mainForm, presses Go! and returns the text of the screen it shows, then presses its Ok. */
    private static String go(String expression, String digits, Displayable shows, Command okCommand) throws InterruptedException {
        // The expression field is item 0 and the digits field item 2; item 1 is left untouched.
        Form form = (Form) midlet.getDisplay().getCurrent();
        ((TextField) form.get(0)).setString(expression);
        ((TextField) form.get(2)).setString(digits);
        press(midlet.get_goCommand());
        waitFor(shows);
        String text = textOf(shows);
        ok(okCommand);
        return text;
    }

    private static String result(String expression, String digits) throws InterruptedException {
        return go(expression, digits, midlet.get_resultForm(), midlet.get_resultOkCommand());
    }

    private static String alert(String expression, String digits) throws InterruptedException {
        return go(expression, digits, midlet.get_errorAlert(), midlet.get_errorOkCommand());
    }

    @Test
    public void startShowsTheForm() {
        Form form = (Form) midlet.getDisplay().getCurrent();
        assertEquals("Expression:", form.get(0).getLabel());
        assertEquals("Spec. digits:", form.get(2).getLabel());
    }

    @Test
    public void goListsTheCombinationsOfCountAndSum() throws Exception {
        // "525" is read as 5 digits summing to 25, shown as "5.25"; the header plus 12
        // combinations gives 13 rows, e.g. 1+2+5+8+9 = 25.
        String[] rows = result("525", "").split("\r\n");
        assertEquals("12 variations (5.25):", rows[0]);
        assertEquals(13, rows.length);
        assertEquals("1,2,5,8,9", rows[1]);
        assertEquals("3,4,5,6,7", rows[12]);
    }

    @Test
    public void goWithRequiredDigits() throws Exception {
        String[] rows = result("525", "5").split("\r\n");
        assertEquals("8 variations (5.25+5):", rows[0]);
        assertEquals(9, rows.length);
        for (int i = 1; i < rows.length; i++) {
            assertTrue(rows[i], rows[i].indexOf('5') >= 0);
        }
        // Three digits summing to 7 that must include 4, 2 and 1 leave only 1+2+4.
        assertEquals("1 variations (3.7+421):\r\n1,2,4\r\n", result("37", "421"));
    }

    @Test
    public void goWithForbiddenDigits() throws Exception {
        // Excluding 5 and 9, the only five digits summing to 25 are 1+3+6+7+8.
        assertEquals("1 variations (5.25-59):\r\n1,3,6,7,8\r\n", result("525", "-59"));
    }

    @Test
    public void requiredAndForbiddenDigitsShareOneCacheEntry() throws Exception {
        // Each row here is a with5 row minus the 5, e.g. 1,2,5,8,9 becomes 1,2,8,9 summing to 20.
        String without5 = "8 variations (4.20-5):\r\n1,2,8,9\r\n1,3,7,9\r\n1,4,6,9\r\n1,4,7,8\r\n2,3,6,9\r\n2,3,7,8\r\n2,4,6,8\r\n3,4,6,7\r\n";
        String with5 = "8 variations (5.25+5):\r\n1,2,5,8,9\r\n1,3,5,7,9\r\n1,4,5,6,9\r\n1,4,5,7,8\r\n2,3,5,6,9\r\n2,3,5,7,8\r\n2,4,5,6,8\r\n3,4,5,6,7\r\n";
        press(midlet.get_emptyCacheCommand());
        assertEquals(with5, result("525", "5"));
        assertEquals(without5, result("420", "-5"));
        // Emptying the cache and querying in the reverse order checks that the output does not
        // depend on which query filled the cache first.
        press(midlet.get_emptyCacheCommand());
        assertEquals(without5, result("420", "-5"));
        assertEquals(with5, result("525", "5"));
    }

    @Test
    public void goOnAMistakeShowsTheAlert() throws Exception {
        assertTrue(alert("", "").startsWith("Parse error: "));
        // "25" asks for 2 digits summing to 5, but 1+2+3 = 6 already exceeds it.
        assertEquals("The sum of the typed spec digits is greater than the desired value.", alert("25", "123"));
        // "38" asks for 3 digits summing to 8; three digits are typed but 1+2+4 = 7.
        assertEquals("The count of typed digits is equal the desired digit count, but the sum is different.", alert("38", "124"));
    }

    @Test
    public void clearEmptiesBothFields() {
        Form form = (Form) midlet.getDisplay().getCurrent();
        ((TextField) form.get(0)).setString("525");
        ((TextField) form.get(2)).setString("5");
        press(midlet.get_clearCommand());
        assertEquals("", ((TextField) form.get(0)).getString());
        assertEquals("", ((TextField) form.get(2)).getString());
    }

    @Test
    public void emptyCacheKeepsTheResult() throws Exception {
        String before = result("525", "");
        press(midlet.get_emptyCacheCommand());
        assertEquals(before, result("525", ""));
    }

    @Test
    public void showMagicBlocks() throws Exception {
        // A second visit checks that reopening the blocks form still shows the same content.
        for (int visit = 0; visit < 2; visit++) {
            press(midlet.get_showBlocksCommand());
            waitFor(midlet.get_blocksForm());
            String text = textOf(midlet.get_blocksForm());
            // 16 in two digits is only 7+9, and 45 needs all nine digits.
            assertTrue(text.indexOf("16:79\r\n") >= 0);
            assertTrue(text.indexOf("45:123456789\r\n") >= 0);
            ok(midlet.get_blocksOkCommand());
        }
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        press(midlet.get_helpCommand());
        waitFor(midlet.get_helpForm());
        assertTrue(textOf(midlet.get_helpForm()).indexOf("the correct expression field value is 525") >= 0);
        ok(midlet.get_helpOkCommand());
    }

    @Test
    public void exitDestroysTheMIDlet() throws Exception {
        press(midlet.get_exitCommand());
        long end = System.currentTimeMillis() + 10000;
        // A null context is taken as the sign that the MIDlet was destroyed; polling uses the same
        // 10 second limit as waitFor.
        while (MIDletBridge.getMIDletContext(midlet) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(MIDletBridge.getMIDletContext(midlet));
        // The next test starts a new MIDlet.
        midlet = null;
    }
}
