package JalmeLia;

/** Marker super-interface of the component callback interfaces. */
public interface BaseEventListener extends java.util.EventListener
{
}
