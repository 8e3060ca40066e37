// Replacement for Firebase App Indexing's builders (not served here): the properties that
// stickers and sticker packs share, kept by name until build().
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

import java.util.HashMap;
import java.util.Map;

public abstract class IndexableBuilder<T extends IndexableBuilder<T>>
{
    private final Map<String, Object> properties = new HashMap<>();

    IndexableBuilder(String type)
    {
        put("type", type);
    }

    @SuppressWarnings("unchecked")
    T put(String property, Object value)
    {
        properties.put(property, value);
        return (T) this;
    }

    Object get(String property)
    {
        return properties.get(property);
    }

    public T setName(String name)
    {
        return put("name", name);
    }

    public T setUrl(String url)
    {
        return put("url", url);
    }

    public T setImage(String url)
    {
        return put("image", url);
    }

    public T setDescription(String description)
    {
        return put("description", description);
    }

    public Indexable build()
    {
        return new Indexable(properties);
    }
}
