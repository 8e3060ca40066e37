// Replacement for Firebase App Indexing's exception for an indexable that cannot be indexed.
package com.google.firebase.appindexing;

public class FirebaseAppIndexingInvalidArgumentException extends Exception
{
    public FirebaseAppIndexingInvalidArgumentException(String message)
    {
        super(message);
    }
}
