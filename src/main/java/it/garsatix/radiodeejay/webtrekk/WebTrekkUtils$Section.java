package it.garsatix.radiodeejay.webtrekk;

enum Section {

    RADIO("On-Air"),
    MUSICA("Musica"),
    WEB("Web"),
    SCRIVI("Scrivi"),
    PREFERITI("Preferiti"),
    PROGRAMMI("Programmi");

    String value;

    Section(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
