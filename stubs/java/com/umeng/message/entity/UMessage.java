// Stand-in for Umeng push's UMessage: the fields the app's handlers read (custom, extra,
// builder_id), plus the display type and the title/text a default notification shows.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    /** "notification" (shown, then clicked) or "custom" (handed to dealWithCustomMessage). */
    public String display_type = "notification";
    /** A custom message's content, or a notification's custom action. */
    public String custom;
    public String title;
    public String text;
    public int builder_id;
    public Map<String, String> extra = new HashMap<String, String>();
}
