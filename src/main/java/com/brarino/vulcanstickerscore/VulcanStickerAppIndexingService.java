/*
 * Indexes a sticker pack with Firebase App Indexing, once per pack name and version.
 * EnqueueStickerIndexingFromXMLFile parses the defaultstickerpack XML resource into a
 * VulcanStickerPack, turns it into JSON and passes it to EnqueueStickerIndexing, which queues it
 * as JobIntentService work. onHandleWork runs in the background: it rebuilds the pack, checks a
 * shared-preferences flag and calls InstallStickers, which submits one Indexable per sticker plus
 * one for the pack in a single update. Only a successful update sets the flag, so a failed attempt
 * is retried the next time that pack is queued.
 */
package com.brarino.vulcanstickerscore;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;
import com.google.firebase.appindexing.builders.StickerBuilder;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VulcanStickerAppIndexingService extends JobIntentService {

  private static final String TAG = "VulcanStickers";

  private static final String STICKER_URL_PATTERN = "mystickers://sticker/%s";
  private static final String STICKER_PACK_URL_PATTERN = "mystickers://sticker/pack/%s";
  /**
   * Preference key marking a pack version as indexed. For pack "Cats" at version 3 it becomes
   * VulcanStickersInstalled-Cats.version.3, so raising the version forces the pack to be indexed
   * again.
   */
  private static final String STICKER_INSTALLED_KEY =
          "VulcanStickersInstalled-%s.version.%d";

  public static void EnqueueStickerIndexingFromXMLFile()
  {
    try {
      // getIdentifier returns 0 when there is no res/xml/defaultstickerpack, which ends the call
      // without queueing anything.
      int id = UnityPlayer.currentActivity.getResources().getIdentifier("defaultstickerpack", "xml", UnityPlayer.currentActivity.getPackageName());
      if (id == 0) {
        Log.e(TAG, "XML for stickers was not found!");
        return;
      }
      XmlPullParser parser = UnityPlayer.currentActivity.getResources().getXml(id);

      List<VulcanSticker> stickerList = new ArrayList<>();

      int packVersion = 0;
      String packName = null, packDescription = null;
      int featuredStickerIndex = 0;

      // Walk the XML and find the stickerPack and sticker data
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {

        if (eventType == XmlPullParser.START_TAG) {
          String tagName = parser.getName();

          // Attributes of a stickerpack element set the pack fields, and later stickerpack
          // elements overwrite earlier ones. A non-numeric version or featuredStickerIndex throws
          // NumberFormatException, which the outer catch logs.
          if (tagName.equals("stickerpack")) {
            for (int i = 0; i < parser.getAttributeCount(); i++) {
              String attributeName = parser.getAttributeName(i);
              String attributeValue = parser.getAttributeValue(i);

              if (attributeName.equals("version")) {
                packVersion = Integer.parseInt(attributeValue);
              } else if (attributeName.equals("packName")) {
                packName = attributeValue;
              } else if (attributeName.equals("packDescription")) {
                packDescription = attributeValue;
              } else if (attributeName.equals("featuredStickerIndex")) {
                featuredStickerIndex = Integer.parseInt(attributeValue);
              }
            }
          } else if (tagName.equals("sticker")) {

            // Each sticker element becomes one VulcanSticker. An absent attribute leaves its field
            // null, and the sticker is still added.
            String stickerName = null, imageURL = null;
            String[] keyWords = null;

            for (int i = 0; i < parser.getAttributeCount(); i++) {
              String attributeName = parser.getAttributeName(i);
              String attributeValue = parser.getAttributeValue(i);

              if (attributeName.equals("name")) {
                stickerName = attributeValue;
              } else if (attributeName.equals("imageURL")) {
                imageURL = attributeValue;
              } else if (attributeName.equals("keyWords")) {
                // Splits on bare commas without trimming, so "cat, cute" gives "cat" and " cute".
                keyWords = attributeValue.split(",");
              }
            }

            stickerList.add(new VulcanSticker(stickerName, imageURL, keyWords));
          }
        }
        eventType = parser.next();
      }

      // XML with no sticker elements ends here, so no work is queued.
      if (stickerList.size() == 0) {
        return; // no stickers means we fail early
      }

      VulcanSticker[] stickers = new VulcanSticker[stickerList.size()];
      for (int i = 0; i < stickerList.size(); i++)
      {
        stickers[i] = stickerList.get(i);
      }

      // Create the sticker pack info, convert to JSON, and enqueue for work
      VulcanStickerPack stickerPack = new VulcanStickerPack(packVersion, packName, packDescription, featuredStickerIndex, stickers);

      String packInfo = new Gson().toJson(stickerPack);

      EnqueueStickerIndexing(packInfo);


    } catch (Exception e) {
      // Any parse, resource or JSON failure is logged, and nothing is queued.
      Log.e(TAG, "Failed to parse sticker pack XML", e);
    }
  }

  /**
   * Null or empty JSON is ignored. JobIntentService requires the same job ID for all work queued
   * to one service class, so 42 must be used on every enqueue to this service.
   */
  public static void EnqueueStickerIndexing(String jsonStickerPack)
  {
    if (TextUtils.isEmpty(jsonStickerPack)) {
      return;
    }

    Intent work = new Intent();
    work.putExtra("stickersJSON", jsonStickerPack);
    enqueueWork(UnityPlayer.currentActivity, VulcanStickerAppIndexingService.class, 42, work);
  }

  @Override
  protected void onHandleWork(@NonNull Intent intent) {

    String json = intent.getStringExtra("stickersJSON");
    // Gson fills VulcanStickerPack's private fields by name, so the JSON must use those field
    // names as keys.
    VulcanStickerPack stickerPack = new Gson().fromJson(json, VulcanStickerPack.class);

    // Indexing is skipped when the flag for this pack name and version is already true.
    boolean isStickerInstalled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
            String.format(STICKER_INSTALLED_KEY, stickerPack.GetPackName(), stickerPack.GetVersion()), false);

    if (!isStickerInstalled) {
      FirebaseAppIndex index = FirebaseAppIndex.getInstance();
      InstallStickers(this, index, stickerPack);
    }
  }

  /**
   * Register stickers dynamically add them to the index, and store some metadata about what version
   * has been installed so that we can avoid reinstalling again for the same version.
   */
  public static void InstallStickers(final Context context, FirebaseAppIndex appIndex, final VulcanStickerPack stickerPack) {

    try {
      List<Indexable> stickers = GetIndexableStickers(context, stickerPack);
      Indexable stickerPackObject = GetIndexableStickerPack(context, stickerPack);

      // Index the stickers together with their pack
      List<Indexable> indexables = new ArrayList<>(stickers);
      indexables.add(stickerPackObject);

      // update runs asynchronously, so this method returns before either listener is called.
      Task<Void> task = appIndex.update(indexables.toArray(new Indexable[indexables.size()]));

      task.addOnSuccessListener(new OnSuccessListener<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          // commit writes the flag synchronously, so by the time success is logged this pack
          // version is recorded as installed.
          PreferenceManager.getDefaultSharedPreferences(context)
                  .edit()
                  .putBoolean(
                          String.format(STICKER_INSTALLED_KEY, stickerPack.GetPackName(), stickerPack.GetVersion()),
                          true)
                  .commit();
          Log.v(TAG, "STICKERS - Successfully added stickers");
        }
      });

      task.addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
          // A failure is only logged, so the flag stays false and the next time this pack version
          // is queued it is indexed again.
          Log.d(TAG, "STICKERS - Failed to install stickers", e);
        }
      });
    } catch (IOException | FirebaseAppIndexingInvalidArgumentException | ArrayIndexOutOfBoundsException e) {
      // ArrayIndexOutOfBoundsException comes from a featuredStickerIndex outside the sticker
      // array. As with the other caught errors, it is logged and nothing is submitted.
      Log.e(TAG, "STICKERS - Unable to set stickers", e);
    }
  }

  /**
   * Make sure the stickers directory exists and create a
   * {@link StickerBuilder} for every sticker in the pack.
   */
  private static List<StickerBuilder> GetStickerBuilders(Context context,
                                               final VulcanStickerPack stickerPack) throws IOException {

    List<StickerBuilder> stickerList = new ArrayList<>();
    // Creates files/stickers in app-internal storage when it is missing. If mkdirs fails, an
    // IOException stops the method before any builder is made.
    File stickersDirectory = new File(context.getFilesDir(), "stickers");
    if (!stickersDirectory.exists()) {
      boolean success = stickersDirectory.mkdirs();
      if (!success) {
        throw new IOException("Stickers directory does not exist");
      }
    }

    // Every sticker is marked as part of the pack
    VulcanSticker[] stickerArray = stickerPack.GetStickers();
    for  (int i = 0; i < stickerArray.length; i++)  {
      String stickerName = stickerArray[i].GetName();

      String[] keywords = stickerArray[i].GetKeywords();

      stickerList.add(Indexables.stickerBuilder()
              .setName(stickerName)
              .setUrl(String.format(STICKER_URL_PATTERN, i))
              .setImage(stickerArray[i].GetImageUrl())
              .setDescription("content description")
              .setIsPartOf(Indexables.stickerPackBuilder()
                      .setName(stickerPack.GetPackName()))
              .setKeywords(keywords));

    }
    return stickerList;
  }

  /**
   * Retrieve the {@link com.google.firebase.appindexing.builders.StickerBuilder}s that will make up
   * the sticker pack
   *
   * @param stickerPack sticker pack to add the sticker to
   * @return {@link List<Indexable>} of stickers ready to be indexed and appear in the sticker
   *     collection
   */
  private static List<Indexable> GetIndexableStickers(Context context, final VulcanStickerPack stickerPack)
          throws IOException {

    List<Indexable> indexableList = new ArrayList<>();
    List<StickerBuilder> builderList = GetStickerBuilders(context, stickerPack);

    for (StickerBuilder stickerBuilder : builderList) {
      // Sets the pack reference on each builder again, then builds them into Indexables in array
      // order.
      stickerBuilder.setIsPartOf(
              Indexables.stickerPackBuilder()
                      .setName(stickerPack.GetPackName()));
      indexableList.add(stickerBuilder.build());
    }

    return indexableList;
  }

  /**
   * Retrieve the {@link Indexable} that represents the sticker pack
   *
   * @param stickerPack stickerPack to add
   */
  private static Indexable GetIndexableStickerPack(Context context, final VulcanStickerPack stickerPack)
          throws IOException, FirebaseAppIndexingInvalidArgumentException {
    // A separate set of builders is made here for the pack's hasSticker list, apart from the ones
    // built into sticker Indexables.
    List<StickerBuilder> stickerBuilders = GetStickerBuilders(context, stickerPack);

    File stickersDirectory = new File(context.getFilesDir(), "stickers");
    if (!stickersDirectory.exists()) {
      boolean success = stickersDirectory.mkdirs();
      if (!success) {
        throw new IOException("Stickers directory does not exist");
      }
    }

    int featuredStickerIndex = stickerPack.GetFeaturedStickerIndex();
    String thumbnailImageURL = stickerPack.GetStickers()[featuredStickerIndex].GetImageUrl();

    return Indexables.stickerPackBuilder()
            .setName(stickerPack.GetPackName())
            .setUrl(String.format(STICKER_PACK_URL_PATTERN, featuredStickerIndex))
            .setImage(thumbnailImageURL)
            .setHasSticker(stickerBuilders.toArray(new StickerBuilder[stickerBuilders.size()]))
            .setDescription(stickerPack.GetPackDescription())
            .build();
  }
}
