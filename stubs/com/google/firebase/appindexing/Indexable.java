// Replacement for Firebase App Indexing's Indexable (not served here): the properties that a
// builder was given, by name.
package com.google.firebase.appindexing;

import java.util.HashMap;
import java.util.Map;

public final class Indexable
{
    private final Map<String, Object> properties;

    public Indexable(Map<String, Object> properties)
    {
        this.properties = new HashMap<>(properties);
    }

    public Object get(String property)
    {
        return properties.get(property);
    }
}
