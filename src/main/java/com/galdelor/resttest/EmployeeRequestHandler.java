package com.galdelor.resttest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

public class EmployeeRequestHandler extends AbstractHandler {
    //serialize serializable object to string based on the Accept header
    private String serialize(Object o, HttpServletRequest request, HttpServletResponse response) {
        if (request.getHeader("Accept") == null) {
            response.setContentType("text/plain");
            return o.toString();
        } else if (request.getHeader("Accept").toLowerCase().equals("application/json")) {
            // The JSON branch leaves the content type as set by the caller, which is
            // "application/json; charset=utf-8" in handle.
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                return objectMapper.writeValueAsString(o);
            } catch (JsonProcessingException e) {
                response.setContentType("text/plain");
                // A serialization failure is sent back as the exception text instead of failing
                // the request.
                return e.toString();
            }
        } else if (request.getHeader("Accept").toLowerCase().equals("application/xml")) {
            response.setContentType("application/xml");
            XStream xStream = new XStream();
            return xStream.toXML(o);
        }
        //dont know what to do - send plain text
        response.setContentType("text/plain");
        return o.toString();
    }

    //does nothing apart from converting a request to a string
    private String requestToString(HttpServletRequest request, String requestBody) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.getMethod())
                .append(" ")
                .append(request.getRequestURI());
        if (requestBody != null && requestBody.length() > 0) {
            sb.append(System.lineSeparator())
                    .append("Request body:")
                    .append(System.lineSeparator())
                    .append(requestBody);
        }
        return sb.toString();
    }

    //returns an employee from a request body
    //Returns null if employee could not be determined from request
    private Employee deserialize(HttpServletRequest request, String requestBody) {
        System.out.println(request.getContentType());
        if (request.getContentType() == null) {
            return null;
        }
        //parameters such as "; charset=utf-8" are left out of the match
        switch (request.getContentType().toLowerCase().split(";")[0].trim()) {
            case "application/json":
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // The JSON branch returns here when parsing succeeds; only a parse failure
                    // reaches the XML case.
                    return objectMapper.readValue(requestBody, Employee.class);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                //unparsable JSON falls through and is tried as XML
            case "application/xml":
                XStream xStream = new XStream();
                //only allow the employee type to be created from request data
                XStream.setupDefaultSecurity(xStream);
                xStream.allowTypes(new Class[] { Employee.class });
                try {
                    return (Employee) xStream.fromXML(requestBody);
                } catch (XStreamException e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                return null;
        }
    }

    // Synchronized: requests come in on several Jetty threads and all share Main.employees.
    @Override
    public synchronized void handle(
            String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response
    ) throws IOException {
        // This JSON default holds unless serialize, or a branch below, sets another type.
        response.setContentType("application/json; charset=utf-8");
        response.setStatus(HttpServletResponse.SC_OK);  //will change according to flow below
        PrintWriter out = response.getWriter();
        // Read in full before the switch, so every verb and the GUI text see the same body; an
        // empty body gives "".
        String requestBody = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
        String returnBody = null;

        //handle the request depending on HTTP verb
        switch (request.getMethod().toUpperCase()) {
            case "GET":
                returnBody = serialize(Main.employees, request, response);
                break;
            case "POST":
                //register employee.
                //Jackson will map name in request into "name" field.
                //  Since "id" is null, employee will be registered!
                Employee newEmployee = deserialize(request, requestBody);
                if (newEmployee == null) {
                    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);  //400 Bad Request
                } else {
                    //new employee: check that id doesnt exist!
                    if (Main.employees.stream().anyMatch(emp -> emp.id.equals(newEmployee.id))) {
                        // 302 Found is reused here to mean the id is already taken; no body is
                        // returned.
                        response.setStatus(HttpServletResponse.SC_FOUND);  //ID already exists
                    } else {
                        Main.employees.add(newEmployee);
                        returnBody = serialize(newEmployee, request, response);
                    }
                }
                break;
            case "PUT":
                //update employee.
                //Jackson will map name and id from request into their fields.
                Employee updatedEmployee = deserialize(request, requestBody);
                if (updatedEmployee == null) {
                    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);  //400 Bad Request
                } else {
                    //find employee in EmployeeList
                    if (Main.employees.stream().noneMatch(emp -> emp.id.equals(updatedEmployee.id))) {
                        //id not found, cannot update
                        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                    } else {
                        // Renames every stored entry with this id, then returns the first of them.
                        Main.employees.updateName(updatedEmployee.id, updatedEmployee.name);
                        returnBody = serialize(Main.employees.getById(updatedEmployee.id), request, response);
                    }
                }
                break;
            case "DELETE":
                Employee deletedEmployee = deserialize(request, requestBody);
                if (deletedEmployee == null) {
                    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);  //400 Bad Request
                } else {
                    if (Main.employees.stream().noneMatch(emp -> emp.id.equals(deletedEmployee.id))) {
                        //id not found, cannot delete
                        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                    } else {
                        Main.employees.stream()
                                .filter(emp -> emp.id.equals(deletedEmployee.id))
                                .collect(Collectors.toList())
                                .forEach(emp -> Main.employees.remove(emp));
                    }
                }
                break;
            default:
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                // Any verb not handled above gets 500 with this text.
                returnBody = "Not implemented";
                break;
        }

        //update textarea in GUI if it exists with some interesting data
        if (Main.gui != null) {
            // Built here while the request is live, then set on the event dispatch thread.
            String text = "Incoming request: " + requestToString(request, requestBody)
                + System.lineSeparator() + System.lineSeparator()
                + "Returning response:" + System.lineSeparator()
                + returnBody;
            SwingUtilities.invokeLater(() -> Main.gui.textArea.setText(text));
        }

        //send return body to caller and finalize
        if (returnBody != null) {
            out.println(returnBody);
        }
        // Marks the request handled so Jetty does not pass it on to other handlers.
        baseRequest.setHandled(true);
    }
}
