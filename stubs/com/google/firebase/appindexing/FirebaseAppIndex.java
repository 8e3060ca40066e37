// Replacement for Firebase App Indexing's FirebaseAppIndex, which no registry here serves: one
// index in this process that update() fills, keyed by each indexable's URL, answering with a
// play-services-tasks Task.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAppIndex
{
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private final Map<String, Indexable> indexed = new HashMap<>();

    public static FirebaseAppIndex getInstance()
    {
        return INSTANCE;
    }

    /** Adds or replaces all the indexables, or none of them when one has no URL. */
    public synchronized Task<Void> update(Indexable... indexables)
    {
        for (Indexable indexable : indexables)
        {
            if (indexable.get("url") == null)
            {
                return Tasks.forException(new FirebaseAppIndexingInvalidArgumentException("An indexable has no URL"));
            }
        }
        for (Indexable indexable : indexables)
        {
            indexed.put((String) indexable.get("url"), indexable);
        }
        return Tasks.forResult(null);
    }

    /** What the index holds under the URL, or null. */
    public synchronized Indexable get(String url)
    {
        return indexed.get(url);
    }
}
