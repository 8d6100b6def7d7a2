/*
 * Declares twelve callbacks on top of BaseEventListener, covering errors, warnings, notices,
 * key-value pairs, status codes, indexed events and binary payloads. Every callback returns void,
 * so an implementer can only receive events and cannot pass a result back to the caller.
 */
package JalmeLia;

/**
 * Callbacks for events reported by a component.
 */
public interface ResponseEventListener extends BaseEventListener {

  void onError(int code, String msg);

  void onNamedError(String envelope, int code, String msg);

  void onWarning(int index1, String msg);

  void onIndex(int index);

  void onNotice(int index, String notice);

  void onPair(String key, String value);

  void onTriple(int type, String startVersion, String endVersion);

  void onFlags(String name, boolean[] flags);

  void onFullEvent(String key, String group, String env, String id, String data, boolean done);

  void onCode(int status);

  void onIndexedEvent(String id, int type, String resume);

  void onBinaryData(int id, long size, int level, byte[] contents);

}
