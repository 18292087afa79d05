/*
 * Immutable holder for a title, an action id and a JSONObject, with toString rendering all three
 * as JSON-shaped text.
 */
package app.action;

import org.json.JSONObject;

public final class ActionData {
    public final String title;
    public final String actionId;
    public final JSONObject action;

    public ActionData(String title,
                      String actionId,
                      JSONObject action) {
        this.title = title;
        this.actionId = actionId;
        this.action = action;
    }

    @Override
    public String toString() {
        // title and actionId are placed inside quotes exactly as given, while action appears
        // through its own toString.
        return "{\n" +
                "\"title\": \"" + title + "\" ,\n" +
                " \"actionId\": \"" + actionId + "\" ,\n" +
                " \"action\": " + action + "," + "\n" +
                "}";
    }
}
