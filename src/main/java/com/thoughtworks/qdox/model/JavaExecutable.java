package com.thoughtworks.qdox.model;

import java.util.List;

/**
 * Model of a reflection method.
 */
public interface JavaExecutable
    extends JavaAnnotatedElement, JavaGenericDeclaration, JavaMember
{
    /**
     * Return the declaring class of this member
     * 
     * @return declaring class
     */
    JavaClass getDeclaringClass();
    
    /**
     * Return the declared parameters of this method.
     * 
     * @return parameters of this method
     */
    List<JavaParameter> getParameters();
    
    /**
     * Return the actual exceptions types declared on this method.
     * 
     * @return list of exception types
     */
    List<JavaClass> getExceptions();
    
    /**
     * Returns the exception types declared on this method. This value is never resolved and may
     * be a fully classified name of an actual class or a fragment used in an import. 
     * 
     * Use {@link #getExceptions()} to resolve these values into actual class objects.
     * 
     * @return list of exception types.
     */
    List<JavaType> getExceptionTypes();
    
    /**
     * Returns the parameter that matches given name. 
     * 
     * @param name name of the parameter
     * @return null if no such parameter
     */
    JavaParameter getParameterByName(String name);
    
    /**
     * Returns the parameter types of the underlying method. The returned
     * types are resolved fully if possible.
     * 
     * @return list of parameter types.
     */
    List<JavaType> getParameterTypes();
    
    /**
     * Returns the parameter types of the underlying method. If resolve is false,
     * type is not resolved using currently available class imports and packages.
     * 
     * Use {@link #getParameterTypes} to resolve them.
     * 
     * @return list of parameter types.
     */
    List<JavaType> getParameterTypes( boolean resolve );
    
    /**
     * Return the source code of this method.
     * 
     * @return source code of this method
     */
    String getSourceCode();
    
    /**
     * Return if method has varargs.
     * 
     * @return true if method is a varargs method
     */
    boolean isVarArgs();
    
    /**
     * Returns a simple char sequence that can be used to generate
     * a hash of this callable instance. The details or generation
     * are callable specific. 
     * 
     * This method is intended to be used to compare
     * instances of JavaCallable without being worried about the
     * details.
     * 
     * @return call signature
     */
    String getCallSignature();
}
