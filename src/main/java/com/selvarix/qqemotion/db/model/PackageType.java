/*
 * A plain data holder with a setter for every field and a getter for all but id, so the local row
 * id can be written into it but not read back through this class.
 */
package com.selvarix.qqemotion.db.model;

/**
 * One row of package_type: a package category, listed by ascending weight.
 */
public class PackageType {

    private long id;

    /**
     * The category's id on the server, kept apart from the local row id.
     */
    private long onlineId;

    private String name;

    private String icon;

    private int weight;

    public void setId(long id) {
        this.id = id;
    }

    public long getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
