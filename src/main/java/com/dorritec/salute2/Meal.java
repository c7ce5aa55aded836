/*
 * Pairs a meal's name with its id; lists show only the name.
 */
package com.dorritec.salute2;

public class Meal {
    String name;
    int id;

    public Meal(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
