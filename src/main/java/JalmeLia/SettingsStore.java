/*
 * String key-value settings store that can get, set, set an int, remove and check for a key. Every
 * method may throw.
 */
package JalmeLia;

public interface SettingsStore
{
	public String getValue(String key) throws Exception;
	public void setValue(String key, String val) throws Exception;
	public void setIntValue(String key, int val) throws Exception;
	public void removeValue(String key) throws Exception;
	public boolean hasValue(String key) throws Exception;
}
