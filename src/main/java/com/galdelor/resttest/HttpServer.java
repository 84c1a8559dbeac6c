/*
 * Owns one Jetty server per instance: execute starts an HttpServerRunnable on its own thread and
 * prints the API address, and stop reaches the Jetty Server through that runnable.
 */
package com.galdelor.resttest;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.eclipse.e4.core.di.annotations.Execute;

public class HttpServer {
    private final int port;
    HttpServerRunnable runnable;

    public HttpServer(int port) {
        super();
        this.port = port;
    }

    public void stop() {
        try {
            // Before execute, or before the thread has built its Server, this throws
            // NullPointerException, which the catch prints.
            runnable.getServer().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Execute
    public void execute() {
        //create a runnable that implements a jetty HTTP server
        runnable = new HttpServerRunnable(port);
        new Thread(runnable).start();
        String hostAddress = null;
        try {
            hostAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {  //do nothing if unknown host
        }
        if (hostAddress != null) {
            System.out.println("Server accepting requests at URL: http://" + hostAddress + ":" + port + "/api");
        }
    }
}
