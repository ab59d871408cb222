/*
 * Callback contract for reporting an event as a category, id, value and data string.
 */
package app.market;

public interface EventListener {
    void onEvent(int category, int id, int value, String data);
}
