package com.galdelor.resttest;

/**
 * A plain holder whose public fields are read and written directly by the list, the handler and
 * both serializers.
 */
public class Employee {
    public Integer id;  //declared public as required by Jackson and XStream.
    public String name;  //Jackson needs wrapper type Integer for null.

    public Employee(){}

    public Employee(String name) {
        this.name = name;
        this.id = null;  //id will be changed when employee is entered in the DB.
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
