package it.garsatix.radiodeejay.webtrekk;

enum Audio {
    DIRETTA("Diretta"),
    BRANO("Brano"),
    PUNTATA("Puntata"),
    PODCAST("Podcast"),
    RADIO("Radio");

    String value;

    Audio(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
