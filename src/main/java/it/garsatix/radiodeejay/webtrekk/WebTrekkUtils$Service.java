package it.garsatix.radiodeejay.webtrekk;

enum Service {
    SVEGLIA("Sveglia"),
    BLUETOOTH("Bluetooth"),
    AUTOPLAY("Autoplay"),
    NOTIFICHE("Notifiche"),
    ACCOUNT("Account"),
    OFFLINE("Ascolta_offline");

    String value;

    Service(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
