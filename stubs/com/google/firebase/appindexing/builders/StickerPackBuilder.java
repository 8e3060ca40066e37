// Replacement for Firebase App Indexing's StickerPackBuilder (not served here).
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;

public final class StickerPackBuilder extends IndexableBuilder<StickerPackBuilder>
{
    StickerPackBuilder()
    {
        super("StickerPack");
    }

    /** The pack refers to its stickers by URL, so each one must have a URL. */
    public StickerPackBuilder setHasSticker(StickerBuilder... stickers) throws FirebaseAppIndexingInvalidArgumentException
    {
        Indexable[] built = new Indexable[stickers.length];
        for (int i = 0; i < stickers.length; i++)
        {
            if (stickers[i].get("url") == null)
            {
                throw new FirebaseAppIndexingInvalidArgumentException("A sticker of the pack has no URL");
            }
            built[i] = stickers[i].build();
        }
        return put("hasSticker", built);
    }
}
