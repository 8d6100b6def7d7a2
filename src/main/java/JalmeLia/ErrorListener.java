/*
 * Callback interface whose single method receives a reported exception.
 */
package JalmeLia;

public interface ErrorListener
{
    public void onError(Exception e);
}
