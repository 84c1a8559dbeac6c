/*
 * Exercises the /api endpoint on port 8080 through the JDK HttpClient. The server starts once per
 * class, and the employee list is reseeded before each test, so each test begins with ids 1 and 2.
 * send builds one request with an optional Content-Type, Accept header and body. The tests cover
 * plain text, JSON and XML output, adding, renaming and removing employees, the status codes of
 * rejected requests, and id allocation. GuiTest reuses startServer, stopServer, waitForPort and
 * send.
 */
package com.galdelor.resttest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ServerTest {
    /**
     * One client is shared by every request in both test classes.
     */
    static final HttpClient CLIENT = HttpClient.newHttpClient();

    @BeforeAll
    static void startServer() throws Exception {
        Main.instantiate();
        Main.runServer();
        // Blocks until a connection to 8080 succeeds, so no test sends before the server listens.
        waitForPort(8080);
    }

    @AfterAll
    static void stopServer() {
        Main.server.stop();
    }

    @BeforeEach
    void seed() {
        // Restores exactly the two seeded employees, Anna Exempel (1) and Erik Provsson (2), which
        // the expected bodies and ids below depend on.
        Main.instantiate();
    }

    /**
     * Tries to connect up to 100 times, 100 ms apart (about ten seconds); the socket is closed
     * right after a successful connect.
     */
    static void waitForPort(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        fail("nothing answers on port " + port);
    }

    static HttpResponse<String> send(String method, String contentType, String accept, String body)
            throws Exception {
        // The URL is fixed to port 8080, and a null body is sent as an empty body, not a missing
        // method.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8080/api"))
                .method(method, body == null
                        ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        if (accept != null) {
            request.header("Accept", accept);
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void getWithoutAcceptListsSeededEmployeesAsText() throws Exception {
        HttpResponse<String> response = send("GET", null, null, null);
        assertEquals(200, response.statusCode());
        // With no Accept header the server answers in text/plain, one "Name (id)" line per
        // employee.
        assertTrue(response.headers().firstValue("Content-Type").get().startsWith("text/plain"));
        assertTrue(response.body().contains("Anna Exempel (1)"));
        assertTrue(response.body().contains("Erik Provsson (2)"));
    }

    @Test
    void getAnswersInAcceptedFormat() throws Exception {
        assertEquals("[{\"id\":1,\"name\":\"Anna Exempel\"},{\"id\":2,\"name\":\"Erik Provsson\"}]",
                send("GET", null, "application/json", null).body().strip());
        HttpResponse<String> xml = send("GET", null, "application/xml", null);
        assertEquals(200, xml.statusCode());
        assertTrue(xml.headers().firstValue("Content-Type").get().startsWith("application/xml"));
        // Inside the list, each field sits two levels deep (six spaces); a single employee's
        // fields are indented two spaces.
        assertTrue(xml.body().contains("<id>1</id>\n      <name>Anna Exempel</name>"));
        assertTrue(xml.body().contains("<id>2</id>\n      <name>Erik Provsson</name>"));
    }

    @Test
    void postRegistersJsonAndXmlWithNextIds() throws Exception {
        // Ids are handed out in order across formats: 3 for JSON, 4 for XML, 5 for JSON with a
        // charset parameter.
        assertEquals("{\"id\":3,\"name\":\"Json Person\"}",
                send("POST", "application/json", "application/json", "{\"name\":\"Json Person\"}").body().strip());
        String xml = send("POST", "application/xml", "application/xml",
                "<com.galdelor.resttest.Employee><name>Xml Person</name></com.galdelor.resttest.Employee>").body();
        assertTrue(xml.contains("<id>4</id>\n  <name>Xml Person</name>"));
        // A charset parameter after the media type is still accepted as JSON.
        assertEquals("{\"id\":5,\"name\":\"Utf8 Person\"}", send("POST", "application/json; charset=utf-8",
                "application/json", "{\"name\":\"Utf8 Person\"}").body().strip());
        String list = send("GET", null, null, null).body();
        assertTrue(list.contains("Json Person (3)"));
        assertTrue(list.contains("Xml Person (4)"));
    }

    @Test
    void putRenamesById() throws Exception {
        assertEquals("{\"id\":2,\"name\":\"Renamed\"}",
                send("PUT", "application/json", "application/json", "{\"name\":\"Renamed\", \"id\":2}").body().strip());
        assertTrue(send("GET", null, null, null).body().contains("Renamed (2)"));
    }

    @Test
    void deleteRemovesById() throws Exception {
        // Deleting needs only the id in the body.
        assertEquals(200, send("DELETE", "application/json", null, "{\"id\":1}").statusCode());
        String list = send("GET", null, null, null).body();
        assertFalse(list.contains("Anna Exempel"));
        assertTrue(list.contains("Erik Provsson (2)"));
    }

    @Test
    void otherVerbIsNotImplemented() throws Exception {
        HttpResponse<String> response = send("PATCH", "application/json", null, "{\"id\":1}");
        // A verb other than GET, POST, PUT or DELETE gets status 500 with the text "Not
        // implemented".
        assertEquals(500, response.statusCode());
        assertEquals("Not implemented", response.body().strip());
    }

    @Test
    void rejectedRequestsLeaveTheListAlone() throws Exception {
        // Posting an id that already exists (1) yields 302.
        assertEquals(302, send("POST", "application/json", null, "{\"id\":1,\"name\":\"Copy\"}").statusCode());
        for (String verb : new String[] {"POST", "PUT", "DELETE"}) {
            // Without a Content-Type header, each of these verbs yields 400.
            assertEquals(400, send(verb, null, null, "{\"name\":\"X\",\"id\":1}").statusCode(), verb);
        }
        // An unknown id (99) yields 404 for both PUT and DELETE.
        assertEquals(404, send("PUT", "application/json", null, "{\"name\":\"X\",\"id\":99}").statusCode());
        assertEquals(404, send("DELETE", "application/json", null, "{\"id\":99}").statusCode());
        // After all the rejected requests above, the list holds the two seeded lines exactly.
        assertEquals("Anna Exempel (1)\nErik Provsson (2)", send("GET", null, null, null).body().strip());
    }

    @Test
    void removedIdIsNeverHandedOutAgain() {
        // Works on the list directly, without HTTP: removing id 2 and then adding gives the
        // newcomer id 3, not the freed 2.
        Main.employees.remove(Main.employees.getById(2));
        Employee next = new Employee("Next");
        Main.employees.add(next);
        assertEquals(3, next.id);
    }
}
