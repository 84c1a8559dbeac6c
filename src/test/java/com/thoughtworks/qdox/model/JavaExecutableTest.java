/*
 * Parses a one-method class from a string with QDox's JavaProjectBuilder and reads the method
 * through the JavaExecutable interface. It checks the parameter count, lookup by name (null for an
 * unknown name), the varargs flag, and a call signature that lists parameter names only.
 */
package com.thoughtworks.qdox.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import com.thoughtworks.qdox.JavaProjectBuilder;

import org.junit.jupiter.api.Test;

public class JavaExecutableTest {
    @Test
    void parsedMethodIsReadThroughJavaExecutable() {
        JavaProjectBuilder builder = new JavaProjectBuilder();
        JavaExecutable method = builder.addSource(new StringReader(
                "class A { void m(int count, String... names) throws Exception {} }"))
                .getClasses().get(0).getMethods().get(0);
        assertEquals(2, method.getParameters().size());
        // The type value of the varargs parameter is plain "String", without the trailing dots.
        assertEquals("String", method.getParameterByName("names").getType().getValue());
        assertNull(method.getParameterByName("missing"));
        assertTrue(method.isVarArgs());
        assertEquals("m(count, names)", method.getCallSignature());
    }
}
