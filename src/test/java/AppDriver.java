import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, its HTTP sent to a fresh stub server, and works
 * its screens as a user does: choose a row, give a command, press a key, wait for the next screen.
 */
public abstract class AppDriver {

    protected StubServer stub;
    protected MangaLite app;

    @Before
    public void startStub() throws Exception {
        System.setProperty("java.awt.headless", "true");
        stub = new StubServer(Path.of("stubs/catalog.txt"));
        stub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected static List<String> baseCatalogue() throws IOException {
        return new ArrayList<>(Files.readAllLines(Path.of("stubs/catalog.txt")));
    }

    /** Restarts the stub on another catalogue; the running app reaches it from its next request. */
    protected void restartStub(List<String> catalogue) throws IOException {
        Path file = Files.createTempFile("catalog", ".txt");
        Files.write(file, catalogue);
        stub.stop();
        stub = new StubServer(file);
        stub.start(0);
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
    }

    /** Starts the MIDlet as MicroEmulator does, and returns the thread that runs startApp. */
    protected Thread launch() {
        Object before = MIDletBridge.getCurrentMIDlet();
        Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "MangaLite", "--propertiesjad", "MangaLite.jad"}));
        host.start();
        while (!(MIDletBridge.getCurrentMIDlet() instanceof MangaLite) || MIDletBridge.getCurrentMIDlet() == before)
            pause(10);
        app = (MangaLite) MIDletBridge.getCurrentMIDlet();
        return host;
    }

    /** Starts the MIDlet and waits for startApp to end, after the 5 s splash and the update check. */
    protected void startApp() throws InterruptedException {
        launch().join();
    }

    protected Displayable current() {
        return Display.getDisplay(app).getCurrent();
    }

    /** Waits up to 20 s for the condition. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("no " + what + "; the current screen: " + describe(current()));
            pause(50);
        }
    }

    /** Waits for a screen that passes the test, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Displayable> T waitFor(String what, Predicate<Displayable> test) {
        waitUntil(what + " screen", () -> current() != null && test.test(current()));
        return (T) current();
    }

    protected <T extends Displayable> T waitFor(Class<T> type, String title) {
        return waitFor(type.getSimpleName() + " '" + title + "'",
                d -> type.isInstance(d) && (title == null || title.equals(d.getTitle())));
    }

    protected Alert waitForAlert(String text) {
        return waitFor("alert '" + text + "'", d -> d instanceof Alert && text.equals(((Alert) d).getString()));
    }

    /** Waits for the message canvas and returns its status: 1 a connection error, -1 no content. */
    protected int waitForMessage() {
        return ((MessageCanvas) waitFor(MessageCanvas.class, null)).status;
    }

    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Gives the command of this label on the current screen. */
    protected void command(String label) {
        settle();
        Displayable d = current();
        for (Command c : commands(d)) {
            if (c.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess(app).getDisplayAccess().commandAction(c, d);
                return;
            }
        }
        fail("no command '" + label + "' on " + describe(d));
    }

    /** Chooses a row of the current list, as the select key does. */
    protected void choose(String row) {
        javax.microedition.lcdui.List list = waitFor("list with '" + row + "'",
                d -> d instanceof javax.microedition.lcdui.List && rows((javax.microedition.lcdui.List) d).contains(row));
        settle();
        int index = rows(list).indexOf(row);
        list.setSelectedIndex(index, true);
        MIDletBridge.getMIDletAccess(app).getDisplayAccess().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
    }

    /**
     * Waits for the threads that commands start to end, as a user waits for a screen to settle: each
     * closes MangaService's shared connection after it shows its screen, and would close the next one.
     * The threads of ProgressCanvas, ContentLoader and ListScreen run on by design.
     */
    private void settle() {
        waitUntil("the end of the app's tasks", () -> Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(e -> e.getKey() != Thread.currentThread() && task(e.getValue())));
    }

    private static boolean task(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack)
            if (frame.getMethodName().equals("run") && frame.getClassName().indexOf('.') < 0)
                return !List.of("ProgressCanvas", "ContentLoader", "ListScreen").contains(frame.getClassName());
        return false;
    }

    protected void key(int gameAction) {
        Canvas canvas = (Canvas) current();
        MIDletBridge.getMIDletAccess(app).getDisplayAccess().keyPressed(canvas.getKeyCode(gameAction));
    }

    protected static List<String> rows(javax.microedition.lcdui.List list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
            rows.add(list.getString(i));
        return rows;
    }

    protected static List<String> labels(Displayable d) {
        List<String> labels = new ArrayList<>();
        for (Command c : commands(d))
            labels.add(c.getLabel());
        return labels;
    }

    /** The texts of a form: string items and the lines of its info card. */
    protected static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem)
                text.append(((StringItem) form.get(i)).getText()).append('\n');
            else
                text.append(String.join("\n", (String[]) field(form.get(i), "lines"))).append('\n');
        }
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Command> commands(Displayable d) {
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return new ArrayList<>((Vector<Command>) m.invoke(d));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String describe(Displayable d) {
        if (d == null)
            return "none";
        String s = d.getClass().getSimpleName() + " '" + d.getTitle() + "' " + labels(d);
        if (d instanceof javax.microedition.lcdui.List)
            s += " " + rows((javax.microedition.lcdui.List) d);
        if (d instanceof Alert)
            s += " " + ((Alert) d).getString();
        if (d instanceof MessageCanvas)
            s += " status " + ((MessageCanvas) d).status;
        return s;
    }
}
