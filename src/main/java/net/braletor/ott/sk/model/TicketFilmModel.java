/*
 * Holds a film's name, poster address and content id, set by fastjson through the setters from
 * keys of the same names; a missing key leaves its field null.
 */
package net.braletor.ott.sk.model;

/**
 * A film that a film ticket can be used for (shadowVolume/filmList).
 */
public class TicketFilmModel {

    private String name;
    private String posterUrl;
    private String contentId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
