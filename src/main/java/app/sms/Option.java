package app.sms;

/**
 * A selectable entry pairing a value with an icon resource, a label and a colour.
 */
class Option {
    String label;
    int value;
    int iconRes;
    int color;

    Option(int value, int iconRes, String label, int color) {
        this.label = label;
        this.value = value;
        this.iconRes = iconRes;
        this.color = color;
    }


}
