// Replacement for Firebase App Indexing's Indexables (not served here): where builders start.
package com.google.firebase.appindexing.builders;

public final class Indexables
{
    public static StickerBuilder stickerBuilder()
    {
        return new StickerBuilder();
    }

    public static StickerPackBuilder stickerPackBuilder()
    {
        return new StickerPackBuilder();
    }
}
