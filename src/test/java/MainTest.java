/*
 * Drives the Main MIDlet through MicroEmulator's headless launcher and checks its screens, its
 * report export, its background and autorun requests, and the Lib_parse and load_text helpers. A
 * static block installs two hooks before any test runs: a message listener and a proxy push
 * registry. Both append to the shared requests vector, which start empties once the main form is
 * showing. Each test launches a fresh MIDlet with start or startJsr75 and sends commands through
 * commandAction as the phone would. It then waits with assertShows, because the current screen can
 * change after commandAction returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.io.PushRegistryDelegate;

/**
 * Starts the MIDlet in MicroEmulator's headless mode and delivers commands as the phone does. The
 * emulator's home is target/home (see pom.xml), so the phone's 0:/Misc/ is a folder under it.
 */
public class MainTest {

    /** The --impl that gives the phone its file: protocol: MicroEmulator's JSR-75, or the Siemens stand-in. */
    static final String JSR75 = "org.microemu.cldc.file.FileSystem";
    static final String SIEMENS = "com.siemens.mp.io.file.SiemensFileSystem";

    /**
     * Export resolves a phone folder such as "0:/Misc/" against the grandparent of this folder, so
     * "0:/Misc/" plus a file name lands inside MISC.
     */
    static final File MISC = new File(System.getProperty("user.home"), ".microemulator/filesystem/0:/Misc");

    /** What the MIDlet asks of the phone: platform requests and push alarms. */
    static final Vector requests = new Vector();

    static {
        // Keeps only the text of each emulator message, so Minimize tests can match it by suffix.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.addElement(text);
            }
        });
        // Records the alarms asked for, then declines them as MicroEmulator does.
        ImplFactory.register(PushRegistryDelegate.class, Proxy.newProxyInstance(MainTest.class.getClassLoader(),
                new Class[] {PushRegistryDelegate.class, Implementation.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        // For an alarm request these two arguments are the MIDlet class name and
                        // the wake time in milliseconds, which the autorun test reads back as
                        // requests 0 and 1.
                        requests.addElement(args[0]);
                        requests.addElement(args[1]);
                        // Throwing here makes every alarm request fail, so the MIDlet gets the
                        // refusal it would get on the plain emulator.
                        throw new ConnectionNotFoundException();
                    }
                }));
    }

    static Main start(String impl) throws Exception {
        // Without this reset, a Main left by an earlier test could be returned if this launch
        // failed to set the field.
        Main.main = null;
        Headless.main(new String[] {"--appclassloader", "system", "--impl", impl, "Main"});
        assertShows(Main.main.form);
        // Drops anything recorded during startup, so each test sees only what its own commands
        // asked for.
        requests.removeAllElements();
        return Main.main;
    }

    static Main startJsr75() throws Exception {
        Main m = start(JSR75);
        m.model = -1; // what the probes give on a phone without the Siemens classes of stubs/
        return m;
    }

    /**
     * Polls every 20 ms, up to 100 times (about 2 seconds); the final assertSame fails the test if
     * d never became current.
     */
    static void assertShows(Displayable d) throws InterruptedException {
        for (int i = 0; i < 100 && Main.main.display.getCurrent() != d; i++) {
            Thread.sleep(20);
        }
        assertSame(d, Main.main.display.getCurrent());
    }

    /**
     * Item i must be a StringItem, or the cast throws ClassCastException.
     */
    static String text(Form f, int i) {
        return ((StringItem) f.get(i)).getText();
    }

    /**
     * The old log is deleted first, so a null result means this save wrote nothing. The folder is
     * typed into the output field before save, just as a user would enter it on the out screen.
     */
    static String export(Main m, String folder, String name) throws Exception {
        File log = new File(MISC.getParentFile().getParentFile(), folder + name);
        log.delete();
        m.commandAction(m.export, m.form);
        assertShows(m.out);
        m.output.setString(folder);
        m.commandAction(m.save, m.out);
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : null;
    }

    @Test
    public void startShowsTheMainForm() throws Exception {
        Main m = start(JSR75);
        assertEquals("Author Nemo-Dev", m.form.getTitle());
        assertEquals("Total-JVM by Nemo", m.form.getTicker().getString());
        assertEquals("Device: MicroEmulator-2.0\n", text(m.form, 0));
        assertEquals(Main.device, text(m.form, 1));
    }

    @Test
    public void infoShowsTheAboutTextAndBackReturns() throws Exception {
        Main m = start(JSR75);
        m.commandAction(m.help, m.form);
        assertShows(m.list);
        assertEquals("Total-JVM\n by Nemo-Dev\n Open-source project\n 15-20.07.2009", text(m.list, 0));
        m.commandAction(m.back, m.list);
        assertShows(m.form);
    }

    @Test
    public void classSearcherFindsAClassAndItsKey() throws Exception {
        Main m = start(JSR75);
        m.commandAction(m.extras, m.form);
        assertShows(m.extra);
        m.commandAction(m.Check, m.extra);
        assertShows(m.list2);
        // With the searcher's default fields, the key lookup returns the platform name and the
        // class is found.
        assertEquals("Key return: MicroEmulator-2.0\nClass found", text(m.list2, 0));
        m.commandAction(m.back, m.list2);
        assertShows(m.extra);
        m.commandAction(m.back, m.extra);
        assertShows(m.form);
    }

    @Test
    public void classSearcherReportsUnknownAndEmptyNames() throws Exception {
        Main m = start(JSR75);
        m.classField.setString("no.such.Klass");
        m.keyField.setString("no.such.key");
        m.commandAction(m.Check, m.extra);
        // An unknown class and an empty class name both give a null key and "notfound".
        assertEquals("Key return: null\nClass notfound", text(m.list2, 0));
        m.classField.setString("");
        m.commandAction(m.Check, m.extra);
        assertEquals("Key return: null\nClass notfound", text(m.list2, 0));
    }

    @Test
    public void exportWritesTheReportThroughJsr75() throws Exception {
        MISC.mkdirs();
        Main m = startJsr75();
        String report = export(m, "0:/Misc/", "log_MicroEmulator-2.0.txt");
        assertShows(m.list);
        assertEquals("Export: Done", text(m.list, 0));
        assertTrue(report.startsWith("MicroEmulator-2.0\n" + Main.device + "\n\nHeap total:"));
        assertTrue(report.contains("\nmicroedition.platform:MicroEmulator-2.0\n"));
        assertTrue(report.contains("\nmicroedition.io.file.FileConnection.version:1.0\n"));
        assertTrue(report.contains("\njavax.microedition.midlet.MIDlet\n"));
        assertFalse(report.contains("com.nokia.mid.ui.FullCanvas"));
        assertTrue(report.contains("\njavax.microedition.io.Connector.http -unknown\n"));
        assertTrue(report.contains("\njavax.microedition.media.control.VideoControl.getSnapshot -unknown\n"));
        assertTrue(report.contains("\nUTF-8\nUnicode\n"));
        assertTrue(report.contains("\nISO-8859-1\n"));
        // 255 in base 36 is "73" (7*36+3); in the last line radix 64 is out of Integer.toString's
        // range, so it falls back to base 10 and prints "255".
        assertTrue(report.contains("\n36,Integer.toString(\"255\",\"36\"):73\n"));
        assertTrue(report.endsWith("\n64,Integer.toString(\"255\",\"64\"):255\n"));
        m.commandAction(m.back, m.list);
        assertShows(m.form);
    }

    @Test
    public void exportReplacesAnOldLogAndWritesNothingToAMissingFolder() throws Exception {
        MISC.mkdirs();
        Main m = startJsr75();
        File log = new File(MISC, "log_MicroEmulator-2.0.txt");
        // Fills an old log with 5000 zero bytes; the save below must leave a file that starts with
        // the report header.
        Files.write(log.toPath(), new byte[5000]);
        // Saves straight from the out screen, without the export command, using whatever folder
        // its field holds at start.
        m.commandAction(m.save, m.out);
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").startsWith("MicroEmulator-2.0\n"));
        // A folder that does not exist yields no file, so export returns null.
        assertNull(export(m, "0:/Nowhere/", "log_MicroEmulator-2.0.txt"));
    }

    @Test
    public void exportOnSiemensSgoldWritesThroughTheSiemensFileApi() throws Exception {
        MISC.mkdirs();
        Main m = start(SIEMENS);
        assertEquals("Siemens SGOLD\n", text(m.form, 1));
        // With the Siemens file provider the log name gains "swnull" before ".txt".
        String report = export(m, "0:/Misc/", "log_MicroEmulator-2.0swnull.txt");
        assertShows(m.list);
        assertTrue(report.startsWith("MicroEmulator-2.0\nSiemens SGOLD\n"));
        assertTrue(report.contains("\ncom.siemens.mp.io.file.FileConnection\n"));
    }

    @Test
    public void minimizeGoesToTheBackgroundOnAGenericPhone() throws Exception {
        Main m = startJsr75();
        m.commandAction(m.Minimize, m.form);
        // Gives any request 200 ms to arrive; none may come, and the main form must still be
        // showing.
        Thread.sleep(200);
        assertEquals(0, requests.size());
        assertShows(m.form);
    }

    @Test
    public void minimizeAsksASiemensSgoldForItsMenu() throws Exception {
        Main m = start(SIEMENS);
        m.commandAction(m.Minimize, m.form);
        // Polls for up to about 2 seconds until the first platform request is recorded.
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(requests.elementAt(0).toString().endsWith(": native:ELSE_STR_MYMENU"));
    }

    @Test
    public void autorunAsksForAnAlarmAndExits() throws Exception {
        Main m = start(JSR75);
        long now = System.currentTimeMillis();
        m.commandAction(m.autorun, m.form);
        assertEquals("Main", requests.elementAt(0));
        // The wake time, measured from just before the command, must fall after 24000 ms and at
        // most 25000 ms ahead.
        long ahead = ((Long) requests.elementAt(1)).longValue() - now;
        assertTrue(ahead > 24000 && ahead <= 25000);
        // Once the MIDlet exits, the emulator's current MIDlet is its Launcher.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void exitReturnsToTheLauncher() throws Exception {
        Main m = start(JSR75);
        m.commandAction(m.Exit, m.form);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void showAlertShowsAnInfoAlertUntilDismissed() throws Exception {
        start(JSR75);
        Main.main.showAlert("hello");
        // Waits up to about 2 seconds for an Alert to replace the main form.
        for (int i = 0; i < 100 && !(Main.main.display.getCurrent() instanceof Alert); i++) {
            Thread.sleep(20);
        }
        Alert alert = (Alert) Main.main.display.getCurrent();
        assertEquals("hello", alert.getString());
        assertSame(AlertType.INFO, alert.getType());
        assertEquals(Alert.FOREVER, alert.getTimeout());
    }

    @Test
    public void libParseSplitsAtEachDelimiterAndClears() {
        Lib_parse.clear();
        Lib_parse.line("\"a\" \"b\"", "\"");
        Lib_parse.line("x,,y", ",");
        // Worked trace: the first text starts and ends with a quote, giving "", "a", " ", "b", "".
        // In "x,,y" the adjacent commas give an empty piece: "x", "", "y". Because p is not
        // cleared between calls, it holds both results in order.
        String[] want = {"", "a", " ", "b", "", "x", "", "y"};
        assertEquals(want.length, Lib_parse.p.size());
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i], Lib_parse.p.elementAt(i));
        }
        Lib_parse.clear();
        assertEquals(0, Lib_parse.p.size());
    }

    @Test
    public void loadTextMapsCyrillicBytesAndDropsTheLastThree() {
        String[] got = {new Checker().load_text("/bytes.bin"), new Checker75().load_text("/bytes.bin"),
                new Checker().load_text("/short.bin"), new Checker75().load_text("/short.bin"),
                new Checker().load_text("/missing"), new Checker75().load_text("/missing")};
        // Both checkers must give the same string for each input, and a missing resource gives the
        // empty string rather than null or an exception.
        String[] want = {"A\u0410\u044FA", "A\u0410\u044FA", "ab", "ab", "", ""};
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i], got[i]);
        }
    }
}
