// Replacement for Firebase App Indexing's StickerBuilder (not served here).
package com.google.firebase.appindexing.builders;

public final class StickerBuilder extends IndexableBuilder<StickerBuilder>
{
    StickerBuilder()
    {
        super("Sticker");
    }

    public StickerBuilder setIsPartOf(StickerPackBuilder stickerPack)
    {
        return put("isPartOf", stickerPack.build());
    }

    public StickerBuilder setKeywords(String... keywords)
    {
        return put("keywords", keywords);
    }
}
