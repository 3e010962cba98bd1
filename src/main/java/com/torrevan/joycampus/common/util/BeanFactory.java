/*
 * Maps engine interfaces to implementation classes by name and builds them by reflection, so this
 * library names the implementations only as strings. Each getImpl call returns a new instance;
 * nothing is cached.
 */
package com.torrevan.joycampus.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the implementation of an engine interface.
 */
public final class BeanFactory {

    /** Engine interface name to the name of its implementation. */
    private static final Map<String, String> IMPLS = new HashMap<>();

    static {
        // Keys must be the interface's fully qualified name as returned by Class.getName. An
        // engine missing here makes getImpl return null.
        IMPLS.put("com.torrevan.joycampus.teacher.engine.user.UserEngine",
                "com.torrevan.joycampus.teacher.engine.user.impl.UserEngineLeanCloudImpl");
        IMPLS.put("com.torrevan.joycampus.teacher.engine.garden.GardenEngine",
                "com.torrevan.joycampus.teacher.engine.garden.impl.GardenEngineLeanCloudImpl");
        IMPLS.put("com.torrevan.joycampus.teacher.engine.product.ProductEngine",
                "com.torrevan.joycampus.teacher.engine.product.impl.ProductEngineLeanCloudImpl");
        IMPLS.put("com.torrevan.joycampus.teacher.engine.system.JoyBabySystemEngine",
                "com.torrevan.joycampus.teacher.engine.system.impl.JoyBabySystemEngineImpl");
    }

    private BeanFactory() {
    }

    /**
     * A new instance of the implementation of the given interface, null when there is none.
     */
    public static <T> T getImpl(Class<T> clazz) {
        String implName = IMPLS.get(clazz.getName());
        if (implName == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. A mapped class that does
            // not implement the interface makes cast throw ClassCastException, which is not caught
            // here.
            return clazz.cast(Class.forName(implName).newInstance());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }
}
