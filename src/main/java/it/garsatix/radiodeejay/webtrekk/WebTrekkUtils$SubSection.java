package it.garsatix.radiodeejay.webtrekk;

enum SubSection {

    LIVE("Live"),
    WEBRADIO("Radio_Musicali"),
    WEBRADIO_DETAIL("Radio_Player"),
    PALINSESTO("Palinsesto"),
    RIASCOLTI("Riascolti"),
    RECENTI("Recenti"),
    FIFTYSONG("50-Songs"),
    FIFTYPODCAST("50-Podcast"),
    HOT("Hot"),
    SPECIAL("Special"),
    VIRAL("Viral"),
    BLOGGERS("Bloggers"),
    ASCOLTA_DOPO("ascolta-dopo"),
    LEGGI_DOPO("leggi-dopo"),
    PROGRAMMI("programmi");

    String value;

    SubSection(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
