/*
 * Shows a non-modal Swing dialog where the user picks an HTTP method, request Content-Type, Accept
 * type, endpoint URL and optional body, and sends that request with Jetty's HttpClient. The
 * constructor builds and displays the whole dialog, so creating the object is enough. The Send
 * listener reads the widgets at click time, sends the request and waits for the reply. It then has
 * createResponsePanel rebuild the shared responsePanel in place, or on failure fills that panel
 * with the exception text instead.
 */
package com.galdelor.resttest;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.http.HttpHeader;

/**
 * The dialog and response panel are fields because the Send listener reads them when clicked;
 * responsePanel is assigned only after the listener is created.
 */
public class RestClientGui {
    JPanel responsePanel;
    JDialog dialog;

    public RestClientGui(JFrame parent) {
        // Non-modal, so setVisible at the end of the constructor returns at once and the parent
        // frame stays usable; closing the dialog disposes it.
        this.dialog = new JDialog(parent,false);
        this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.dialog.setTitle("Simple REST client");

        JPanel requestPanel = new JPanel();
        requestPanel.setLayout(new GridBagLayout());
        JLabel httpVerbLabel = new JLabel("HTTP verb");
        String[] httpVerbs = {"GET","PUT","POST","DELETE"};
        JComboBox verbList = new JComboBox(httpVerbs);
        verbList.setSelectedIndex(0);

        JLabel contentTypeLabel = new JLabel("Content-Type");
        String[] contentTypes = {"application/json","application/xml"};
        JComboBox contentTypesList = new JComboBox(contentTypes);
        contentTypesList.setSelectedIndex(0);

        JLabel bodyLabel = new JLabel("HTTP request body");
        JTextArea bodyArea = new JTextArea();
        bodyArea.setEnabled(true);
        bodyArea.setRows(1);

        JLabel acceptLabel = new JLabel("Accept");
        String[] acceptTypes = {"application/json","application/xml","text/plain","text/html"};
        JComboBox acceptTypesList = new JComboBox(acceptTypes);
        acceptTypesList.setSelectedIndex(0);

        JLabel endpointLabel = new JLabel("API endpoint");
        JTextField endpoint = new JTextField();
        endpoint.setText("http://127.0.0.1:8080/api");

        JButton sendButton = new JButton("Send");
        // Every field is read when Send is clicked, so edits made after the dialog opens take
        // effect, and each click builds its own HttpClient, stopped once the answer is shown.
        sendButton.addActionListener((event)-> {
            // If start throws, the stack trace is printed and the request is still built below.
            HttpClient restClient = new HttpClient();
            try {
                restClient.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request r = restClient.newRequest(endpoint.getText());
            r.header(HttpHeader.ACCEPT, acceptTypesList.getSelectedItem().toString());
            r.method(verbList.getSelectedItem().toString());

            // An empty body area adds no content, so the chosen Content-Type is not sent at all;
            // for example, the text {} with application/json selected becomes a body sent with
            // that type.
            if (bodyArea.getText().length() > 0) {
                r.content(new StringContentProvider(bodyArea.getText()), contentTypesList.getSelectedItem().toString());
            }

            try {
                // send blocks until the whole response is buffered, and this runs on the Swing
                // event thread, so the dialog does not react until the reply or an error arrives.
                ContentResponse response = r.send();
                createResponsePanel(response, responsePanel);
                responsePanel.repaint();
                // pack resizes the dialog to fit the rebuilt response rows, which differ in size
                // from one response to the next.
                dialog.pack();
                dialog.repaint();
            } catch (Exception e) {
                // On failure, the old response is cleared and replaced by a single label holding
                // the exception's text, such as a refused connection or a timeout.
                responsePanel.removeAll();
                responsePanel.add(new JLabel(e.toString()));
                responsePanel.repaint();
                dialog.pack();
                dialog.repaint();
                System.out.println(e);
            } finally {
                try {
                    // Stopping in finally means the client is stopped whether the send succeeded
                    // or threw.
                    restClient.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

        // Assigned before the dialog is shown, so no click can reach the listener while this field
        // is still null.
        responsePanel = new JPanel();

        // The labels sit in row 0 with their widgets in row 1, one column each (0 to 4), and Send
        // goes in row 2. Only the endpoint and body cells have non-zero weights, so they take up
        // any extra space.
        requestPanel.add(httpVerbLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NORTH, new Insets(10, 10, 0, 10), 0, 0));
        requestPanel.add(verbList, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NORTH, new Insets(0, 10, 10, 10),0,0));
        requestPanel.add(contentTypeLabel, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NORTH, new Insets(10, 10, 0, 10),0,0));
        requestPanel.add(contentTypesList, new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NORTH, new Insets(0, 10, 10, 10),0,0));
        requestPanel.add(acceptLabel, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(10, 10, 0, 10),0,0));
        requestPanel.add(acceptTypesList, new GridBagConstraints(2,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(0, 10, 10, 10),0,0));
        requestPanel.add(endpointLabel, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(10, 10, 0, 10), 0, 0));
        requestPanel.add(endpoint, new GridBagConstraints(3,1,1,1,1.0,2.0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10),0,0));
        requestPanel.add(bodyLabel, new GridBagConstraints(4,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(10, 10, 0, 10),0,0));
        requestPanel.add(bodyArea, new GridBagConstraints(4,1,1,1,1.0,2.0,GridBagConstraints.EAST,GridBagConstraints.BOTH, new Insets(0, 10, 10, 10),0,0));
        requestPanel.add(sendButton, new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.BOTH, new Insets(10, 10, 10, 10),0,0));

        // A two-row GridLayout gives the request area and the response area equal height.
        this.dialog.getContentPane().setLayout(new GridLayout(2,1));
        this.dialog.getContentPane().add(requestPanel);
        // The scroll pane lets a long response body or header list be scrolled inside its half of
        // the dialog.
        this.dialog.getContentPane().add(new JScrollPane(responsePanel));
        this.dialog.pack();
        this.dialog.setVisible(true);
    }

    /**
     * Clears the given panel, lays out heading, URL, method-free status row, header grid and body
     * in rows 0 to 6, and returns that same panel.
     */
    JPanel createResponsePanel(ContentResponse response, JPanel panel) {
        panel.removeAll();
        panel.setLayout(new GridBagLayout());

        JLabel responseHeading = new JLabel("Response");
        JLabel responseBodyLabel = new JLabel("Response body:");
        // getContentAsString decodes the buffered body using the response's charset, falling back
        // to UTF-8 when none is given.
        JLabel responseBody = new JLabel(response.getContentAsString());
        JLabel statusLabel = new JLabel("HTTP status:");
        JLabel responseStatus = new JLabel(String.valueOf(response.getStatus()));
        JLabel headerLabel = new JLabel("Headers");
        JPanel headerPanel = new JPanel();
        // Counts header fields so the grid below gets one row per header, with the name and value
        // side by side.
        int headerCounter = 0;
        for (HttpField header : response.getHeaders()) {
            JLabel headerName = new JLabel(header.getName());
            JLabel headerValue = new JLabel(header.getValue());
            headerPanel.add(headerName);
            headerPanel.add(headerValue);
            headerCounter += 1;
        }
        // With 3 headers this is a 3-by-2 grid of 6 labels; with 0 headers it is GridLayout(0, 2),
        // which is allowed because the column count is non-zero.
        headerPanel.setLayout(new GridLayout(headerCounter,2));
        JLabel methodLabel = new JLabel("Method:");
        // Method and URL come from the request attached to the response, not from the widgets, so
        // they show what was actually sent.
        JLabel methodValue = new JLabel(response.getRequest().getMethod());
        JLabel urlLabel = new JLabel("URL:");
        JLabel urlValue = new JLabel(response.getRequest().getURI().toString());

        panel.add(responseHeading, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.CENTER, new Insets(10, 10, 10, 10), 0, 0));
        panel.add(urlLabel, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(10, 10, 0, 10),0,0));
        panel.add(urlValue, new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(10, 10, 0, 10),0,0));
        panel.add(statusLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(0, 10, 0, 10), 0, 0));
        panel.add(responseStatus, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(0, 10, 0, 10), 0, 0));
        panel.add(headerLabel, new GridBagConstraints(0,3,2,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10),0,0));
        panel.add(headerPanel, new GridBagConstraints(0,4,2,1,0,0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10),0,0));
        panel.add(responseBodyLabel, new GridBagConstraints(0,5,2,1,0,0,GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(10, 10, 0, 10),0,0));
        // This is the only cell with vertical weight, so the body label takes up any spare height.
        panel.add(responseBody, new GridBagConstraints(0,6,2,1,0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0, 10, 10, 10),0,0));
        panel.repaint();
        return panel;
    }
}
