/*
 * Holds one cartridge's attributes as plain strings, written through its setters and read through
 * its getters. It implements Serializable so a whole instance can travel as an Intent extra. That
 * also requires every field it holds to be serializable, which Strings are.
 */
package com.quamezo.Model;

import java.io.Serializable;

/**
 * One cartridge as the search replies describe it; passed to DetailsActivity as an extra.
 */
public class Cartridge implements Serializable {

    /**
     * Every field, yield included, is a String, so values are stored as given and never parsed
     * here. A field that is never set stays null, and its getter then returns null.
     */
    private String id, brand, apexCode, oemCode, color, yield, region, description, technology, image;

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getApexCode() {
        return apexCode;
    }

    public void setApexCode(String apexCode) {
        this.apexCode = apexCode;
    }

    public String getOemCode() {
        return oemCode;
    }

    public void setOemCode(String oemCode) {
        this.oemCode = oemCode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getYield() {
        return yield;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
