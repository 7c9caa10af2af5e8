package it.garsatix.radiodeejay.webtrekk;

enum Type {

    PROGRAMMA("Programma"),
    BRANO("Brano"),
    BLOG("Blog"),
    ARTICOLO("Articolo");

    String value;

    Type(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
