package app.network.response;

/**
 * Called with a selection key and the chosen entry's text.
 */
public interface OnValueSelectedListener {
    void onValueSelected(String kind, String value);
}
