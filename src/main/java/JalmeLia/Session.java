/*
 * Contract for a remote file session: handler registration, connect, login and disconnect,
 * directory checks and changes, rename, attributes and transfers, listing through an EntryVisitor,
 * connection settings, logging and session info. setHandler, disconnect, exists, list, log and
 * getInfo declare no checked exception; every other method may throw.
 */
package JalmeLia;

public interface Session {
    public abstract void setHandler(SessionHandler handler);

    public abstract void connect() throws Exception;

    public abstract void disconnect();

    public abstract void login(String host, String user, String password) throws Exception;

    public abstract void rename(String from, String to) throws Exception;

    public abstract void setAttribute(String name, Object value) throws Exception;

    public abstract boolean exists(String path);

    public abstract void changeDirectory(String path) throws Exception;

    public abstract void transfer(String source, String target, int mode) throws Exception;

    public abstract void list(String path, EntryVisitor visitor);

    public abstract void log(int level, String source, String message, String detail);

    public abstract void setConnectTimeout(int timeout) throws Exception;

    public abstract void setReadTimeout(int timeout) throws Exception;

    public abstract void setPort(int port) throws Exception;

    public abstract void setBufferSize(int size) throws Exception;

    public abstract void setPassive(boolean passive) throws Exception;

    public abstract void setMode(SessionMode mode) throws Exception;

    public abstract void setOption(String name, String value) throws Exception;

    public abstract SessionInfo getInfo();
}
