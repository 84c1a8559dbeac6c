/*
 * Builds a Jetty Server on the port inside run, routes every request to an EmployeeRequestHandler,
 * then joins it so the thread lives until the server stops; any start failure, such as a port in
 * use, is printed.
 */
package com.galdelor.resttest;

import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;

//runs a jetty HTTP server on the given port
public class HttpServerRunnable implements Runnable {
    int port;
    Server server;

    public HttpServerRunnable(int port) {
        this.port = port;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public void run() {
        server = new Server(port);
        try {
            server.getConnectors()[0].getConnectionFactory(
                    HttpConnectionFactory.class
            );
            server.setHandler(new EmployeeRequestHandler());
            server.start();
            server.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
