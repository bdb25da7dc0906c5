/*
 * Checks by name whether a class can be loaded by this library's class loader.
 */
package com.zenratra.t;

/**
 * Tells whether an optional SDK is on the app's class path.
 */
public class ClassExistence {

    public static boolean checkClass(String className) {
        try {
            // No static initializer runs; a class that is found but fails to link reports false.
            Class.forName(className, false, ClassExistence.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
