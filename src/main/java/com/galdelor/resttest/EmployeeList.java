package com.galdelor.resttest;

import java.util.ArrayList;

/**
 * Keeps ids from maxId, which only grows, so an id freed by remove is never handed out again.
 */
public class EmployeeList extends ArrayList<Employee> {
    int maxId;

    public EmployeeList() {
        super();
        maxId = 0;
    }

    @Override
    public boolean add(Employee employee) {
        // A null id marks a new employee; the next number is assigned before the object is stored.
        if (employee.id == null) {
            //employee registered, increment id and set in employee
            maxId++;
            employee.id = maxId;
        } else {
            //employee id given = update name, and keep maxId at or above every id in use
            maxId = Math.max(maxId, employee.id);
            this.stream()
                    .filter(e -> e.id.equals(employee.id))
                    .forEach(e -> e.name = employee.name);
        }

        // The employee is appended even when its id was given, so the same id can then appear
        // twice in the list.
        super.add(employee);
        notifyGui();
        return true;
    }

    @Override
    public boolean remove(Object o) {
        super.remove(o);
        notifyGui();
        return true;
    }

    //get employee with specified id
    public Employee getById(int id) {
        // Throws NoSuchElementException when no employee has this id; callers check the id exists
        // first.
        return this.stream()
                .filter(emp -> emp.id == id)
                .findFirst().get();
    }
    
    public void updateName(int id, String newName) {
        this.stream()
            .filter(emp -> emp.id.equals(id))
            .forEach(emp -> emp.name = newName);
        notifyGui();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Employee e: this) {
            sb.append(e.toString()).append(System.lineSeparator());
        }
        return sb.toString();
    }

    //if GUI exists, ask it to update its list
    void notifyGui() {
        if (Main.gui != null) {
            Main.gui.updateDbList();
        }
    }
}
