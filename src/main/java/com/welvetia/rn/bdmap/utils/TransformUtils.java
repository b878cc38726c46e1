/*
 * Builds Java objects from JS maps by reflection. A class instance is created through its
 * no-argument constructor, then each declared field whose name is a key in the map receives that
 * key's value. Arrays are converted element by element into a list of such objects.
 */
package com.welvetia.rn.bdmap.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * JS objects to Java objects: each field of the class takes the value of the key of its name.
 */
public class TransformUtils {

    public static <T> T readableMap2Object(ReadableMap map, Class<T> cls) {
        try {
            // The class needs a no-argument constructor; BDPoint, for example, relies on its
            // implicit one.
            T object = cls.getDeclaredConstructor().newInstance();
            for (Field field : cls.getDeclaredFields()) {
                // Only fields declared by cls itself are filled, not inherited ones. Fields
                // without a matching key keep their defaults.
                if (map.hasKey(field.getName())) {
                    field.setAccessible(true);
                    // The value comes from toHashMap, so a JS number arrives as a Double; for
                    // example BDPoint.latitude gets it unboxed into its double field. A value
                    // whose type does not fit the field makes set throw IllegalArgumentException.
                    field.set(object, map.toHashMap().get(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a missing constructor or an abstract class, are
            // rethrown as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> List<T> readableArray2listObject(ReadableArray array, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Every element must be a map. The list keeps the array's order, and an empty array gives
        // an empty list.
        for (int i = 0; i < array.size(); i++) {
            list.add(readableMap2Object(array.getMap(i), cls));
        }
        return list;
    }
}
