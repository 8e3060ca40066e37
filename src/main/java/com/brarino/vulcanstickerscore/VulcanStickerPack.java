/*
 * Data holder for a sticker pack's version, name, description, featured index and stickers. The
 * indexing service sends it as Gson JSON inside its work Intent, so these private field names are
 * the JSON keys. Renaming one breaks any JSON passed in from outside unless the caller renames it
 * too.
 */
package com.brarino.vulcanstickerscore;

public class VulcanStickerPack {
    private int version;
    private String packName;
    private String packDescription;
    private int featuredStickerIndex;
    private VulcanSticker[] stickers;

    public VulcanStickerPack(int version, String packName, String packDescription, int featuredStickerIndex, VulcanSticker[] stickers) {
        this.version = version;
        this.packName = packName;
        this.packDescription = packDescription;
        this.featuredStickerIndex = featuredStickerIndex;
        this.stickers = stickers;
    }

    public int GetVersion() { return version; }
    public String GetPackName() { return packName; }
    public String GetPackDescription() { return packDescription; }
    public int GetFeaturedStickerIndex() { return featuredStickerIndex; }
    public VulcanSticker[] GetStickers() { return stickers; }
}
