/*
 * A Callable shared through INSTANCE that builds SessionData from a fixed gift campaign JSON held
 * in a string literal, with no network access. Each call parses the text again, normalizes the
 * tree with JsonUtils and wraps it, so every caller gets a fresh object that it can change without
 * affecting the others.
 */
package app.catalog4;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.article.SessionData;
import json.JsonUtils;

import java.util.concurrent.Callable;

public final class SampleGiftCampaignLoader implements Callable {
    public static final SampleGiftCampaignLoader INSTANCE;

    static {
        SampleGiftCampaignLoader sampleGiftCampaignLoader = new SampleGiftCampaignLoader();
        INSTANCE = sampleGiftCampaignLoader;
    }

    @Override
    public final Object call() {
        // The literal is one complete campaign: a gift item with its cid and issue key, an owner,
        // the user's flags, offer text, theme colors, remaining claims, a status, a video ad and
        // placement flags. getAsJsonObject requires its top level to be a JSON object.
        JsonObject obj = new JsonParser().parse("{\n    \"campaignId\": 16815165,\n    \"giftItem\": {\n        \"giftType\": 1,\n        \"key\": \"9d16:20180501\",\n        \"claimKey\": \"9d16:20180501\",\n        \"cid\": \"9d16\",\n        \"issueKey\": \"9d162018050100000000001001\",\n        \"issueDate\": \"2018-05-01T00:00:00\",\n        \"firstPage\": {\n            \"width\": 567,\n            \"height\": 774\n        }\n    },\n    \"owner\": {\n        \"profileId\": \"SampleReader\",\n        \"nickname\": \"SampleReader\",\n        \"photoUrl\": \"social/photo?photoid=nrZXD6DE7ID85eeZ0Dc6ag%3d%3d\",\n        \"enAccountNumber\": \"h-KioR2OtrRlrPyMuaVjTw\"\n    },\n    \"user\": {\n        \"claimed\": false,\n        \"hasAccess\": false,\n        \"following\": false,\n        \"canManage\": false,\n        \"canShare\": true\n    },\n    \"offer\": {\n        \"logoImageId\": \"gifts-images/517214ea-2d4a-4637-a8a4-197301566692\",\n        \"text\": \"Please follow us on Newsline and receive a gift\",\n        \"motto\": null\n    },\n    \"theme\": {\n        \"cover\": {\n            \"fileId\": null\n        },\n        \"colors\": {\n            \"background\": \"#ecb29c\",\n            \"text\": null,\n            \"buttons\": \"#7814df\"\n        }\n    },\n    \"claims\": {\n        \"remaining\": 9\n    },\n    \"status\": 40,\n    \"videoAd\": {\n        \"provider\": \"YouTube\",\n        \"parameters\": {\n            \"videoId\": \"Wdnk8F7nXIc\"\n        },\n        \"minWatchingTime\": 10\n    },\n    \"placement\": {\n        \"homeFeed\": true,\n        \"articleLanding\": true,\n        \"ownerChannel\": true\n    }\n}").getAsJsonObject();
        // Any return value of normalize is ignored, so it acts on obj itself before SessionData
        // wraps it.
        JsonUtils.normalize(obj);
        return new SessionData(obj);
    }
}
