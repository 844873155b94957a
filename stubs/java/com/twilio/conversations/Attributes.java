// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/ and telephone/. A message's JSON attributes (null when it has none).
package com.twilio.conversations;

import org.json.JSONObject;

public class Attributes {

    private final JSONObject jsonObject;

    public Attributes(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return String.valueOf(jsonObject);
    }
}
