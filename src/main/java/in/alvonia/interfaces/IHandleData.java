/*
 * Callback contract with one no-argument method for handling data.
 */
package in.alvonia.interfaces;

public interface IHandleData {
    void handleData();
}
