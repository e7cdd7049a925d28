/*
 * Looks a class up by name and finds one of its declared constructors. It then calls that
 * constructor with arguments given at run time. forName wraps the class, constructor picks the
 * constructor and makes it accessible, and Maker.newInstance invokes it. Each checked reflection
 * exception is rethrown as a ReflectException.
 */
package com.evvenix.support.lib.reflect;

import java.lang.reflect.Constructor;

/**
 * Creates objects of a class named at run time, e.g.
 * {@code ReflectFactory.forName(name).constructor().newInstance()}; every reflection failure comes
 * out as a {@link ReflectException}.
 */
public class ReflectFactory {

    private final Class<?> type;

    private ReflectFactory(Class<?> type) {
        this.type = type;
    }

    public static ReflectFactory forName(String className) {
        try {
            // Class.forName also runs the class's static initialisers.
            return new ReflectFactory(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * The constructor taking exactly the given parameter types (none for the no-argument one).
     */
    public Maker constructor(Class<?>... parameterTypes) {
        try {
            // Matches the parameter types exactly and finds private constructors too, which
            // setAccessible then lets this code call.
            Constructor<?> constructor = type.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return new Maker(constructor);
        } catch (NoSuchMethodException e) {
            throw new ReflectException(e);
        }
    }

    public static class Maker {
        private final Constructor<?> constructor;

        Maker(Constructor<?> constructor) {
            this.constructor = constructor;
        }

        public Object newInstance(Object... args) {
            try {
                return constructor.newInstance(args);
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
    }
}
