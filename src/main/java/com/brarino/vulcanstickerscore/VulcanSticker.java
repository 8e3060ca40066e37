/*
 * Carries one sticker's name, image URL and keywords. Gson reads and writes it by field name, so
 * renaming a private field changes the JSON that the indexing service passes through its work
 * Intent.
 */
package com.brarino.vulcanstickerscore;

public class VulcanSticker {
    private final String name;
    private final String imageUrl;
    private final String[] keywords;

    public VulcanSticker(String name, String imageUrl, String[] keywords) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.keywords = keywords;
    }

    public String GetName() { return name; }
    public String GetImageUrl() { return imageUrl; }
    public String[] GetKeywords() { return keywords; }
}
