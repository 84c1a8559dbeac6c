/*
 * Builds the server's Swing window: a URL line, a port field with a restart button, a text area
 * that EmployeeRequestHandler fills with the latest request and response, a list of the employees
 * in Main.employees, and buttons for an API help dialog, an HTTP client window and exit.
 * Main.employees must exist before construction, because the list starts from its contents; after
 * that, EmployeeList calls updateDbList after each add, remove or name update so the list is
 * rebuilt.
 */
package com.galdelor.resttest;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

//Graphical user interface displaying URL and allowing user to destroy/rebuild
//  the HTTP server on a different port.
//Also displays latest request and response to aid debugging, and the
//  contents of the internal DB.
//Contains methods to update GUI components.
public class Gui extends JFrame {
    /**
     * EmployeeRequestHandler writes this only through SwingUtilities.invokeLater, replacing its
     * whole text with the latest request and response.
     */
    JTextArea textArea;
    JLabel urlLabel;
    /**
     * Starts as the loopback address and is replaced by the local host's address when that lookup
     * succeeds.
     */
    String hostAddress;
    /**
     * Raw JList whose model updateDbList swaps for a fresh one holding each employee's toString
     * text, such as Anna Exempel (1).
     */
    JList employeeList;

    public Gui() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setTitle("Employee REST server");

        JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new GridBagLayout());

        JLabel portLabel = new JLabel("Server port:");
        JTextField portNumber = new JTextField("8080");
        JButton restartServerButton = new JButton("Restart server");
        hostAddress = "127.0.0.1";
        // Stops the running server, starts a new one on the typed port and stores it in
        // Main.server, so the next restart stops this one. A non-numeric port makes parseInt throw
        // before stop is called, so the old server keeps running.
        restartServerButton.addActionListener(event -> {
            int port = Integer.parseInt(portNumber.getText());
            Main.server.stop();
            Main.server = new HttpServer(port);
            Main.server.execute();
            //update URL label as well
            urlLabel.setText("Server URL: http://" + hostAddress + ":" + portNumber.getText() + "/api");
        });

        //get host address
        try {
            // Runs after the restart listener is registered, but that listener reads hostAddress
            // only when clicked, so it sees this result.
            hostAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {  //do nothing if unknown host
        }

        // Built from hostAddress, the port field and the /api path that every verb in the API
        // dialog uses.
        urlLabel = new JLabel("URL: http://" + hostAddress + ":" + portNumber.getText() + "/api");
        JLabel textAreaLabel = new JLabel("Latest request/response:");
        textArea = new JTextArea();
        textArea.setRows(10);
        JLabel dbLabel = new JLabel("Current registered employees in DB:");
        // Snapshot taken at construction; later changes reach the display only through
        // updateDbList.
        employeeList = new JList(Main.employees.toArray());
        JButton apiDescriptionButton = new JButton("API description");
        // Passes this frame as owner, so the modal dialog blocks input to it until it is closed.
        apiDescriptionButton.addActionListener(event -> displayApiDescription(this));
        JButton httpClientButton = new JButton("HTTP client");
        httpClientButton.addActionListener(event -> new RestClientGui(this));
        JButton closeButton = new JButton("Exit");
        // Ends the whole JVM, Jetty threads included, as closing the window does through
        // EXIT_ON_CLOSE.
        closeButton.addActionListener(event -> System.exit(0));

        //set up GUI components
        textArea.setText("REST Server");

        //apply layout
        innerPanel.add(urlLabel, new GridBagConstraints(
            0, 0, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 10, 10), 0, 0
        ));
        // Row 1 holds label, field and button; only the field has weightx 1.0, so it takes any
        // extra width.
        innerPanel.add(portLabel, new GridBagConstraints(
            0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.LINE_START,
            new Insets(0, 10, 0, 10), 0, 0
        ));
        innerPanel.add(portNumber, new GridBagConstraints(
            1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0
        ));
        innerPanel.add(restartServerButton, new GridBagConstraints(
            2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.LINE_END,
            new Insets(0, 10, 0, 10), 0, 0
        ));
        innerPanel.add(textAreaLabel, new GridBagConstraints(
            0, 2, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(10, 10, 0, 10), 0, 0
        ));
        // Only this cell has weighty 1.0, so on resize the text area gets all extra height while
        // the employee list keeps its preferred height.
        innerPanel.add(new JScrollPane(textArea), new GridBagConstraints(
            0, 3, 3, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH,
            new Insets(0, 10, 10, 10), 0, 0
        ));
        innerPanel.add(dbLabel, new GridBagConstraints(
            0, 4, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(10, 10, 0, 10), 0, 0
        ));
        innerPanel.add(new JScrollPane(employeeList), new GridBagConstraints(
            0, 5, 3, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 10, 10, 10), 0, 0
        ));
        innerPanel.add(apiDescriptionButton, new GridBagConstraints(
            0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(10, 10, 10, 10), 0, 0
        ));
        innerPanel.add(httpClientButton, new GridBagConstraints(
            1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.CENTER,
            new Insets(10, 10, 10, 10), 0, 0
        ));
        innerPanel.add(closeButton, new GridBagConstraints(
            2, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.CENTER,
            new Insets(10, 10, 10, 10), 0, 0
        ));
        // The outer scroll pane keeps every row reachable when the window is made smaller than its
        // packed size.
        getContentPane().add(new JScrollPane(innerPanel));
        pack();
        setVisible(true);  //finally
    }

    /**
     * Shows a fixed table of the calls EmployeeRequestHandler accepts, one row per verb with its
     * endpoint and an example JSON body. The dialog is modal, so setVisible at the end blocks the
     * caller until it is closed, and DISPOSE_ON_CLOSE releases it then.
     */
    public void displayApiDescription(JFrame parentFrame) {
        JDialog dialog = new JDialog(parentFrame, true);  //modal

        dialog.setTitle("API description");
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JLabel verbHeading = new JLabel("HTTP verb");
        JLabel endpointHeading = new JLabel("API endpoint");
        JLabel jsonExampleHeading = new JLabel("JSON example");
        JLabel getVerb = new JLabel("GET");
        JLabel postVerb = new JLabel("POST");
        JLabel putVerb = new JLabel("PUT");
        JLabel deleteVerb = new JLabel("DELETE");
        JLabel getEndpoint = new JLabel("/api");
        JLabel postEndpoint = new JLabel("/api");
        JLabel putEndpoint = new JLabel("/api");
        JLabel deleteEndpoint = new JLabel("/api");
        JLabel getBodyJson = new JLabel("");

        // POST sends no id, so EmployeeList.add gives the next number after the highest id seen;
        // with ids 1 and 2 in use the new employee gets 3.
        JLabel postBodyJson = new JLabel("{\"name\":\"My Name\"}");
        // PUT must name an existing id: the handler answers 404 when none matches, otherwise it
        // renames that employee.
        JLabel putBodyJson = new JLabel("{\"name\":\"My Name\", \"id\":124}");
        // DELETE needs only the id, and every employee holding it is removed.
        JLabel deleteBodyJson = new JLabel("{\"id\":123}");

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(verbHeading, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(10,10,20,10), 0, 0));
        panel.add(endpointHeading, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(10, 10, 20, 10), 0, 0));
        // Examples sit at grid x 3; column 2 has no component, so GridBagLayout gives it no width
        // and the examples follow the endpoints directly.
        panel.add(jsonExampleHeading, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(10, 10, 20, 10), 0, 0));
        panel.add(getVerb, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0, 10, 10, 10), 0, 0));
        panel.add(getEndpoint, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0, 10, 10, 10), 0, 0));
        panel.add(getBodyJson, new GridBagConstraints(3, 1, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));

        panel.add(postVerb, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));
        panel.add(postEndpoint, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));
        panel.add(postBodyJson, new GridBagConstraints(3, 2, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));

        panel.add(putVerb, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));
        panel.add(putEndpoint, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));
        panel.add(putBodyJson, new GridBagConstraints(3, 3, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));

        panel.add(deleteVerb, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));
        panel.add(deleteEndpoint, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));
        panel.add(deleteBodyJson, new GridBagConstraints(3, 4, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.CENTER,
            new Insets(0,10,10,10), 0, 0));

        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * During a request this runs on the Jetty thread inside the synchronized handle, so the model
     * is filled there and only installed on the event dispatch thread through invokeLater.
     */
    public void updateDbList() {
        DefaultListModel model = new DefaultListModel();
        // Copies each employee's toString text, so the model holds strings, not Employee objects,
        // and a later rename shows only after the next call.
        Main.employees.stream().forEach(e -> model.addElement(e.toString()));
        SwingUtilities.invokeLater(() -> employeeList.setModel(model));
        employeeList.repaint();
    }
}
