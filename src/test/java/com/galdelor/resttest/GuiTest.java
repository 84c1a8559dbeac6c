/*
 * Drives the real Swing window against a live server, which is started once per class through
 * ServerTest's helpers. Before each test, Main.instantiate reseeds the data and a new Gui is built
 * on the event thread and stored in Main.gui, whose fields the tests read. The helpers find
 * components by walking container trees, click buttons by their exact text on the event thread,
 * and poll for dialogs by title. After each test every window is disposed, so dialogs never carry
 * over.
 */
package com.galdelor.resttest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the real windows, so it needs a display (xvfb-run on a machine without one). */
public class GuiTest {
    @BeforeAll
    static void startServer() throws Exception {
        ServerTest.startServer();
    }

    @AfterAll
    static void stopServer() {
        ServerTest.stopServer();
    }

    @BeforeEach
    void openGui() throws Exception {
        Main.instantiate();
        // invokeAndWait returns only after the constructor has run on the event thread, so
        // Main.gui is set before any test body starts.
        SwingUtilities.invokeAndWait(() -> Main.gui = new Gui());
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Also disposes dialogs a test opened, since only the main window is held in Main.gui.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        Main.gui = null;
    }

    /**
     * Walks the tree depth-first, adding each match before searching inside it, so callers that
     * take get(0) get the first match in component order; isInstance also matches subclasses.
     */
    static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Matches the exact text and takes the first hit; get() throws NoSuchElementException when no
     * button has that text.
     */
    static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class).stream()
                .filter(b -> text.equals(b.getText())).findFirst().get();
    }

    static void click(Container container, String text) throws Exception {
        // Because of invokeAndWait, the action has finished when this returns, and an exception
        // thrown inside it reaches the caller wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(button(container, text)::doClick);
    }

    static JDialog waitForDialog(String title) throws Exception {
        // Polls for up to about ten seconds (100 rounds, 100 ms apart), matching only showing
        // dialogs with this exact title.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        // fail always throws; its generic return type just lets it stand as the return value.
        return fail("no dialog " + title);
    }

    static String labels(Container container) {
        // Joins with newlines so a test can check a caption and its value together, as in "HTTP
        // status:\n200".
        return find(container, JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining("\n"));
    }

    @Test
    void windowShowsRequestAndNewEmployee() throws Exception {
        ServerTest.send("POST", "application/json", null, "{\"name\":\"Gui Person\"}");
        // An empty task run with invokeAndWait returns only after event-thread work queued before
        // it, so window updates posted while the request was handled are in place before the
        // asserts.
        SwingUtilities.invokeAndWait(() -> { });
        // Index 2 is the third entry: the two seeded employees come first, and the new one gets id
        // 3.
        assertEquals("Gui Person (3)", Main.gui.employeeList.getModel().getElementAt(2));
        assertTrue(Main.gui.textArea.getText().startsWith("Incoming request: POST /api"));
        assertTrue(Main.gui.textArea.getText().endsWith("Returning response:\nGui Person (3)"));
    }

    @Test
    void restartMovesServerToNewPortAndKeepsItOnBadPort() throws Exception {
        // The port field is taken to be the first text field in component order.
        JTextField port = find(Main.gui.getContentPane(), JTextField.class).get(0);
        port.setText("8091");
        click(Main.gui.getContentPane(), "Restart server");
        ServerTest.waitForPort(8091);
        // Once the server has moved, the old port 8080 must refuse connections.
        assertThrows(IOException.class, () -> new Socket("127.0.0.1", 8080).close());

        port.setText("80x");
        // "80x" is not a port number; the failure surfaces through click's invokeAndWait, and the
        // next line checks the server is still on 8091.
        assertThrows(InvocationTargetException.class, () -> click(Main.gui.getContentPane(), "Restart server"));
        new Socket("127.0.0.1", 8091).close();

        // Returns to 8080 because ServerTest.send and the later tests always use that port.
        port.setText("8080");
        click(Main.gui.getContentPane(), "Restart server");
        ServerTest.waitForPort(8080);
    }

    @Test
    void apiDescriptionDialogListsVerbsAndExamples() throws Exception {
        // invokeLater rather than click, because the dialog is modal and showing it would block an
        // invokeAndWait until it closed.
        SwingUtilities.invokeLater(button(Main.gui.getContentPane(), "API description")::doClick);
        JDialog dialog = waitForDialog("API description");
        assertTrue(dialog.isModal());
        String labels = labels(dialog.getContentPane());
        for (String text : new String[] {"GET", "POST", "PUT", "DELETE", "{\"name\":\"My Name\"}",
                "{\"name\":\"My Name\", \"id\":124}", "{\"id\":123}"}) {
            assertTrue(labels.contains(text), text);
        }
    }

    @Test
    void httpClientShowsResponseOrException() throws Exception {
        click(Main.gui.getContentPane(), "HTTP client");
        JDialog dialog = waitForDialog("Simple REST client");
        // With its default address the client fetches the seeded list as JSON.
        click(dialog.getContentPane(), "Send");
        String labels = labels(dialog.getContentPane());
        assertTrue(labels.contains("HTTP status:\n200"));
        assertTrue(labels.contains("[{\"id\":1,\"name\":\"Anna Exempel\"},{\"id\":2,\"name\":\"Erik Provsson\"}]"));

        int freePort;
        // Port 0 lets the system pick a free port, and the socket is closed at once, so nothing is
        // listening there when Send is clicked.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        find(dialog.getContentPane(), JTextField.class).get(0).setText("http://127.0.0.1:" + freePort + "/api");
        click(dialog.getContentPane(), "Send");
        assertTrue(labels(dialog.getContentPane()).contains("ConnectException"));
        // After the failed request, no thread whose name starts with "HttpClient@" may still be
        // running.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("HttpClient@")));
    }
}
