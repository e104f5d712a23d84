// Stand-in for Flurry AppCircle (obfuscated): one offer (id, name, description, points, image).
package com.flurry.android;

public final class ad {
    private final long id;
    private final String name;
    private final String description;
    private final int points;
    private final a image;

    public ad(long id, String name, String description, int points, a image) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.points = points;
        this.image = image;
    }

    public long a() {
        return id;
    }

    public String b() {
        return name;
    }

    public String c() {
        return description;
    }

    public int d() {
        return points;
    }

    public a e() {
        return image;
    }
}
