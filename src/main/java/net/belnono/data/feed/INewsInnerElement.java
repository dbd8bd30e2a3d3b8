/*
 * Common contract for a news body block, either text or an image, parsed from one JSON entry.
 */
package net.belnono.data.feed;

import java.io.Serializable;

import org.json.JSONObject;

public interface INewsInnerElement extends Serializable {
    void parseJSon(JSONObject object);

    InnerType getType();

    String getData();

    String getNewsID();

    enum InnerType {IMAGE, TEXT}
}
