/*
 * Holds one song entry as plain data: a singer name, three link strings and a playing flag, each
 * read and written through getters and setters. Objects can be built empty, with only the flag, or
 * with all four strings at once.
 */
package com.zalvador.dyg.musica.Model;

public class Music {

    private String link;
    private String singername;
    private String listenLink;
    private String shareLink;
    boolean playing; //to check if the song is clicked or not

    public Music(){

    }

    /**
     * Leaves all four strings null and sets only the flag.
     */
    public Music(boolean playing){
        this.playing = playing;
    }

    /**
     * The argument order puts singername before link, unlike the field order, so callers must pass
     * singer name, link, listen link and share link in that sequence.
     */
    public Music(String singername, String link, String listenLink, String shareLink) {
        this.link = link;
        this.singername = singername;
        this.listenLink = listenLink;
        this.shareLink = shareLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSingername() {
        return singername;
    }

    public String getListenLink() {
        return listenLink;
    }

    public void setListenLink(String listenLink) {
        this.listenLink = listenLink;
    }

    public void setSingername(String singername) {
        this.singername = singername;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
