/*
 * Holds one advertisement as an id, a picture URL and a link, set once in the constructor with no
 * setters. Its getters read back only the picture URL and the link.
 */
package com.obnelio.job.model;

/**
 * Slider advertisement: its picture and the link it opens.
 */
public class AdvertisementModel {

    private int id;
    private String adPicUrl;
    private String adLink;

    public AdvertisementModel(int id, String adPicUrl, String adLink) {
        this.id = id;
        this.adPicUrl = adPicUrl;
        this.adLink = adLink;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public String getAdLink() {
        return adLink;
    }
}
