package JalmeLia;

/** Marker super-interface of the component callback interfaces. */
public interface BaseCallback extends java.util.EventListener
{
}
