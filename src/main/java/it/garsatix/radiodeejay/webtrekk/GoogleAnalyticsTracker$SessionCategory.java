package it.garsatix.radiodeejay.webtrekk;

enum SessionCategory {

    UX("UX");

    String value;

    SessionCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
