package com.galdelor.resttest;

import java.awt.Desktop;

/**
 * Shared state is held in statics: the handler, list and GUI all reach each other through this
 * class.
 */
public class Main {
    static EmployeeList employees;
    static HttpServer server;
    /**
     * Null when no desktop is available; every use checks it first.
     */
    static Gui gui;  //GUI is optional!


    public static void main(String[] args) {
        instantiate();
        runServer();
        //start GUI, will display URLs as well
        if (Desktop.isDesktopSupported()) {
            gui = new Gui();  //gui setvisible too
        }  //else continue headless
    }

    public static void instantiate() {
        employees = new EmployeeList();  //add two employees to begin with
        // Both start with a null id, so they get ids 1 and 2 in this order.
        employees.add(new Employee("Anna Exempel"));
        employees.add(new Employee("Erik Provsson"));
    }

    public static void runServer() {
        // Fixed start port; it matches the GUI's default port field.
        server = new HttpServer(8080);
        server.execute();
    }
}
