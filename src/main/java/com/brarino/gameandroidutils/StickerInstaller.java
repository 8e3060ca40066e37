/*
 * Builds a fixed sticker pack for the Mastermind Detective game, serializes it to JSON with Gson,
 * and passes that string to the sticker indexing service. InstallStickers is the single entry
 * point and keeps no state, so each call rebuilds and re-sends the whole pack. Each sticker points
 * to its image through an android.resource URI into the raw resources of the game's package. Those
 * raw resource names therefore have to match the files packed with the game.
 */
package com.brarino.gameandroidutils;

import com.google.gson.Gson;
import com.brarino.vulcanstickerscore.VulcanSticker;
import com.brarino.vulcanstickerscore.VulcanStickerAppIndexingService;
import com.brarino.vulcanstickerscore.VulcanStickerPack;

/**
 * Final, so it cannot be subclassed; its only member is static.
 */
public final class StickerInstaller
{
    /**
     * Takes no input and returns nothing because the pack contents are fixed in code. Adding a
     * sticker means adding an entry to the array below and, if the featured one should change,
     * updating the index argument.
     */
    public static void InstallStickers()
    {
        // The array holds 22 stickers, so counting from zero, index 21 is the last entry, the logo
        // sticker. Removing or reordering entries changes which sticker that index selects. Each
        // sticker gets an identifier, a resource URI and keywords, and every keyword list starts
        // with the game name.
        VulcanStickerPack pack = new VulcanStickerPack(
                1, // Pack version
                "Mastermind Detective", // Pack name
                "Stickers for Mastermind Detective", // Pack description
                21, // Featured sticker index
                new VulcanSticker[] {
                        new VulcanSticker("evi-good-job", "android.resource://com.brarino.masterminddetective/raw/evi_goodjob", new String[] { "mastermind detective", "evi", "good job", "good", "pointing", "correct" }),
                        new VulcanSticker("evi-hmm", "android.resource://com.brarino.masterminddetective/raw/evi_hmm", new String[] { "mastermind detective", "evi", "hmm", "thinking" }),
                        new VulcanSticker("evi-no", "android.resource://com.brarino.masterminddetective/raw/evi_no", new String[] { "mastermind detective", "evi", "no", "upset", "menacing" }),
                        new VulcanSticker("evi-ok", "android.resource://com.brarino.masterminddetective/raw/evi_ok", new String[] { "mastermind detective", "evi", "ok", "thumbs up" }),
                        new VulcanSticker("evi-spooked", "android.resource://com.brarino.masterminddetective/raw/evi_spooked", new String[] { "mastermind detective", "evi", "scared", "spooked", "shock" }),
                        new VulcanSticker("yuu-hi-bye", "android.resource://com.brarino.masterminddetective/raw/yuu_hi_bye", new String[] { "mastermind detective", "yuu", "hi", "bye", "waving", "greeting", "farewell" }),
                        new VulcanSticker("yuu-mystery", "android.resource://com.brarino.masterminddetective/raw/yuu_mystery", new String[] { "mastermind detective", "yuu", "mystery", "flashlight", "investigate" }),
                        new VulcanSticker("yuu-proud", "android.resource://com.brarino.masterminddetective/raw/yuu_proud", new String[] { "mastermind detective", "yuu", "proud", "grin", "sparkle" }),
                        new VulcanSticker("yuu-hmph", "android.resource://com.brarino.masterminddetective/raw/yuu_hmph", new String[] { "mastermind detective", "yuu", "hmph", "upset", "mad", "crossed arms" }),
                        new VulcanSticker("yuu-crybaby", "android.resource://com.brarino.masterminddetective/raw/yuu_crybaby", new String[] { "mastermind detective", "yuu", "cry", "pout" }),
                        new VulcanSticker("hugh-afk", "android.resource://com.brarino.masterminddetective/raw/hugh_afk", new String[] { "mastermind detective", "hugh", "work", "science", "weld" }),
                        new VulcanSticker("hugh-haha", "android.resource://com.brarino.masterminddetective/raw/hugh_haha", new String[] { "mastermind detective", "hugh", "haha", "laugh", "chuckle", "lol" }),
                        new VulcanSticker("hugh-what", "android.resource://com.brarino.masterminddetective/raw/hugh_what", new String[] { "mastermind detective", "hugh", "confused", "what", "question", "doubt",}),
                        new VulcanSticker("may-love", "android.resource://com.brarino.masterminddetective/raw/may_love", new String[] { "mastermind detective", "may", "love", "adoration", "support" }),
                        new VulcanSticker("may-snack-time", "android.resource://com.brarino.masterminddetective/raw/may_snacktime", new String[] { "mastermind detective", "may", "snack", "food", "cake", "pastry" }),
                        new VulcanSticker("warren-stop", "android.resource://com.brarino.masterminddetective/raw/warren_stop", new String[] { "mastermind detective", "warren", "stop", "detective", "badge", "freeze", "cop" }),
                        new VulcanSticker("warren-what", "android.resource://com.brarino.masterminddetective/raw/warren_what", new String[] { "mastermind detective", "warren", "menacing", "scary", "mean", "upset" }),
                        new VulcanSticker("gil-maniac", "android.resource://com.brarino.masterminddetective/raw/gil_maniac", new String[] { "mastermind detective", "gil", "laugh", "cackle", "evil" }),
                        new VulcanSticker("gil-shocked", "android.resource://com.brarino.masterminddetective/raw/gil_shocked", new String[] { "mastermind detective", "gil", "shocked", "surprised", "awe" }),
                        new VulcanSticker("gil-hey", "android.resource://com.brarino.masterminddetective/raw/gil_hey", new String[] { "mastermind detective", "ghost", "hey", "hi", "hello" }),
                        new VulcanSticker("gil-ugh", "android.resource://com.brarino.masterminddetective/raw/gil_ugh", new String[] { "mastermind detective", "ghost", "ugh", "annoy", "upset" }),
                        new VulcanSticker("logo", "android.resource://com.brarino.masterminddetective/raw/logo_sticker", new String[] { "mastermind detective", "logo" })
                }
        );
        // Gson serializes the pack by reflection over its fields, so the JSON keys follow the
        // field names of VulcanStickerPack and VulcanSticker. Renaming those fields changes the
        // string the indexing service receives.
        String json = new Gson().toJson(pack);
        // Only the JSON string goes to the indexing service, not the pack object itself.
        VulcanStickerAppIndexingService.EnqueueStickerIndexing(json);
    }
}
