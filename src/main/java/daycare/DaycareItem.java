package daycare;

import org.json.JSONArray;

/**
 * One day care activity: its name, its entries, the teacher's comment and the image address.
 */
public class DaycareItem {
    /**
     * All fields start as null. The adapter calls isEmpty on comment and imageUrl and reads
     * activities' length, so every field must be set before a row is bound.
     */
    String activityName, comment, imageUrl;
    JSONArray activities;

    public String getActivityName() { return activityName; }
    public void setActivityName(String activityName) { this.activityName = activityName; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public JSONArray getActivities() { return activities; }
    public void setActivities(JSONArray activities) { this.activities = activities; }
}
